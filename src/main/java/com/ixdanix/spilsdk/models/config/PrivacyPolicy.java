/*
 * A plain data holder with public fields and two nested holders, one for the consent popup and one
 * for the settings screen.
 */
package com.ixdanix.spilsdk.models.config;

import java.util.ArrayList;

/**
 * The privacy texts of one language: the popup's, and the settings screen's with its links and
 * partners.
 */
public class PrivacyPolicy {
    /**
     * SpilConfig picks a policy by exact, case-sensitive equality with this value, so "en" matches
     * but "EN" or "en-GB" does not.
     */
    public String locale;
    public Popup popup;
    public Settings settings;

    public static class Popup {
        public String title;
        public String text;
        public String accept;
        public String settings;
    }

    public static class Settings {
        public String title;
        public String personalisedContent;
        public String personalisedAds;
        public String rememberSettings;
        public String understandHow;
        public String socialMedia;
        public String description;
        public String learnMore;
        public String learnMoreUrl;
        public String privacyPolicy;
        public String privacyPolicyUrl;
        public String save;
        /**
         * Starts as an empty list, so a policy with no partners can be iterated without a null
         * check.
         */
        public ArrayList<PrivacyPolicyPartner> partners = new ArrayList<>();
    }
}
