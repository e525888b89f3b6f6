// Stand-in for Google Mobile Ads (an ad service, not served here): a banner as a plain view whose
// content is empty, so a load has nothing to draw.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
