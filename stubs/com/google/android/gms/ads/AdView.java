/*
 * Stand-in for Google Mobile Ads' banner view, which is not served here. It is a plain, empty View
 * so that the detail layouts inflate; it takes no room, and loadAd takes the request and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * Only the inflation constructor exists, unlike the real AdView(Context).
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
    }
}
