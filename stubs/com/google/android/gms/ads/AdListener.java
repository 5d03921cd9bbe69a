// Stand-in for Google Mobile Ads' ad listener (serves no ad).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only the failure callback exists here; the library's listener also has loaded, opened and
     * closed callbacks.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
