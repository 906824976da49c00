package com.ixdanix.spilsdk.models.config;

import java.util.ArrayList;

/**
 * The SDK's own section ("spil") of the game config.
 */
public class SpilConfig {
    public ArrayList<PrivacyPolicy> privacyPolicies = new ArrayList<>();

    /**
     * The first policy in English, or null when there is none.
     */
    public PrivacyPolicy getDefaultEnglishPrivacyPolicy() {
        return getPrivacyPolicy("en", null);
    }

    /**
     * The first policy of the language, else the English one.
     */
    public PrivacyPolicy getPrivacyPolicy(String language) {
        // The English fallback may itself be null, so the result may be null too.
        return getPrivacyPolicy(language, getDefaultEnglishPrivacyPolicy());
    }

    private PrivacyPolicy getPrivacyPolicy(String language, PrivacyPolicy fallback) {
        for (PrivacyPolicy privacyPolicy : privacyPolicies) {
            // Locales are matched exactly, so "en-GB" does not match "en"; among duplicates the
            // earliest entry wins.
            if (language.equals(privacyPolicy.locale)) {
                return privacyPolicy;
            }
        }
        return fallback;
    }
}
