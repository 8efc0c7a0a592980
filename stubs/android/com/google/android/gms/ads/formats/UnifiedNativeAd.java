// Stand-in for the ad network's native ad (com.google.android.gms.ads.formats.UnifiedNativeAd):
// never created, since the stand-in loader loads no ad.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
