// Stand-in for Google Mobile Ads' native ad loader (serves no ad).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Reports no fill at once, on the caller's thread; the library fetches an ad first.
        if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
