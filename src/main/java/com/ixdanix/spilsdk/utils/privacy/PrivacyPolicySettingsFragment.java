/*
 * A support-library Fragment that shows a privacy settings screen, with two consent checkboxes, a
 * list of partners and links to further information. newInstance stores the two initial checkbox
 * states in the arguments, and onCreate reads them back. onAttach keeps the host as a listener,
 * but only if the host implements OnPrivacyPolicySettingsListener. onCreateView takes its texts,
 * URLs and partners from the SpilConfigManager policy whose locale matches the device language, or
 * else from the default English policy, and fills the views with them. Checkbox changes and Save
 * taps go to that listener, and the link buttons open URLs in an external activity.
 */
package com.ixdanix.spilsdk.utils.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanix.spilsdk.R;
import com.ixdanix.spilsdk.config.spil.SpilConfigManager;
import com.ixdanix.spilsdk.models.config.PrivacyPolicy;
import com.ixdanix.spilsdk.models.config.PrivacyPolicyPartner;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.views.checkbox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Locale;

public class PrivacyPolicySettingsFragment extends Fragment {

    /**
     * Set in onAttach only when the host Context implements the interface, and cleared in
     * onDetach; the checkbox and Save handlers in onCreateView call it.
     */
    private OnPrivacyPolicySettingsListener onPrivacyPolicySettingsListener;

    /**
     * Initial states for the two checkboxes, taken from the arguments in onCreate; they stay false
     * when no arguments were set.
     */
    private boolean withPersonalisedAds;
    private boolean withPersonalisedContent;
    private ImageView privacyPolicyImage;
    private TextView privacyPolicySettingsTitle;
    private TextView privacyPolicyPersonalisedContentTextView;
    private TextView privacyPolicyPersonalisedAdsTextView;
    private TextView privacyPolicyRememberSettingsTextView;
    private TextView privacyPolicyUnderstandHowTextView;
    private TextView privacyPolicySocialMediaTextView;
    private TextView privacyPolicySettingsDescription;
    private RecyclerView privacyPolicyPartnersList;
    private SmoothCheckBox privacyPolicyPersonalizedAdsCheckBox;
    private SmoothCheckBox privacyPolicyPersonalizedContentCheckBox;
    private Button privacyPolicyLearnMoreButton;
    private Button privacyPolicyTermsButton;
    private Button privacyPolicySaveSettings;

    private PrivacyPolicyPartnerListAdapter privacyPolicyPartnerListAdapter;

