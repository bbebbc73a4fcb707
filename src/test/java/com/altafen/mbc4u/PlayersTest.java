/*
 * Starts each player activity directly with a channel name and a link in its extras, then checks
 * the single view it places in the content frame. The WebView in YTPlayer must load the embed URL
 * built from the video id, and the VideoView in PlayerActivity must hold the link as its URI. Both
 * tests also check that the title comes from the channelName extra.
 */
package com.altafen.mbc4u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.altafen.mbc4u.exoplayer.PlayerActivity;
import com.altafen.mbc4u.ytplayer.YTPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Uses the same extra keys that MainActivityTest expects a tap to send, so these tests cover
     * the receiving side.
     */
    private static Intent intent(Class<?> player, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), player)
                .putExtra("channelName", "News fr").putExtra("linkStream", link);
    }

    @Test
    public void ytPlayerLoadsTheEmbedPageOfItsVideoUnderTheChannelName() {
        YTPlayer player = Robolectric.buildActivity(YTPlayer.class, intent(YTPlayer.class, "aqz-KE-bpKQ")).setup().get();
        // The activity passes a single view to setContentView, so that view is the first child of
        // android.R.id.content.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ", shadowOf(web).getLastLoadedUrl());
        assertEquals("News fr", player.getTitle().toString());
    }

    @Test
    public void playerActivityPlaysTheStreamUnderTheChannelName() {
        String link = "http://localhost/live.m3u8";
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent(PlayerActivity.class, link)).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(video).getVideoURIString());
        assertEquals("News fr", player.getTitle().toString());
    }
}
