// Stand-in for the ad network's banner view (com.google.android.gms.ads.AdView): a plain View that
// loads and shows no ad, so that the layouts and screens that hold a banner can run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
