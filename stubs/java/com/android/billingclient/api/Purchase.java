package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase, written for this project: the fields of one completed
 * purchase. Only the billing service makes purchases, and the stand-in completes none.
 */
public class Purchase {

    private String originalJson;
    private int purchaseState = PurchaseState.UNSPECIFIED_STATE;
    private String purchaseToken;
    private String developerPayload;

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    private Purchase() {
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
