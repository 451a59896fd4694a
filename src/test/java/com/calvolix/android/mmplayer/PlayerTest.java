/*
 * Builds player from hand-made intents and reads back, through reflection on the VideoView, the
 * uri and headers it was given. It also checks that the interstitial dialog appears.
 */
package com.calvolix.android.mmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Follows the layout player builds: content, then its FrameLayout at child 0, then the
     * VideoView at child 0 of that.
     */
    static VideoView videoView(player activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playsUrlWithUserAgentAndHeaderAndShowsInterstitial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player.class)
                .putExtra("url", "https://example.org/live.m3u8").putExtra("userAgent", "TestAgent/1.0")
                .putExtra("headerKey", "Referer").putExtra("headerValue", "https://example.org/")
                .putExtra("admobINT", "test-unit");
        VideoView view = videoView(Robolectric.buildActivity(player.class, intent).setup().get());

        // mUri and mHeaders are private fields of VideoView, so reflection is the only way to read
        // what setVideoURI received.
        assertEquals(Uri.parse("https://example.org/live.m3u8"), ReflectionHelpers.getField(view, "mUri"));
        Map<String, String> headers = ReflectionHelpers.getField(view, "mHeaders");
        assertEquals("TestAgent/1.0", headers.get("User-Agent"));
        assertEquals("https://example.org/", headers.get("Referer"));
        // The interstitial is shown during onCreate, so it is the latest alert dialog once setup
        // returns.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertTrue(shadowOf(ad).getMessage().toString().startsWith("Ad"));
    }

    @Test
    public void notificationValueIsPlayedWhenThereIsNoUrl() {
        // Only "value" is set, to check the fallback player uses when "url" is absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player.class)
                .putExtra("value", "https://example.org/pushed.m3u8");
        VideoView view = videoView(Robolectric.buildActivity(player.class, intent).setup().get());
        assertEquals(Uri.parse("https://example.org/pushed.m3u8"), ReflectionHelpers.getField(view, "mUri"));
    }
}
