/*
 * Feeds a RecyclerView from a list of VideoFiles in which type 0 entries are videos and type 1
 * entries are ad slots. Video rows show the title, a Glide thumbnail and the formatted duration,
 * open MP4Player on tap, and open a details dialog with readable size, date and path from the menu
 * icon. Ad rows are built in onCreateViewHolder as a card holding a FrameLayout, into which a
 * Facebook or AdMob banner is loaded after a Remote Config fetch decides the network and unit ids.
 * The ad id fields are shared by all ad cards, so a failed fetch falls back to whatever an earlier
 * successful fetch stored, or to the starting values.
 */
package com.calvolix.android.mmplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calvolix.library.android.ads.adListener;
import com.calvolix.library.android.ads.xAdmobAds;
import com.calvolix.library.android.ads.xFBAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {
    /**
     * Supplied by the caller and read by position; the adapter never changes it, so item count and
     * view types follow the list as passed in.
     */
    private ArrayList<VideoFiles> videoFiles;
    /**
     * Holds the most recently inflated video row; every new video row overwrites it.
     */
    View view;
    /**
     * Starting values, used when a fetch fails before any fetch has succeeded; a successful fetch
     * overwrites them for every later ad card.
     */
    String fbBanner = "YOUR_FB_BANNER_PLACEMENT_ID", admobBanner = "YOUR_ADMOB_BANNER_UNIT_ID", activeAD = "ADMOB";
    private Activity activity;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    public VideoAdapter(Activity activity, ArrayList<VideoFiles> videoFiles) {
        this.activity = activity;
        this.videoFiles = videoFiles;
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than 0 and 1 map to -1, for which onCreateViewHolder builds no holder.
        switch (videoFiles.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return -1;
    }

    @SuppressLint("NonConstantResourceId")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row itself; attaching
                // here as well would add the view to the parent twice.
                view = LayoutInflater.from(activity).inflate(R.layout.video_item, parent, false);
                return new MyViewHolder(view);
            case 1:
                MaterialCardView cardView = new MaterialCardView(activity);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setLayoutParams(params);

                FrameLayout frameLayout = new FrameLayout(activity);
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins take pixels, so the 8 dp side margins are converted for the current
                // screen first.
                frameParams.setMargins(dpToPx(8, parent.getContext()), 0, dpToPx(8, parent.getContext()), 0);
                frameLayout.setLayoutParams(frameParams);
                frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                cardView.addView(frameLayout, frameParams);


                // Both ad wrappers are created and initialised for every ad card, before it is
                // known which network will be used.
                final xAdmobAds admobAds = new xAdmobAds(activity);
                final xFBAds fbAds = new xFBAds(activity);
                admobAds.init();
                fbAds.init();
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


                // 3600 is the cache expiration in seconds: values fetched within the last hour
                // come from cache instead of the network. The listener is scoped to the activity,
                // so it is dropped if the activity stops before the fetch completes.
                mFirebaseRemoteConfig.fetch(3600)
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Fetched values take effect only after activate(); the three
                                    // strings are then read and stored in the shared fields.
                                    mFirebaseRemoteConfig.activate();
                                    try {
                                        fbBanner = mFirebaseRemoteConfig.getString("fbBanner");
                                        admobBanner = mFirebaseRemoteConfig.getString("admobBanner");
                                        activeAD = mFirebaseRemoteConfig.getString("activeAD");
                                        // Exactly "FBAD" selects the Facebook banner; any other
                                        // value selects the AdMob adaptive banner.
                                        if (activeAD.equals("FBAD")) {
                                            fbAds.showBanner(frameLayout, fbBanner);
                                        } else {
                                            // Every callback is empty, so load failures, clicks
                                            // and other ad events are ignored.
                                            admobAds.showBannerPro(frameLayout, admobBanner, "ADAPTIVE", new adListener() {
                                                @Override
                                                public void onAdLoaded() {

                                                }

                                                @Override
                                                public void onAdFailedToLoad(Object errorCode) {

                                                }

                                                @Override
                                                public void onAdClicked() {

                                                }

                                                @Override
                                                public void onAdClosed() {

                                                }

                                                @Override
                                                public void onAdOpened() {

                                                }

                                                @Override
                                                public void onAdLeftApplication() {

                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                    }

                                } else {
                                    // Fetch failed: the fields still hold the starting values or
                                    // those stored by an earlier successful fetch for another
                                    // card.
                                    if (activeAD.equals("FBAD")) {
                                        fbAds.showBanner(frameLayout, fbBanner);
                                    } else {
                                        admobAds.showBannerPro(frameLayout, admobBanner, "ADAPTIVE", new adListener() {
                                            @Override
                                            public void onAdLoaded() {

                                            }

                                            @Override
                                            public void onAdFailedToLoad(Object errorCode) {

                                            }

                                            @Override
                                            public void onAdClicked() {

                                            }

                                            @Override
                                            public void onAdClosed() {

                                            }

                                            @Override
                                            public void onAdOpened() {

                                            }

                                            @Override
                                            public void onAdLeftApplication() {

                                            }
                                        });
                                    }
                                }
                            }
                        });


                // The card is returned at once; the banner fills the FrameLayout later, when the
                // fetch completes.
                return new MyViewHolder(cardView);
        }
        return null;
    }

    private int dpToPx(int dp, Context context) {
        // Example: 8 dp at a density of 2.0 gives 16.0, which the cast truncates to 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Ad holders are complete once created, so type 1 binds nothing; their MyViewHolder fields
        // are null, which is why only type 0 touches them.
        switch (videoFiles.get(position).getType()) {
            case 0:
                holder.fileName.setText(videoFiles.get(position).getTitle());
                Glide.with(activity).load(new File(videoFiles.get(position).getPath())).into(holder.thumbnail);
                try {
                    // Duration is stored as a string of milliseconds; null or non-numeric text
                    // throws here and leaves the field blank.
                    holder.videoDuration.setText(timeConversion(Integer.valueOf(videoFiles.get(position).getDuration())));
                }catch (Exception ignored){holder.videoDuration.setText("");}
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The local file path travels as the "url" extra; position is the value
                        // captured when this row was bound.
                        bundle.putString("url", videoFiles.get(position).getPath());
                        Intent intent = new Intent(activity, MP4Player.class);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });

                holder.menuMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.video_detail_dialog);
                        // Layout is set on the dialog's window so it spans the screen width; the
                        // transparent window background lets the layout's own background show.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setCancelable(true);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        TextView name, size, lastModified, path;
                        name = dialog.findViewById(R.id.tv_name);
                        size = dialog.findViewById(R.id.tv_size);
                        lastModified = dialog.findViewById(R.id.tv_last_modified);
                        path = dialog.findViewById(R.id.tv_path);

                        name.setText(videoFiles.get(position).getTitle());
                        // Size and date are stored as strings; Double.valueOf and Long.valueOf
                        // parse them before formatting.
                        size.setText(convertSize(Double.valueOf(videoFiles.get(position).getSize())));
                        lastModified.setText(formatDate(Long.valueOf(videoFiles.get(position).getDateAdded())));
                        path.setText(videoFiles.get(position).getPath());


                    }
                });

                break;
            case 1:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    /**
     * Splits milliseconds into h:mm:ss: 3725000 ms gives 3725 s, hours 1, minutes 62 - 60 = 2,
     * seconds 3725 - 3600 - 120 = 5, so "1:02:05". Hours are not capped, so 90000000 ms gives
     * "25:00:00".
     */
    private static String timeConversion(int milliseconds) {
        int minutes, hours, seconds;

        seconds = milliseconds / 1000;

        hours = seconds / 3600;
        minutes = seconds / 60;
        minutes -= hours * 60;
        seconds -= hours * 3600;
        seconds -= minutes * 60;
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Looks up the video_item views; for an ad card these lookups find nothing and the fields stay
     * null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView fileName, videoDuration;
        ImageView thumbnail, menuMore;
        FrameLayout frameLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thunbnail);
            menuMore = itemView.findViewById(R.id.menu_more);
            fileName = itemView.findViewById(R.id.video_file_name);
            videoDuration = itemView.findViewById(R.id.video_duration);
        }
    }

    /**
     * Picks the largest unit that keeps the value at or below 1023: 5242880 bytes gives m = 5.0
     * and k = 5120, so "5.00 MB"; 2048 gives "2.00 KB"; 500 stays in bytes as "500.0B" because a
     * double is concatenated. String.format uses the default locale, so the decimal separator can
     * differ.
     */
    private String convertSize(double size) {
        String hrSize;
        double m = size / 1048576.0;

        if (m > 1023.0) {
            hrSize = String.format("%.2f", size / 1073741824.0) + " GB";
        } else {
            double k = size / 1024.0;
            if (k > 1023.0) {
                hrSize = String.format("%.2f", m) + " MB";
            } else if (size > 1023.0) {
                hrSize = String.format("%.2f", k) + " KB";
            } else {
                hrSize = size + "B";
            }
        }
        return hrSize;
    }

    private String formatDate(long epochSeconds) {

        // MediaStore's DATE_ADDED is in seconds while Date takes milliseconds, hence the factor
        // 1000; the text is rendered in the device's default time zone.
        Date date = new Date(epochSeconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        return sdf.format(date);
    }
}
