/*
 * Plays one address full screen in a VideoView that fills a black FrameLayout, with a
 * MediaController for seeking and pausing. The address comes from "url", falling back to "value".
 * Optional request headers come from extras. An interstitial is shown only when "admobINT" is
 * present. Everything happens once, in onCreate.
 */
package com.calvolix.android.mmplayer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvolix.library.android.ads.xAdmobAds;

import java.util.HashMap;
import java.util.Map;

public class player extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (url == null) {
            // a notification button hands its address over as "value"
            url = intent.getStringExtra("value");
        }
        // The map may stay empty. It is passed to setVideoURI either way.
        Map<String, String> headers = new HashMap<>();
        String userAgent = intent.getStringExtra("userAgent");
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        String headerKey = intent.getStringExtra("headerKey");
        String headerValue = intent.getStringExtra("headerValue");
        // A header is added only when both key and value are given. This put comes after the
        // User-Agent one, so a headerKey of "User-Agent" replaces the userAgent extra.
        if (headerKey != null && headerValue != null) {
            headers.put(headerKey, headerValue);
        }

        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        fl.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(fl);
        videoView.setMediaController(new MediaController(this));
        // With neither "url" nor "value" the view stays empty and nothing plays. The interstitial
        // step below still runs.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url), headers);
            videoView.start();
        }

        String admobINT = intent.getStringExtra("admobINT");
        // init is called before showInterstitial. The extra's value is passed through as the unit
        // id.
        if (admobINT != null) {
            xAdmobAds admobAds = new xAdmobAds(this);
            admobAds.init();
            admobAds.showInterstitial(admobINT);
        }
    }
}
