/*
 * Stand-in for the ad SDK's banner AdView, which no registry here serves: an empty FrameLayout
 * that a layout can hold, that never shows an ad and so takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
