package io.talrevex.ezcooln.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the ads of the article list and the article screen.
 */
public class AdManager {

    public static void load(Context context, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