    /**
     * The flags go into the arguments Bundle rather than fields, so they are restored if the
     * system recreates the fragment; the keys must match the ones onCreate reads.
     */
    public static PrivacyPolicySettingsFragment newInstance(boolean withPersonalisedAds, boolean withPersonalisedContent) {

        PrivacyPolicySettingsFragment privacyPolicySettingsFragment = new PrivacyPolicySettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("withPersonalisedAds", withPersonalisedAds);
        args.putBoolean("withPersonalisedContent", withPersonalisedContent);
        privacyPolicySettingsFragment.setArguments(args);
        return privacyPolicySettingsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPrivacyPolicySettingsListener) {
            onPrivacyPolicySettingsListener = (OnPrivacyPolicySettingsListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean returns false for a missing key, so a bundle without these entries
        // leaves both checkboxes unchecked.
        if (getArguments() != null) {
            withPersonalisedAds = getArguments().getBoolean("withPersonalisedAds");
            withPersonalisedContent = getArguments().getBoolean("withPersonalisedContent");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy_settings, container, false);
        privacyPolicyImage = (ImageView) rootView.findViewById(R.id.privacyPolicyImage);
        privacyPolicySettingsTitle = (TextView) rootView.findViewById(R.id.privacyPolicySettingsTitle);
        privacyPolicyPersonalisedContentTextView = (TextView) rootView.findViewById(R.id.privacyPolicyPersonalisedContentTextView);
        privacyPolicyPersonalisedAdsTextView = (TextView) rootView.findViewById(R.id.privacyPolicyPersonalisedAdsTextView);
        privacyPolicyRememberSettingsTextView = (TextView) rootView.findViewById(R.id.privacyPolicyRememberSettingsTextView);
        privacyPolicyUnderstandHowTextView = (TextView) rootView.findViewById(R.id.privacyPolicyUnderstandHowTextView);
        privacyPolicySocialMediaTextView = (TextView) rootView.findViewById(R.id.privacyPolicySocialMediaTextView);
        privacyPolicySettingsDescription = (TextView) rootView.findViewById(R.id.privacyPolicySettingsDescription);
        privacyPolicyPartnersList = (RecyclerView) rootView.findViewById(R.id.privacyPolicyPartnersList);
        privacyPolicyPersonalizedAdsCheckBox = (SmoothCheckBox) rootView.findViewById(R.id.privacyPolicyPersonalizedAdsCheckBox);
        privacyPolicyPersonalizedContentCheckBox = (SmoothCheckBox) rootView.findViewById(R.id.privacyPolicyPersonalizedContentCheckBox);
        privacyPolicyLearnMoreButton = (Button) rootView.findViewById(R.id.privacyPolicyLearnMoreButton);
        privacyPolicyTermsButton = (Button) rootView.findViewById(R.id.privacyPolicyTermsButton);
        privacyPolicySaveSettings = (Button) rootView.findViewById(R.id.privacyPolicySaveSettingsButton);

        // Any exception here is printed and ignored, so a failed image lookup never stops the rest
        // of the view setup.
        try {
            if (getContext() != null) {

                // Use a custom header image from the host app if one is bundled
                String drawableName;
                int resID;
                // The resource name depends on the current orientation, so the host app can bundle
                // separate portrait and landscape header images.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    drawableName = "privacy_policy_portrait_custom";
                } else {
                    drawableName = "privacy_policy_landscape_custom";
                }
                // getIdentifier looks the drawable up by name in the host app's package and
                // returns 0 when none exists; in that case the layout's own background is kept.
                resID = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
                if (resID != 0) {
                    privacyPolicyImage.setBackgroundResource(resID);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String language;
        Locale locale;
        // From API 24 the configuration holds a locale list and its first entry is the primary
        // one; older versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // Only the language code is compared against the policies, so for example both nl_NL and
        // nl_BE give "nl" and select the same policy.
        language = locale.getLanguage();

        // These empty defaults remain if neither a matching nor a default policy is found: every
        // text view is blank, the partner list is empty, and the link buttons do nothing because
        // of their isEmpty checks.
        String title = "";
        String personalisedContent = "";
        String personalisedAds = "";
        String rememberSettings = "";
        String understandHow = "";
        String socialMedia = "";
        String settingsDescription = "";
        String learnMore = "";
        String learnMoreUrl = "";
        String privacyPolicy = "";
        String privacyPolicyUrl = "";
        String save = "";
        ArrayList<PrivacyPolicyPartner> partners = new ArrayList<>();

        // Remains true unless the loop below finds a policy for the device language, and so
        // controls whether the English default is loaded.
        boolean checkForDefaultPrivacyPolicy = true;

        // The first policy whose locale equals the language wins, and the break stops later
        // entries with the same locale from overriding it.
        for (PrivacyPolicy privacyPolicyItem : SpilConfigManager.getInstance(getContext()).spil.privacyPolicies) {
            if (privacyPolicyItem.locale.equals(language)) {
                checkForDefaultPrivacyPolicy = false;
                title = privacyPolicyItem.settings.title;
                personalisedContent = privacyPolicyItem.settings.personalisedContent;
                personalisedAds = privacyPolicyItem.settings.personalisedAds;
                rememberSettings = privacyPolicyItem.settings.rememberSettings;
                understandHow = privacyPolicyItem.settings.understandHow;
                socialMedia = privacyPolicyItem.settings.socialMedia;
                settingsDescription = privacyPolicyItem.settings.description;
                learnMore = privacyPolicyItem.settings.learnMore;
                learnMoreUrl = privacyPolicyItem.settings.learnMoreUrl;
                privacyPolicy = privacyPolicyItem.settings.privacyPolicy;
                privacyPolicyUrl = privacyPolicyItem.settings.privacyPolicyUrl;
                save = privacyPolicyItem.settings.save;
                partners = privacyPolicyItem.settings.partners;
                break;
            }
        }

        if (checkForDefaultPrivacyPolicy) {
            // Fallback for languages without their own policy; when this also returns null, the
            // empty defaults above stay in place.
            PrivacyPolicy privacyPolicyItem = SpilConfigManager.getInstance(getContext()).spil.getDefaultEnglishPrivacyPolicy();
            if (privacyPolicyItem != null) {
                title = privacyPolicyItem.settings.title;
                personalisedContent = privacyPolicyItem.settings.personalisedContent;
                personalisedAds = privacyPolicyItem.settings.personalisedAds;
                rememberSettings = privacyPolicyItem.settings.rememberSettings;
                understandHow = privacyPolicyItem.settings.understandHow;
                socialMedia = privacyPolicyItem.settings.socialMedia;
                settingsDescription = privacyPolicyItem.settings.description;
                learnMore = privacyPolicyItem.settings.learnMore;
                learnMoreUrl = privacyPolicyItem.settings.learnMoreUrl;
                privacyPolicy = privacyPolicyItem.settings.privacyPolicy;
                privacyPolicyUrl = privacyPolicyItem.settings.privacyPolicyUrl;
                save = privacyPolicyItem.settings.save;
                partners = privacyPolicyItem.settings.partners;
            }
        }

        privacyPolicySettingsTitle.setText(title);
        privacyPolicyPersonalisedContentTextView.setText(personalisedContent);
        privacyPolicyPersonalisedAdsTextView.setText(personalisedAds);
        privacyPolicyRememberSettingsTextView.setText(rememberSettings);
        privacyPolicyUnderstandHowTextView.setText(understandHow);
        privacyPolicySocialMediaTextView.setText(socialMedia);
        privacyPolicySettingsDescription.setText(settingsDescription);

        privacyPolicyLearnMoreButton.setText(learnMore);
        privacyPolicyTermsButton.setText(privacyPolicy);
        privacyPolicySaveSettings.setText(save);

        // The adapter gets the partner list of whichever policy was chosen, and each partner is
        // drawn with the list_privacy_policy_partners_item layout.
        privacyPolicyPartnerListAdapter = new PrivacyPolicyPartnerListAdapter(R.layout.list_privacy_policy_partners_item, partners, getContext());
        privacyPolicyPartnersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        privacyPolicyPartnersList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        privacyPolicyPartnersList.addItemDecoration(dividerItemDecoration);
        privacyPolicyPartnersList.setAdapter(privacyPolicyPartnerListAdapter);

        // The initial states are applied before the change listeners are attached below, so
        // restoring them does not report a change to the host.
        privacyPolicyPersonalizedAdsCheckBox.setChecked(withPersonalisedAds, false);
        privacyPolicyPersonalizedContentCheckBox.setChecked(withPersonalisedContent, false);

        privacyPolicyPersonalizedAdsCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Every toggle is sent to the host at once; the fragment keeps no copy of the new
                // state.
                onPrivacyPolicySettingsListener.OnPersonalisedAdsSetting(isChecked);
            }
        });

        privacyPolicyPersonalizedContentCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                onPrivacyPolicySettingsListener.OnPersonalisedContentSetting(isChecked);
            }
        });

        // Copied into final locals because the anonymous click listeners can only capture
        // variables that are never reassigned, and learnMoreUrl and privacyPolicyUrl are
        // reassigned above.
        final String finalLearnMoreUrl = learnMoreUrl;
        privacyPolicyLearnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes the button do nothing. A null activity (NullPointerException)
                // or no app able to view the URI (ActivityNotFoundException) is only logged as a
                // warning.
                if (!finalLearnMoreUrl.isEmpty()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLearnMoreUrl));
                        getActivity().startActivity(intent);
                    } catch (NullPointerException | ActivityNotFoundException e) {
                        LoggingUtil.w("Could not open Learn More link!");
                    }
                }
            }
        });

        final String finalPrivacyPolicyUrl = privacyPolicyUrl;
        privacyPolicyTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the Learn More button, using the policy's privacyPolicyUrl.
                if (!finalPrivacyPolicyUrl.isEmpty()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalPrivacyPolicyUrl));
                        getActivity().startActivity(intent);
                    } catch (NullPointerException | ActivityNotFoundException e) {
                        LoggingUtil.w("Could not open Privacy Policy link!");
                    }
                }
            }
        });

        // Save only notifies the host; persisting the choices and dismissing the screen are left
        // to the listener.
        privacyPolicySaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrivacyPolicySettingsListener.OnSettingsSaved();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer holds on to its host activity after
        // it is detached.
        onPrivacyPolicySettingsListener = null;
    }

    /**
     * Implemented by the hosting activity so that onAttach can pick it up; the two setting
     * callbacks receive each new checkbox state, and OnSettingsSaved is called when Save is
     * tapped.
     */
    public interface OnPrivacyPolicySettingsListener {
        void OnPersonalisedAdsSetting(boolean withPersonalisedAds);

        void OnPersonalisedContentSetting(boolean withPersonalisedContent);

        void OnSettingsSaved();
    }
}
