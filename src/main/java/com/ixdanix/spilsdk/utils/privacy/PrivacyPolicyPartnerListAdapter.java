/*
 * Binds a list of partners to rows inflated from the layout resource given to the constructor.
 * That layout must contain the privacyPolicyPartnerName and privacyPolicyPartnerLink views, which
 * the holder looks up once per row view. Each row shows the partner's name and url as plain text.
 * The adapter keeps a reference to the caller's list, so later changes to that list appear only
 * after the adapter is notified.
 */
package com.ixdanix.spilsdk.utils.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdanix.spilsdk.R;
import com.ixdanix.spilsdk.models.config.PrivacyPolicyPartner;

import java.util.ArrayList;

/**
 * The partner list of the privacy settings screen: a row per partner with its name and the link
 * to its privacy policy.
 */
public class PrivacyPolicyPartnerListAdapter extends RecyclerView.Adapter<PrivacyPolicyPartnerListAdapter.PartnerViewHolder> {

    private final int layoutRes;
    private final ArrayList<PrivacyPolicyPartner> partners;
    private final Context context;

    public PrivacyPolicyPartnerListAdapter(int layoutRes, ArrayList<PrivacyPolicyPartner> partners, Context context) {
        this.layoutRes = layoutRes;
        this.partners = partners;
        this.context = context;
    }

    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row gets proper layout params.
        return new PartnerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(PartnerViewHolder holder, int position) {
        // The url is set as plain text, and no click handling is attached here.
        holder.name.setText(partners.get(position).name);
        holder.link.setText(partners.get(position).url);
    }

    @Override
    public int getItemCount() {
        return partners.size();
    }

    static class PartnerViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView link;

        PartnerViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per holder, so binding reuses these views. A layout without
            // these ids leaves the fields null, and binding then fails.
            name = (TextView) itemView.findViewById(R.id.privacyPolicyPartnerName);
            link = (TextView) itemView.findViewById(R.id.privacyPolicyPartnerLink);
        }
    }
}
