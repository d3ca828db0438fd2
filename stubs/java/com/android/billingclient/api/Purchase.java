package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase, written for this project. Only the billing service makes
 * purchases, and the stand-in completes none: no instance exists, and its getters hold nothing.
 */
public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    private Purchase() {
    }

    public String getOriginalJson() {
        return null;
    }

    public int getPurchaseState() {
        return PurchaseState.UNSPECIFIED_STATE;
    }

    public String getPurchaseToken() {
        return null;
    }

    public String getDeveloperPayload() {
        return null;
    }
}
