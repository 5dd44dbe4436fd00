package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view (the ad SDK is not to be had here): a plain strip
 * with the word "AD" that stands where a banner would be, and records the request it loads. The
 * strip is its child, as a real banner's content is, so emptying the banner clears it.
 */
public class AdView extends FrameLayout {
    public AdRequest lastRequest;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(255, 210, 64));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only records the request; the SDK's AdView would fetch an ad and show it in the banner.
     */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** Destroys the banner. */
    public void destroy() {
        destroyed = true;
    }
}
