/*
 * Builds the launcher screen entirely in code: a full-screen black RelativeLayout with a randomly
 * chosen looping background clip, the app icon and name, and buttons that open playfromURL, the
 * folder browser (once storage permission is granted) or a built-in demo stream. When the activity
 * is launched with data, a non-cancelable dialog lets the user pick player or live3 and hands that
 * activity the link's url query parameter plus selected launch extras. It also registers a
 * callback with xFirebase that opens player for a url carried in notification data. onCreate and
 * onRequestPermissionsResult share request code 100 and the root layout rl, which the permission
 * Snackbar is anchored to.
 */
package com.calvolix.android.mmplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Root view, kept as a field so onRequestPermissionsResult can anchor its Snackbar to it; that
     * relies on setContentView having already run in onCreate.
     */
    RelativeLayout rl;
    /**
     * Requested when the Video button finds the permission missing; the answer comes back through
     * onRequestPermissionsResult under request code 100.
     */
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics starts before any window setup or layout; a second xFirebase instance near the
        // end of onCreate handles notification data.
        xFirebase xFirebase = new xFirebase(this);
        xFirebase.startAnalytics();
        // Window features must be requested before any content is set, so this has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky mode hides the status and navigation bars, and the layout flags
            // size the content as if the bars were absent, so it does not jump when they briefly
            // reappear.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(visibility -> {
                        // When the system reveals the bars the FULLSCREEN bit clears, and the same
                        // flags are reapplied so the screen returns to immersive mode.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });
        }
        Typeface typeFace = ResourcesCompat.getFont(getApplicationContext(), R.font.righteous);

        rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.BLACK);
        setContentView(rl);
        // Liner and Views
        MaterialButton urlButton, demoButton;
        LinearLayout lp = new LinearLayout(this);
        lp.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lpp = new LinearLayout(this);
        LinearLayout Li = new LinearLayout(this);
        lpp.setOrientation(LinearLayout.HORIZONTAL);
        Li.setOrientation(LinearLayout.VERTICAL);
        ImageView iv = new ImageView(this);
        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        // setTextAppearance(int) exists only from API 23; older devices get a fixed 24 instead,
        // which setTextSize(float) treats as sp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tv.setTextSize(24f);
        }
        tv.setTypeface(typeFace);
        tv.setPadding(20, 0, 0, 20);
        // 140 by 140 raw pixels, so the icon's physical size changes with screen density.
        LinearLayout.LayoutParams lvv = new LinearLayout.LayoutParams(140, 140);
        iv.setLayoutParams(lvv);
        tv.setText(R.string.app_name);
        iv.setImageResource(R.mipmap.ic_launcher);
        lp.addView(iv);
        lp.addView(tv);
        lp.setGravity(Gravity.CENTER);

        demoButton = new MaterialButton(this);
        demoButton.setText("");
        demoButton.setTextColor(Color.DKGRAY);
        demoButton.setIconResource(R.drawable.ic_programming);
        demoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Fires an ACTION_VIEW intent with the xplayer scheme instead of starting a player
                // directly, so whichever activity handles that scheme receives the demo link.
                i.setData(Uri.parse("xplayer://play?url=https://content.jwplatform.com/manifests/yp34SRmf.m3u8"));
                startActivity(i);
            }
        });
        demoButton.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams paramsa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the demo button to the bottom-left corner of the root layout.
        paramsa.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(demoButton, paramsa);


        urlButton = new MaterialButton(this);
        urlButton.setText("URL");
        urlButton.setIconResource(R.drawable.ic_baseline_public_24);
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, playfromURL.class);

                startActivity(in);


            }
        });
        MaterialButton videoButton = new MaterialButton(this);
        videoButton.setText("Video");
        videoButton.setIconResource(R.drawable.ic_baseline_folder_24);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folder browsing needs storage access: without it the permission is requested and
                // FolderActivity is started later from onRequestPermissionsResult; with it
                // FolderActivity opens at once with a "key" extra.
                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, 100);
                } else {
                    Intent intent = new Intent(MainActivity.this, FolderActivity.class);
                    intent.putExtra("key", "Test");
                    startActivity(intent);
                }


            }
        });
        RelativeLayout.LayoutParams rpb1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rpb1.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20 px top and right margins space the two buttons; both buttons share this one params
        // object.
        lpb.setMargins(0, 20, 20, 0);
        lpp.addView(urlButton, lpb);
        lpp.addView(videoButton, lpb);
        lpp.setGravity(Gravity.CENTER);
        // Li stacks the icon-and-name row above the button row, and rpb1 centres the whole block
        // in rl.
        Li.addView(lp);
        Li.addView(lpp);
        VideoView videoview = new VideoView(this);
        RelativeLayout.LayoutParams lpa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpa.addRule(RelativeLayout.CENTER_IN_PARENT);
        Random r = new Random();
        // nextInt(7) + 1 yields 1 to 7; 7 matches no branch below and keeps the example_video path
        // set on the next line, so example_video has two chances in seven and each trailer one.
        int clip = r.nextInt(7) + 1;
        // An android.resource URI addresses a raw resource by package name and resource id, which
        // VideoView can play directly.
        String VPath = "android.resource://" + getPackageName() + "/" + R.raw.example_video;
        if (clip == 1) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.example_video;
        } else if (clip == 2) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.trailer1;
        } else if (clip == 3) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.trailer2;
        } else if (clip == 4) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.trailer3;
        } else if (clip == 5) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.trailer4;
        } else if (clip == 6) {
            VPath = "android.resource://" + getPackageName() + "/" + R.raw.trailer5;
        }

        Uri uri = Uri.parse(VPath);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ViewGroup.LayoutParams videoViewParams;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        videoViewParams = new ViewGroup.LayoutParams(width, height);
        videoview.setLayoutParams(videoViewParams);

        videoview.setVideoURI(uri);
        // Playback starts only once the media is prepared, and looping keeps the background clip
        // repeating.
        videoview.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoview.start();
        });
        // The video is added before Li, and RelativeLayout draws children in the order they are
        // added, so the logo and buttons sit on top of it.
        rl.addView(videoview, lpa);

        rl.addView(Li, rpb1);

        Intent intent = getIntent();
        Uri data = intent.getData();
        // Non-null data means the activity was launched from a link; without it only the home
        // screen shows.
        if (data != null) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(MainActivity.this, com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents_Title_Icon);
            dialog.setTitle("Select Player");
            dialog.setMessage("\n\nPlayer 1 = For Mobile Devices\nPlayer 2 = TV and Others\n\n\n");
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.setPositiveButton("  Player 1  ", (dialog1, which) -> {
                // If the link lacks the xplayer prefix, the replace changes nothing and
                // java.net.URL throws for a scheme it does not support; the catch swallows that,
                // only the dismiss below runs, and this screen stays open.
                try {
                    // swap the custom scheme for an http base so the query parameters can be read
                    URL url = new URL(data.toString().replace("xplayer://play", "https://player.videoapp.example"));
                    Uri intentUri = Uri.parse(String.valueOf(url));
                    // Without a url query parameter no player starts and the dialog simply closes.
                    String videoURL = intentUri.getQueryParameter("url");
                    if (videoURL != null) {
                        Intent player = new Intent(MainActivity.this, player.class);
                        player.putExtra("url", intentUri.getQueryParameter("url"));
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            // Only these four extras are forwarded, each turned into a String;
                            // every other extra on the launch intent is dropped.
                            for (String key : extras.keySet()) {
                                if (key.equals("userAgent")) {
                                    player.putExtra("userAgent", extras.get(key).toString());
                                } else if (key.equals("headerKey")) {
                                    player.putExtra("headerKey", extras.get(key).toString());
                                } else if (key.equals("headerValue")) {
                                    player.putExtra("headerValue", extras.get(key).toString());
                                } else if (key.equals("admobINT")) {
                                    player.putExtra("admobINT", extras.get(key).toString());
                                }

                            }
                        }
                        startActivity(player);
                        // finish() removes this screen, so Back from the player does not return to
                        // the chooser.
                        finish();
                    }

                } catch (Exception ignored) {
                }
                dialog1.dismiss();
            });
            // Same parsing and forwarding as Player 1, but the target activity is live3.
            dialog.setNegativeButton("  Player 2  ", (dialog1, which) -> {
                try {
                    URL url = new URL(data.toString().replace("xplayer://play", "https://player.videoapp.example"));
                    Uri intentUri = Uri.parse(String.valueOf(url));
                    String videoURL = intentUri.getQueryParameter("url");
                    if (videoURL != null) {
                        Intent player = new Intent(MainActivity.this, live3.class);
                        player.putExtra("url", intentUri.getQueryParameter("url"));
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                if (key.equals("userAgent")) {
                                    player.putExtra("userAgent", extras.get(key).toString());
                                } else if (key.equals("headerKey")) {
                                    player.putExtra("headerKey", extras.get(key).toString());
                                } else if (key.equals("headerValue")) {
                                    player.putExtra("headerValue", extras.get(key).toString());
                                } else if (key.equals("admobINT")) {
                                    player.putExtra("admobINT", extras.get(key).toString());
                                }

                            }
                        }
                        startActivity(player);
                        finish();
                    }

                } catch (Exception ignored) {
                }
                dialog1.dismiss();
            });

            AlertDialog dialog1 = dialog.create();
            dialog1.show();
            // The buttons exist only after the dialog has been shown, so their colours are set
            // after show().
            dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.BLACK);
            dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.BLACK);
            dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);

        }
        xFirebase mFirebase = new xFirebase(this);
        // Receives notification data; a url entry opens player directly, without the forwarded
        // extras or the player dialog.
        mFirebase.notificationActions(new actionOnNotification() {
            @Override
            public void onData(JSONObject data) {
                try {
                    // org.json's getString throws JSONException when "url" is absent, so such a
                    // payload ends in the printed stack trace and no player starts.
                    if (data.getString("url") != null) {
                        Intent player = new Intent(MainActivity.this, player.class);
                        player.putExtra("url", data.getString("url"));
                        startActivity(player);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for code 100 opens FolderActivity, here without the "key" extra the button
        // path adds; any other code, an empty result from a cancelled request, or a denial shows
        // the Snackbar instead.
        if (requestCode == 100 && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Intent intent = new Intent(MainActivity.this, FolderActivity.class);
            startActivity(intent);

        } else {
            Snackbar.make(rl, "Please Allow to Continue.", Snackbar.LENGTH_LONG).show();
        }
    }
}
