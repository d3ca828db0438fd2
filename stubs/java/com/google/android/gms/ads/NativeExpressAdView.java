package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's NativeExpressAdView, written for this project: only a type, which the app's
 * adapters name in fields they never fill.
 */
public class NativeExpressAdView {
}
