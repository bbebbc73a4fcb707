/*
 * Drives MainActivity under Robolectric against a JSON database file that each test writes into a
 * temporary folder and names through the firebase.database system property, so the data must be in
 * place before start() builds the activity. The helpers then read the grid, its rows, the
 * swipe-refresh layout and the drawer from the activity that controller holds. The tests cover
 * column counts by locale and orientation, missing or empty data, logo loads and the refresh
 * spinner, swipe refresh, which player a tap starts, the drawer items, back handling and the
 * interstitial shown on pause.
 */
package com.altafen.mbc4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altafen.mbc4u.exoplayer.PlayerActivity;
import com.altafen.mbc4u.ytplayer.YTPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A resource URI inside the app's own package, so logo loads work with no network at all.
     */
    private static final String LOGO = "android.resource://com.altafen.mbc4u/drawable/logo";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start(); every view helper below reads from the activity it holds, so start() must
     * run before any of them.
     */
    private ActivityController<MainActivity> controller;

    /** Writes channels as "link|logo|name" into the database file the app reads. */
    private void writeChannels(String... channels) throws IOException {
        StringBuilder list = new StringBuilder();
        for (String channel : channels) {
            // The limit of -1 keeps trailing empty fields: "link|logo|" still gives three fields,
            // so field[2] exists and holds an empty name.
            String[] field = channel.split("\\|", -1);
            // Commas go only between objects, so calling with no channels gives an empty array;
            // each name gets " ar" and " fr" added, e.g. One becomes "One ar" and "One fr", which
            // the assertions match.
            list.append(list.length() == 0 ? "" : ",").append(String.format(
                    "{\"channelLink\":\"%1$s\",\"channelLogo\":\"%2$s\",\"channelNameAr\":\"%3$s ar\",\"channelNameFr\":\"%3$s fr\"}",
                    field[0], field[1], field[2]));
        }
        // An array node is read element by element in order, so grid row i shows the i-th
        // argument.
        writeDatabase("{\"channelsList\":{\"package\":{\"mbc\":[" + list + "]}}}");
    }

    private void writeDatabase(String json) throws IOException {
        File file = new File(folder.getRoot(), "database.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The file is read again on every read, so rewriting it later, as the swipe test does,
        // changes the next read without setting this property again.
        System.setProperty("firebase.database", file.getPath());
    }

    private MainActivity start() throws InterruptedException {
        // setup() runs create, start and resume; waitForLogos then polls until the spinner stops
        // or five seconds have passed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Start.waitForLogos(refresh());
        return controller.get();
    }

    private SwipeRefreshLayout refresh() {
        return controller.get().findViewById(R.id.layout_swipper);
    }

    private RecyclerView grid() {
        return controller.get().findViewById(R.id.recyclerView);
    }

    /**
     * row counts the grid's attached child views, so it reaches only rows that have been laid out.
     */
    private TextView name(int row, int id) {
        return grid().getChildAt(row).findViewById(id);
    }

    private DrawerLayout drawer() {
        return controller.get().findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's closing slide run to its end. */
    private void settleDrawer() {
        // Fifty steps of 20 ms move the main looper on by one second in all, and computeScroll on
        // each step pushes the slide forward, so isDrawerOpen is false by the end.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer().computeScroll();
        }
    }

    @Test
    public void startShowsFrenchNamesInAFourColumnGridAndLoadedLogosStopTheSpinner() throws Exception {
        writeChannels("aqz-KE-bpKQ|" + LOGO + "|One", "http://localhost/live.m3u8|" + LOGO + "|Two");
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        // The default qualifiers expect four columns; the ar-land test expects eight.
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(2, grid().getChildCount());
        assertEquals("Two fr", name(1, R.id.channelNameFr).getText().toString());
        // Only the name view for the current locale shows; the other one is GONE.
        assertEquals(View.GONE, name(1, R.id.channelNameAr).getVisibility());
        assertFalse(refresh().isRefreshing());
    }

    @Test
    @Config(qualifiers = "ar-land")
    public void arabicLocaleShowsArabicNamesAndLandscapeHasEightColumns() throws Exception {
        writeChannels("aqz-KE-bpKQ|" + LOGO + "|One");
        start();
        assertEquals(8, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals("One ar", name(0, R.id.channelNameAr).getText().toString());
        assertEquals(View.GONE, name(0, R.id.channelNameFr).getVisibility());
    }

    @Test
    public void missingNodeGivesNoRows() throws Exception {
        // channelsList is present but has no package child, so the read comes back null and the
        // adapter holds zero rows.
        writeDatabase("{\"channelsList\":{}}");
        start();
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void failedOrEmptyLogosKeepTheSpinnerAndTheRowsShowTheirNames() throws Exception {
        // The first row has an empty logo and the second names a resource that does not exist, so
        // the spinner is still running even after waitForLogos has used up its five seconds.
        writeChannels("aqz-KE-bpKQ||Empty", "aqz-KE-bpKQ|android.resource://com.altafen.mbc4u/drawable/none|Missing");
        start();
        assertEquals("Empty fr", name(0, R.id.channelNameFr).getText().toString());
        assertEquals("Missing fr", name(1, R.id.channelNameFr).getText().toString());
        assertTrue(refresh().isRefreshing());
    }

    @Test
    public void swipeRefreshShowsTheDatabaseAsItIsNowAndStopsEarlierAdapters() throws Exception {
        writeChannels("aqz-KE-bpKQ|" + LOGO + "|One");
        start();
        RecyclerView.Adapter<?> first = grid().getAdapter();
        // Rewrites the file after start(), so only a fresh read on refresh can show the second
        // row.
        writeChannels("aqz-KE-bpKQ|" + LOGO + "|One", "aqz-KE-bpKQ|" + LOGO + "|Two");
        // The listener field is private, so reflection fetches it and onRefresh is called directly
        // instead of simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh())).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid().getChildCount());
        assertEquals("Two fr", name(1, R.id.channelNameFr).getText().toString());
        // The adapter from before the refresh has stopped listening, which clears its rows.
        assertEquals(0, first.getItemCount());
        // Stopping the activity empties the current adapter as well.
        controller.stop();
        assertEquals(0, grid().getAdapter().getItemCount());
    }

    @Test
    public void tapStartsThePlayerThatTheLinkLengthChooses() throws Exception {
        // The links are 5, 11 and 12 characters long; 11 matches the length of aqz-KE-bpKQ used in
        // the other tests. The test expects 5 to start nothing, 11 to open YTPlayer and 12 to open
        // PlayerActivity.
        writeChannels("abcde|" + LOGO + "|Short", "abcdefghijk|" + LOGO + "|Video", "abcdefghijkl|" + LOGO + "|Stream");
        MainActivity activity = start();
        grid().getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // start that follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid().getChildAt(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YTPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("Video fr", video.getStringExtra("channelName"));
        assertEquals("abcdefghijk", video.getStringExtra("linkStream"));

        grid().getChildAt(2).performClick();
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("com.google.android.exoplayer.demo.action.VIEW", stream.getAction());
        assertEquals("Stream fr", stream.getStringExtra("channelName"));
        assertEquals("abcdefghijkl", stream.getStringExtra("linkStream"));
    }

    @Test
    public void drawerItemsOpenTheirLinksShareAndAboutThenTheDrawerCloses() throws Exception {
        // An empty list is enough here, since these tests do not touch any rows.
        writeChannels();
        MainActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_page, R.id.nav_site, R.id.nav_rate, R.id.nav_more, R.id.nav_share, R.id.nav_about};
        // The first four items match links by index; items past links.length are share and about.
        int[] links = {R.string.page_link, R.string.site_link, R.string.app_link, R.string.more_link};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation on each round, because the round before ended with the
            // drawer closed.
            drawer().openDrawer(GravityCompat.START, false);
            activity.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            settleDrawer();
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (i < links.length) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(activity.getString(links[i]), intent.getDataString());
            } else if (items[i] == R.id.nav_share) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                assertEquals(activity.getString(R.string.share_using), intent.getStringExtra(Intent.EXTRA_TITLE));
                Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(activity.getString(R.string.send_message), send.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                // About opens a dialog rather than an activity, so the latest shown dialog is
                // checked instead.
                AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(about.isShowing());
                assertEquals("version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
            }
        }
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() throws Exception {
        writeChannels();
        MainActivity activity = start();
        drawer().openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer; the second one finishes the activity.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstPauseShowsThePreloadedInterstitialTheNextFindsNone() throws Exception {
        writeChannels();
        start();
        // setup() has already loaded the interstitial, so the first pause shows it and logs
        // nothing under TAG.
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
        // After one resume the second pause expects no loaded ad and checks the message logged in
        // its place.
        controller.resume().pause();
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void c2dMessagePermissionNamesTheAppPackage() {
        // The generated permission constant must be the package name followed by
        // ".permission.C2D_MESSAGE".
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".permission.C2D_MESSAGE",
                Manifest.permission.C2D_MESSAGE);
    }
}
