/*
 * Gives the two fixed ids; ContentActivity compares the stored id with the privacy one to pick its
 * title.
 */
package com.zenrira.yixun.manager;

/**
 * The ids under which the two agreements are shown.
 */
public class AgreementManager {
    private static final AgreementManager instance = new AgreementManager();

    public static AgreementManager getInstance() {
        return instance;
    }

    public String getPrivacyPolicyId() {
        return "privacy_policy";
    }

    public String getMainContentId() {
        return "user_agreement";
    }
}
