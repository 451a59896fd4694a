/*
 * Registers an in-memory provider under MediaStore.AUTHORITY, so the MediaStore video queries of
 * FolderActivity and VideoFolderActivity read the rows that addVideo inserts. The tests cover the
 * storage permission flow from MainActivity, grouping by directory, one folder's list with its ad
 * row and details dialog, the hand-off to MP4Player, and an empty folder.
 */
package com.calvolix.android.mmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    /** MediaStore's video table, which Robolectric lacks, on an in-memory database. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes a database that lives only in memory. Since @Before sets up a new
            // provider for every test, no rows carry over between tests.
            db = SQLiteDatabase.create(null);
            // The column names are MediaStore's own, so projections built from
            // MediaStore.Video.Media constants resolve against this table.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER,"
                    + " date_added INTEGER, duration INTEGER, _display_name TEXT, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every MediaStore uri reads this one table. Selection,
            // arguments and sort order are passed straight to SQLite.
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("video", null, values);
            // Returns the uri it was given, not one naming the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    MediaProvider media;

    @Before
    public void registerMediaStore() {
        // The provider is registered under MediaStore's authority, the one EXTERNAL_CONTENT_URI
        // names, so application queries reach this instance.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Stores the path as folder/title.mp4 and the bucket as the folder's last segment. date_added
     * is always 1700000000 seconds.
     */
    void addVideo(String folder, String title, long size, long duration) {
        ContentValues v = new ContentValues();
        v.put("_data", folder + "/" + title + ".mp4");
        v.put("title", title);
        v.put("_size", size);
        v.put("date_added", 1700000000L);
        v.put("duration", duration);
        v.put("_display_name", title + ".mp4");
        v.put("bucket_display_name", folder.substring(folder.lastIndexOf('/') + 1));
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    static RecyclerView listOf(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.FolderVideoRV);
        // Idling runs the work the activity posted. Measuring and laying out at 480 by 2000 then
        // creates the row views, which getChildAt needs, since it returns only laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void videoButtonOpensFoldersOnlyWithPermission() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.viewWithText(home, "Video").performClick();
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. getNextStartedActivity removes that record, so later reads
        // see what comes next.
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Calls the result callback directly with request code 100. A denial is expected to show
        // the prompt, and a grant to open FolderActivity.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivityTest.viewWithText(home, "Please Allow to Continue.").isShown());

        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FolderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Granting the permission to the whole app checks that a later click skips the request and
        // opens the folders at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityTest.viewWithText(home, "Video").performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foldersListedAndClickOpensThatFolder() {
        // Three videos in two directories should give two rows.
        addVideo("/storage/emulated/0/Movies", "a", 1, 1000);
        addVideo("/storage/emulated/0/Movies", "b", 1, 1000);
        addVideo("/storage/emulated/0/DCIM/Camera", "c", 1, 1000);
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        RecyclerView list = listOf(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second directory the cursor yields. Its label is the last segment of
        // ".../DCIM/Camera".
        assertEquals("Camera", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFolderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/storage/emulated/0/DCIM/Camera", open.getStringExtra("folderName"));
    }

    @Test
    public void folderListsVideosWithAdRowBeforeTheFifthAndDetailsAndPlayback() {
        String folder = "/storage/emulated/0/Movies";
        // Expected labels, worked through: 512 shows as "512.0B"; 2048/1024 = 2 gives "2.00 KB";
        // 1572864/1048576 = 1.5 gives "1.50 MB"; 3221225472/1073741824 = 3 gives "3.00 GB".
        long[] sizes = {512, 2048, 1572864, 3221225472L, 1, 1};
        // Both paths begin with the folder's path, ".../Movies/Sub" and ".../Movies2". Both must
        // stay out, so a plain prefix match would fail here.
        addVideo(folder + "/Sub", "nested", 1, 1);
        addVideo(folder + "2", "similar", 1, 1);
        for (int i = 0; i < sizes.length; i++) {
            // 3723000 ms is 3723 s, which is 1 h 2 min 3 s and should show as "1:02:03".
            addVideo(folder, "clip" + i, sizes[i], 3723000);
        }
        addVideo("/storage/emulated/0/Other", "elsewhere", 1, 1);
        VideoFolderActivity activity = Robolectric.buildActivity(VideoFolderActivity.class,
                new Intent().putExtra("folderName", folder)).setup().get();
        RecyclerView list = listOf(activity);

        // Six clips plus one ad row make 7 items. The ad sits at position 4, so positions 0 to 3
        // are clip0 to clip3.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(4));
        assertTrue(MainActivityTest.viewWithText(activity, "Ad: AdMob banner").isShown());
        assertEquals("clip0", ((TextView) list.getChildAt(0).findViewById(R.id.video_file_name)).getText().toString());
        assertEquals("1:02:03", ((TextView) list.getChildAt(0).findViewById(R.id.video_duration)).getText().toString());

        String[] expected = {"512.0B", "2.00 KB", "1.50 MB", "3.00 GB"};
        for (int i = 0; i < expected.length; i++) {
            // Each tap on a row's menu opens a new dialog, and the latest one is checked against
            // that row's clip.
            list.getChildAt(i).findViewById(R.id.menu_more).performClick();
            Dialog details = ShadowDialog.getLatestDialog();
            assertEquals("clip" + i, ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(expected[i], ((TextView) details.findViewById(R.id.tv_size)).getText().toString());
            assertEquals(folder + "/clip" + i + ".mp4", ((TextView) details.findViewById(R.id.tv_path)).getText().toString());
            // date_added is in seconds, so 1700000000 becomes 1700000000000 ms. The test formats
            // it in its own default zone, so the check does not depend on the machine's zone.
            assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(1700000000000L)),
                    ((TextView) details.findViewById(R.id.tv_last_modified)).getText().toString());
        }

        // Tapping row 0 should start MP4Player. That intent is then used to build the player, and
        // the uri its VideoView holds is checked. PlayerTest.videoView accepts it because
        // MP4Player extends player.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MP4Player.class.getName(), play.getComponent().getClassName());
        MP4Player player = Robolectric.buildActivity(MP4Player.class, play).setup().get();
        assertEquals(Uri.parse(folder + "/clip0.mp4"), ReflectionHelpers.getField(PlayerTest.videoView(player), "mUri"));
    }

    @Test
    public void folderWithoutVideosShowsAnEmptyList() {
        addVideo("/storage/emulated/0/Movies", "a", 1, 1000);
        VideoFolderActivity activity = Robolectric.buildActivity(VideoFolderActivity.class,
                new Intent().putExtra("folderName", "/storage/emulated/0/Empty")).setup().get();
        // After layout, no row views exist when the folder matches no video.
        assertEquals(0, listOf(activity).getChildCount());
    }
}
