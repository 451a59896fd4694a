/*
 * Lists the videos of one folder, named by the "folderName" extra, in a vertical RecyclerView
 * through VideoAdapter, with an ad row inserted before every fifth video. getVideoFiles queries
 * MediaStore for videos whose path contains the folder name, keeps only rows whose
 * FolderActivity.folderOf(path) equals that name exactly, and counts kept videos in rowCount to
 * place the ad rows. If the extra is missing, the query fails or nothing matches, no adapter is
 * attached and the list stays empty.
 */
package com.calvolix.android.mmplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VideoFolderActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<VideoFiles> videoFilesArrayList = new ArrayList<>();
    String myFolderName;
    VideoAdapter videoFolderAdapter;
    /**
     * Counts kept videos across getVideoFiles calls and is never reset, so a second call would
     * continue the every-fifth pattern from where the first stopped.
     */
    int rowCount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same immersive setup as MainActivity; window features must be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(visibility -> {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });
        }
        ResourcesCompat.getFont(getApplicationContext(), R.font.righteous);
        setContentView(R.layout.activity_video_folder);
        recyclerView = findViewById(R.id.FolderVideoRV);
        myFolderName = getIntent().getStringExtra("folderName");
        if (myFolderName != null) {
            try {
                // Any failure during the query is swallowed and leaves the list empty.
                videoFilesArrayList = getVideoFiles(this, myFolderName);
            } catch (Exception ignored) {
            }
        }
        if (videoFilesArrayList.size() > 0) {
            videoFolderAdapter = new VideoAdapter(this,videoFilesArrayList);
            recyclerView.setAdapter(videoFolderAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        }
    }

    @SuppressLint("Range")
    public ArrayList<VideoFiles> getVideoFiles(Context context, String folderName) {
        ArrayList<VideoFiles> tempVideoFileArrayList = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        // LIKE with % on both sides matches the name anywhere in the path, and SQLite's LIKE
        // ignores ASCII case, so this returns a superset that the exact check below narrows; % or
        // _ inside a folder name also act as wildcards.
        String selection = MediaStore.Video.Media.DATA + " like?";


        String[] selectionArgs = new String[]{"%" + folderName + "%"};

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order, so reordering the projection means
                // changing these reads too.
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String title = cursor.getString(2);
                String size = cursor.getString(3);
                String dateAdded = cursor.getString(4);
                String duration = cursor.getString(5);
                String display_name = cursor.getString(6);
                VideoFiles file = new VideoFiles(0, id, path, title, display_name, size, dateAdded, duration);
                // only videos right in the chosen folder are listed; every fifth gets an ad row in front of it
                if (!folderName.equals(FolderActivity.folderOf(path))) continue;
                // Kept videos 5, 10, 15 and so on each get a type 1 ad row added just before them,
                // giving v1 to v4, ad, v5 to v9, ad, v10.
                if (++rowCount%5==0) {

                    tempVideoFileArrayList.add(new VideoFiles(1));
                }
                tempVideoFileArrayList.add(file);
            }
            cursor.close();
        }
        return tempVideoFileArrayList;
    }
}
