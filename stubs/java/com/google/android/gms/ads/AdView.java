package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for AdMob's AdView, written for this project: a view that can be inflated from layouts
 * and that, on loadAd, shows a plain placeholder (grey, 50dp high, the text "광고") instead of an
 * ad. No ad service is asked.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("광고");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setHeight(Math.round(50 * getResources().getDisplayMetrics().density));
    }
}
