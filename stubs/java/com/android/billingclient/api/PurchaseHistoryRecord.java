package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord, written for this project: one past purchase.
 * The billing stand-in's history is always empty; a test can make records.
 */
public class PurchaseHistoryRecord {

    /** The stand-in reads nothing from a record: only the number of records matters. */
    public PurchaseHistoryRecord(String originalJson, String signature) {
    }
}
