package com.altafen.mbc4u;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: `mvn test -Dtest=Start` runs MainActivity
 * through its lifecycle on the database file named by -Dfirebase.database, taps each row and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Lets the logo loads of Picasso's threads finish, for at most five seconds. */
    static void waitForLogos(SwipeRefreshLayout refresh) throws InterruptedException {
        // At most 100 rounds of 50 ms, which is five seconds. The loop ends early once the spinner
        // stops. The sleep lets Picasso's threads work, and idle() runs what they posted to the
        // main thread.
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.layout_swipper);
        waitForLogos(refresh);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        System.out.println("Columns: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Which name is visible depends on the locale, so the visible one is printed.
            TextView name = row.findViewById(R.id.channelNameFr).getVisibility() == View.VISIBLE
                    ? row.findViewById(R.id.channelNameFr) : row.findViewById(R.id.channelNameAr);
            row.performClick();
            // Null when the click started nothing, for example for a short link.
            Intent player = shadowOf(activity).getNextStartedActivity();
            System.out.println("Row " + i + ": " + name.getText() + " -> " + (player == null ? "(nothing)"
                    : player.getComponent().getShortClassName() + " " + player.getStringExtra("linkStream")));
        }
        System.out.println("Spinner running: " + refresh.isRefreshing());
        // Runs the rest of the lifecycle so the adapter's stop and the teardown run too.
        controller.pause().stop().destroy();
    }
}
