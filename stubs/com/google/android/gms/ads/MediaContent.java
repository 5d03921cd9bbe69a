// Stand-in for Google Mobile Ads' media content (serves no ad).
package com.google.android.gms.ads;

public interface MediaContent {
}
