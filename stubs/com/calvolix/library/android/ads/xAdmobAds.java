/*
 * Stand-in for the ad library's AdMob wrapper: no ad service is reached; a banner is a plain
 * placeholder put into the given frame, and an interstitial a plain placeholder dialog.
 */
package com.calvolix.library.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class xAdmobAds {
    private Activity activity;

    public xAdmobAds(Activity activity) {
        this.activity = activity;
    }

    public void init() {
    }

    public void showBannerPro(FrameLayout frame, String unitId, String size, adListener listener) {
        frame.removeAllViews();
        frame.addView(banner(activity, "Ad: AdMob banner"));
        listener.onAdLoaded();
    }

    public void showInterstitial(String unitId) {
        new AlertDialog.Builder(activity).setMessage("Ad: AdMob interstitial").setPositiveButton("Close", null).show();
    }

    static TextView banner(Context context, String text) {
        TextView banner = new TextView(context);
        banner.setText(text);
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(150);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }
}
