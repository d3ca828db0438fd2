package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord, written for this project: one past purchase.
 * The billing stand-in's history is always empty, and the app reads nothing from a record.
 */
public class PurchaseHistoryRecord {
}
