package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase, written for this project. The billing stand-in never
 * makes one; a test can, from a JSON object with purchaseToken, developerPayload and
 * purchaseState (0 or absent: purchased, 1: cancelled, other values: pending, as in Google
 * Play's purchase JSON).
 */
public class Purchase {

    private final String originalJson;
    private final JSONObject json;

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        int state = json.optInt("purchaseState", 0);
        if (state == 0) {
            return PurchaseState.PURCHASED;
        }
        return state == 1 ? PurchaseState.UNSPECIFIED_STATE : PurchaseState.PENDING;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }
}
