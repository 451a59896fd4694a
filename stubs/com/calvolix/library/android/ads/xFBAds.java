/*
 * Stand-in for the ad library's Facebook Audience Network wrapper: no ad service is reached;
 * a banner is a plain placeholder put into the given frame.
 */
package com.calvolix.library.android.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class xFBAds {
    private Activity activity;

    public xFBAds(Activity activity) {
        this.activity = activity;
    }

    public void init() {
    }

    public void showBanner(FrameLayout frame, String placementId) {
        frame.removeAllViews();
        frame.addView(xAdmobAds.banner(activity, "Ad: FB banner"));
    }
}
