/*
 * The player's answer is kept as one number from 0 to 3 through savePrivValue, plus two stored
 * flags, and then reported through the privacy policy callbacks. The popup's accept button saves
 * full consent, and its settings button asks SpilSdk to open the settings screen. onCreate decodes
 * the stored number into two toggles, the settings fragment changes them through the listener
 * methods, and OnSettingsSaved writes them back and closes the screen.
 * SpilSdk.isShowingPrivacyPolicy is true while the popup is visible.
 */
package com.ixdanix.spilsdk.utils.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixdanix.spilsdk.R;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.config.spil.SpilConfigManager;
import com.ixdanix.spilsdk.models.config.PrivacyPolicy;

import java.util.Locale;

/**
 * The privacy settings screen, which starts with the player's stored choices, and the privacy
 * popup. Both store the player's answer and report it as PrivacyPolicyStatus.
 */
public class PrivacyPolicyActivity extends Activity implements PrivacyPolicySettingsFragment.OnPrivacyPolicySettingsListener {

    /**
     * These two fields hold the current toggles. Each onCreate seeds them from the stored number,
     * and the fragment callbacks change them until they are saved.
     */
    private boolean withPersonalisedAds;
    private boolean withPersonalisedContent;

    /**
     * Shows the policy text of the device's language; the player accepts everything, or goes to
     * the settings screen.
     */
    public static void showPopup(final Activity activity) {
        final SpilSdk spilSdk = SpilSdk.getInstance(activity);
        // The text is picked by the device's language code, such as "en". What happens for a
        // language with no text depends on getPrivacyPolicy.
        PrivacyPolicy.Popup popup = SpilConfigManager.getInstance(activity).spil.getPrivacyPolicy(Locale.getDefault().getLanguage()).popup;
        new AlertDialog.Builder(activity)
                .setTitle(popup.title)
                .setMessage(popup.text)
                .setCancelable(false)
                .setPositiveButton(popup.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting from the popup turns on both kinds of personalisation, so the
                        // stored number becomes 3.
                        saveAnswer(activity, true, true);
                    }
                })
                .setNeutralButton(popup.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spilSdk.showPrivacyPolicySettings();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any button press dismisses the popup, so this clears the flag both after
                        // accepting and after going to settings.
                        spilSdk.isShowingPrivacyPolicy = false;
                    }
                })
                .show();
        // The flag is set after show(), but a dismissal can only come from a later button press,
        // so it stays true for as long as the popup is visible.
        spilSdk.isShowingPrivacyPolicy = true;
    }

    /**
     * gdprStatus, the value the ad managers read, counts 1 for personalised content and 2 for
     * personalised ads. The policy counts as accepted when the player allows either.
     */
    static void saveAnswer(Context context, boolean withPersonalisedAds, boolean withPersonalisedContent) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        boolean accepted = withPersonalisedAds || withPersonalisedContent;
        // Ads only gives 2, content only gives 1, both give 3 and neither gives 0.
        spilSdk.savePrivValue((withPersonalisedAds ? 2 : 0) + (withPersonalisedContent ? 1 : 0));
        // Accepted is false only when both toggles are off. Turning everything off in settings
        // therefore stores false here, yet still marks the popup as asked on the next line.
        spilSdk.getStorageUtil().putBoolean("privacyPolicyStatus2", accepted);
        spilSdk.getStorageUtil().putBoolean("privacyPolicyPopupAsked2", true);
        // The answer is reported only after both flags and the number have been stored.
        spilSdk.getPrivacyPolicyCallbacks().privacyPolicyStatus(accepted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        int gdprStatus = SpilSdk.getInstance(this).getPrivValue();
        // Decoding works like this: 3 turns on both toggles, 2 turns on ads only and 1 turns on
        // content only; any other value leaves both off.
        withPersonalisedAds = gdprStatus == 2 || gdprStatus == 3;
        withPersonalisedContent = gdprStatus == 1 || gdprStatus == 3;
        // The fragment is added only on the first creation. On recreation the fragment manager
        // restores the existing one, so none is added twice.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.privacyPolicyContainer, PrivacyPolicySettingsFragment.newInstance(withPersonalisedAds, withPersonalisedContent))
                    .commit();
        }
    }

    @Override
    public void OnPersonalisedAdsSetting(boolean withPersonalisedAds) {
        this.withPersonalisedAds = withPersonalisedAds;
    }

    @Override
    public void OnPersonalisedContentSetting(boolean withPersonalisedContent) {
        this.withPersonalisedContent = withPersonalisedContent;
    }

    @Override
    public void OnSettingsSaved() {
        saveAnswer(this, withPersonalisedAds, withPersonalisedContent);
        // The screen closes only after the answer has been saved and reported.
        finish();
    }
}
