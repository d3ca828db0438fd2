package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener, written for this project: told when the
 * billing stand-in's setup has finished.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
