package com.calvolix.android.mmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * TextView matching through findViewsWithText is a case-insensitive contains, so the first
     * match in tree order is returned. It returns null when nothing matches.
     */
    static View viewWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void launcherShowsHomeScreenAndDemoLinkComesBackToMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calvolix.android.mmplayer");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("MM Player", ((TextView) viewWithText(activity, "MM Player")).getText().toString());
        assertTrue(viewWithText(activity, "URL").isShown());
        assertTrue(viewWithText(activity, "Video").isShown());
        // Child 1 of rl is expected to be a VideoView playing a raw clip. Any of the six is
        // accepted, since the choice may differ between runs.
        String clip = shadowOf((VideoView) activity.rl.getChildAt(1)).getVideoURIString();
        String prefix = "android.resource://com.calvolix.android.mmplayer/";
        assertTrue(Arrays.asList(prefix + R.raw.example_video, prefix + R.raw.trailer1, prefix + R.raw.trailer2,
                prefix + R.raw.trailer3, prefix + R.raw.trailer4, prefix + R.raw.trailer5).contains(clip));

        // Child 0 should start an xplayer link carrying an https url. resolveActivity then shows
        // that MainActivity itself declares a filter for that link.
        activity.rl.getChildAt(0).performClick();
        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertTrue(demo.getDataString().startsWith("xplayer://play?url=https://"));
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(demo, 0).activityInfo.name);
    }

    /**
     * The extras are added so that the tests can check they are copied onto the intent
     * MainActivity starts.
     */
    private static MainActivity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .putExtra("userAgent", "TestAgent/1.0").putExtra("headerKey", "Referer")
                .putExtra("headerValue", "https://example.org/").putExtra("admobINT", "test-unit");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void selectPlayerOpensPlayerOrLive3WithUrlAndExtras() {
        // Index i pairs the positive button with player and the negative button with live3. Each
        // round builds a fresh activity, so the latest dialog belongs to that round.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        Class<?>[] targets = {player.class, live3.class};
        for (int i = 0; i < 2; i++) {
            MainActivity activity = openLink("xplayer://play?url=https://example.org/live.m3u8");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(buttons[i]).performClick();
            // Runs any work the click posted to the main looper before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals("https://example.org/live.m3u8", started.getStringExtra("url"));
            assertEquals("TestAgent/1.0", started.getStringExtra("userAgent"));
            assertEquals("Referer", started.getStringExtra("headerKey"));
            assertEquals("https://example.org/", started.getStringExtra("headerValue"));
            assertEquals("test-unit", started.getStringExtra("admobINT"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void linkWithoutUrlOpensNothing() {
        // A link with no url parameter: after the positive button nothing should start, and the
        // activity should not finish.
        MainActivity activity = openLink("xplayer://play");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlButtonOpensPlayfromURLWhichRefusesAnEmptyField() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        viewWithText(home, "URL").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        playfromURL activity = Robolectric.buildActivity(playfromURL.class, open).setup().get();
        // Child 0 of the content view is the LinearLayout that playfromURL passes to
        // setContentView.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText address = (EditText) layout.getChildAt(0);

        // Clicks Play once with the field empty, then again after filling it.
        layout.getChildAt(1).performClick();
        assertTrue(address.getError() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        address.setText("https://example.org/movie.mp4");
        layout.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(player.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/movie.mp4", started.getStringExtra("url"));
    }
}
