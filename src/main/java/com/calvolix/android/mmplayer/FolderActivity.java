/*
 * Lists every directory that holds at least one video known to MediaStore, then opens
 * VideoFolderActivity for the tapped one. The DATA column of each video row is cut down to its
 * parent directory by folderOf. Each directory is kept once, in the order the cursor first yields
 * it. The folders list is filled completely before the adapter is set, and the adapter only reads
 * it. A tap passes the directory's full path as the "folderName" extra.
 */
package com.calvolix.android.mmplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
    /**
     * Holds full directory paths, with no repeats, in first-seen cursor order. Position n here is
     * row n of the list.
     */
    ArrayList<String> folders = new ArrayList<>();

    /** The folder a video is listed under: its parent path. VideoFolderActivity lists by the same form. */
    static String folderOf(String path) {
        // Keeps everything before the last slash, so ".../Movies/a.mp4" gives ".../Movies". A path
        // with no slash makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf('/'));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_video_folder);
        // The projection holds only DATA, so column 0 is the file path. With no selection every
        // video is read, and with no sort order the provider decides the order of the folders.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // ContentResolver.query can return null. The list then stays empty and the activity still
        // shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String folder = folderOf(path);
                // The match is on the exact string, so ".../Movies" and ".../Movies2" become
                // separate rows.
                if (!folders.contains(folder)) {
                    folders.add(folder);
                }
            }
            cursor.close();
        }
        RecyclerView recyclerView = findViewById(R.id.FolderVideoRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The root of simple_list_item_1 is a TextView, which onBindViewHolder relies on
                // when it casts itemView. The empty subclass body is there because
                // RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(FolderActivity.this)
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String folder = folders.get(position);
                TextView name = (TextView) holder.itemView;
                // Shows only the last segment, so ".../DCIM/Camera" reads "Camera". Two
                // directories with the same last segment look alike but open different paths.
                name.setText(folder.substring(folder.lastIndexOf('/') + 1));
                name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_folder_24, 0, 0, 0);
                // The listener is replaced on every bind, so a recycled row opens the folder it
                // shows now, not the one it was first bound to.
                name.setOnClickListener(v -> {
                    Intent intent = new Intent(FolderActivity.this, VideoFolderActivity.class);
                    intent.putExtra("folderName", folder);
                    startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return folders.size();
            }
        });
    }
}
