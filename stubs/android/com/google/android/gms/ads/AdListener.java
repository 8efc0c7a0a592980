// Stand-in for the ad network's listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
