/*
 * Answers Play Billing calls as for a user who never paid, posting each listener call to the main
 * looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Play Billing's BillingClient, written for this project. No billing service is
 * rebuilt: it answers as for a user who never paid. Setup succeeds; product details come from
 * billing-skus.properties on the class path (sku.title, sku.description, sku.price; all in-app
 * products); the purchase history is empty; a purchase flow answers BILLING_UNAVAILABLE and no
 * purchase ever completes; consuming answers ITEM_NOT_OWNED. Every listener is called later, on
 * the main looper.
 */
public class BillingClient {

    private static final String SKU_FILE = "billing-skus.properties";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; no connection to the Play Store app is made.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing is ever pending here. */
        public Builder enablePendingPurchases() {
            // Returns without recording anything, and build() never checks that this was called.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always reports OK on the next looper turn, with no service to bind.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /** Details of the requested ids found in the data file, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params,
            final SkuDetailsResponseListener listener) {
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        List<SkuDetails> found = new ArrayList<>();
        try {
            Properties skus = loadSkus();
            for (String sku : params.getSkusList()) {
                if (SkuType.INAPP.equals(params.getSkuType())
                        && skus.getProperty(sku + ".title") != null) {
                    JSONObject json = new JSONObject()
                            .put("productId", sku)
                            .put("type", SkuType.INAPP)
                            .put("title", skus.getProperty(sku + ".title"))
                            .put("description", skus.getProperty(sku + ".description", ""))
                            .put("price", skus.getProperty(sku + ".price", ""));
                    found.add(new SkuDetails(json.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            result = new BillingResult(BillingResponseCode.ERROR, e.toString());
            found = null;
        }
        final BillingResult answer = result;
        final List<SkuDetails> details = found;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, details);
            }
        });
    }

    /** Billing is unavailable: the flow ends at once, and the purchases listener hears so too. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "billing is not available here");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, null);
            }
        });
        return result;
    }

    /**
     * The token is never looked up: every consume answers ITEM_NOT_OWNED.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                        "no purchase has this token"), params.getPurchaseToken());
            }
        });
    }

    /**
     * skuType is ignored; the history is always an empty list.
     */
    public void queryPurchaseHistoryAsync(String skuType,
            final PurchaseHistoryResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    private static Properties loadSkus() throws IOException {
        InputStream in = BillingClient.class.getClassLoader().getResourceAsStream(SKU_FILE);
        if (in == null) {
            throw new IOException(SKU_FILE + " is not on the class path");
        }
        Properties skus = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            skus.load(reader);
        }
        return skus;
    }
}
