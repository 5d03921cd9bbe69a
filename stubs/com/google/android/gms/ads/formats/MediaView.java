// Stand-in for Google Mobile Ads' native ad media view (serves no ad).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library shows the content.
     */
    public void setMediaContent(MediaContent content) {
    }
}
