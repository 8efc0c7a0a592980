// Stand-in for the ad network's native-ad loader (com.google.android.gms.ads.AdLoader): it loads no
// ad, so neither listener is ever called and the loader is never busy.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    public boolean isLoading() {
        return false;
    }

    public void loadAds(AdRequest adRequest, int count) {
    }

    public static class Builder {

        public Builder(Context context, String adUnit) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
