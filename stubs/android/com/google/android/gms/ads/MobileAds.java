// Stand-in for the ad network's start-up call (com.google.android.gms.ads.MobileAds): does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
