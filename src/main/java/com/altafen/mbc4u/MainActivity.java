/*
 * Shows a grid of TV channels read live from the Firebase Realtime Database node
 * channelsList/package/mbc, and opens a player when a tile is tapped. onStart calls loadChannels,
 * which builds a FirebaseRecyclerAdapter in initDatabase and makes swipe-to-refresh rebuild it;
 * onStop stops the current adapter. The refresh spinner is shared state: initDatabase turns it on,
 * and a successful logo load or an empty list turns it off. The navigation drawer opens external
 * links, a share sheet or an about dialog. A banner and an interstitial ad are set up in onCreate,
 * and the interstitial is shown on pause.
 */
package com.altafen.mbc4u;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.altafen.mbc4u.ads.AdMobAds;
import com.altafen.mbc4u.exoplayer.PlayerActivity;
import com.altafen.mbc4u.model.Channel;
import com.altafen.mbc4u.ytplayer.YTPlayer;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Top-level database node; onCreate descends from it through package/mbc to reach the channel
     * list.
     */
    private static final String CHANNEL_LIST = "channelsList";
    /**
     * Query root for every adapter built in initDatabase; each of its children is read as one
     * Channel.
     */
    private DatabaseReference mDatabase;
    /**
     * Looked up in onBackPressed and onNavigationItemSelected rather than in onCreate, so it is
     * set only after one of those runs.
     */
    private DrawerLayout drawer;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AdMobAds ads;
    /**
     * The adapter that is currently listening; initDatabase replaces it on each call, and onStop
     * stops it.
     */
    private FirebaseRecyclerAdapter<Channel, ChannelViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint keeps the menu icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);

        overridePendingTransition(R.anim.fade, R.anim.hold);

        this.mDatabase = FirebaseDatabase.getInstance().getReference().child(CHANNEL_LIST).child("package").child("mbc");
        this.refreshLayout = findViewById(R.id.layout_swipper);
        this.mRecyclerView = findViewById(R.id.recyclerView);
        // Tiles keep a size that doesn't depend on the adapter's contents, so RecyclerView can
        // skip a full relayout when items change.
        this.mRecyclerView.setHasFixedSize(true);

        setGridColumns();

        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts the ads SDK and begins loading the interstitial that onPause shows, so ads must
        // be set before the first pause.
        this.ads = new AdMobAds();
        this.ads.initialAdMob(this);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start builds a fresh, listening adapter, which pairs with stopListening in onStop.
        loadChannels();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds a new adapter, so the current one stops listening until then.
        this.mAdapter.stopListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade, R.anim.fade_out);
        // Runs on every pause, including when a player or an external link opens, so an
        // interstitial appears whenever one has finished loading.
        this.ads.showInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        this.drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; the activity is left only when the drawer is already
        // closed.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Link items hand a URL from string resources to whichever app can view it, while share
        // and about stay in-app; an ID with no case just closes the drawer.
        switch (item.getItemId()) {
            case R.id.nav_page:
                setIntentView(getString(R.string.page_link));
                break;
            case R.id.nav_site:
                setIntentView(getString(R.string.site_link));
                break;
            case R.id.nav_rate:
                setIntentView(getString(R.string.app_link));
                break;
            case R.id.nav_more:
                setIntentView(getString(R.string.more_link));
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_about:
                about();
                break;
        }
        this.drawer = findViewById(R.id.drawer_layout);
        this.drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * The version text is the version label, a space, then versionName; for example, a label of
     * "Version" and a versionName of "1.2" give "Version 1.2". If the package lookup fails, the
     * text view keeps its layout text and the dialog still opens.
     */
    private void about() {
        View view = getLayoutInflater().inflate(R.layout.dialog_about, null);
        TextView version = view.findViewById(R.id.version);
        String strVersion = "";
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            String versionName = info.versionName;
            String lan = Locale.getDefault().getLanguage();
            if (lan.equals("ar") || lan.equals("fa") || lan.equals("ku")) {
                strVersion = getString(R.string.version) + " " + versionName;
                version.setText(strVersion);
            } else {
                strVersion = getString(R.string.version) + " " + versionName;
                version.setText(strVersion);
            }
        }
        aboutApp(view);
    }

    /**
     * Parses the link into a URI and lets any app that can view it open it.
     */
    private void setIntentView(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    private void aboutApp(View mView) {
        // The inflated about view is the dialog's whole content, shown with the Dialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Dialog);
        builder.setView(mView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.send_message));
        // The chooser shows the app picker on every share, with share_using as its title.
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_using)));
    }

    /**
     * Chooses the column count from the current screen shape: 1920x1080, which is wider than tall,
     * gives 8 columns, and 1080x1920 gives 4. A square screen also gives 4, because the test is
     * strictly greater.
     */
    private void setGridColumns() {
        try {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            if (metrics.widthPixels > metrics.heightPixels) {
                this.mRecyclerView.setLayoutManager(new GridLayoutManager(this, 8));
            } else {
                this.mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the list once now and makes every swipe-down rebuild the adapter from the same query.
     */
    private void loadChannels() {
        initDatabase();

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatabase();
                // A fresh fade animation is attached to the grid on each refresh.
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
                mRecyclerView.setAnimation(animation);
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Rebuilds the channel adapter from mDatabase and swaps it into the grid, with each Channel
     * child of the query becoming one tile.
     */
    private void initDatabase() {
        mRecyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(true);
        // The spinner is turned on here and turned off when a logo loads successfully in
        // setChannelLogo, or in onDataChanged when the channel list is empty.
        refreshLayout.setRefreshing(true);

        FirebaseRecyclerOptions<Channel> options = new FirebaseRecyclerOptions.Builder<Channel>()
                .setQuery(mDatabase, Channel.class)
                .build();

        FirebaseRecyclerAdapter<Channel, ChannelViewHolder> adapter =
                new FirebaseRecyclerAdapter<Channel, ChannelViewHolder>(options) {

                    @Override
                    public void onDataChanged() {
                        // An empty list binds no rows, so no logo load can end the spinner; this
                        // check covers that case alone, and with items the spinner is left to
                        // setChannelLogo.
                        if (getItemCount() == 0) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_grid, parent, false);

                        return new ChannelViewHolder(view);
                    }

                    @Override
                    protected void onBindViewHolder(@NonNull ChannelViewHolder holder, int position, @NonNull final Channel model) {
                        // Captured once per bind for the click listener set below.
                        final String link = model.getChannelLink();
                        // Every bind starts a logo load, and each of these loads can turn the
                        // refresh spinner off when it succeeds.
                        holder.setChannelLogo(MainActivity.this, model.getChannelLogo());

                        // Arabic, Persian and Kurdish locales show the Arabic name and hide the
                        // French one, and every other locale does the opposite; the name that is
                        // shown is also the one passed to the player.
                        String lan = Locale.getDefault().getLanguage();
                        if (lan.equals("ar") || lan.equals("fa") || lan.equals("ku")) {
                            holder.nameChannelFr.setVisibility(View.GONE);
                            holder.setChannelNameAr(model.getChannelNameAr());
                            holder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Link length picks the player: 5 characters or fewer does
                                    // nothing, 6 to 11 opens YTPlayer, and 12 or more opens
                                    // PlayerActivity. For example, an 11-character link goes to
                                    // YTPlayer and a 40-character link goes to PlayerActivity.
                                    if (link.length() != 0 && link.length() > 5) {
                                        String channelName = model.getChannelNameAr();
                                        if (link.length() <= 11) {
                                            Intent intent = new Intent(MainActivity.this, YTPlayer.class);
                                            intent.putExtra("channelName", channelName);
                                            intent.putExtra("linkStream", link);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                                            intent.putExtra("channelName", channelName);
                                            intent.putExtra("linkStream", link);
                                            // Both players get the same channelName and linkStream
                                            // extras; only PlayerActivity also gets this action
                                            // string.
                                            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            holder.nameChannelAr.setVisibility(View.GONE);
                            holder.setChannelNameFr(model.getChannelNameFr());
                            holder.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same length rule as the branch above, with the French name
                                    // sent as channelName.
                                    if (link.length() != 0 && link.length() > 5) {
                                        String channelName = model.getChannelNameFr();
                                        if (link.length() <= 11) {
                                            Intent intent = new Intent(MainActivity.this, YTPlayer.class);
                                            intent.putExtra("channelName", channelName);
                                            intent.putExtra("linkStream", link);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                                            intent.putExtra("channelName", channelName);
                                            intent.putExtra("linkStream", link);
                                            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
        // A new adapter is built and starts listening each time this runs (onStart and every swipe
        // refresh); the one it replaces stops listening first.
        if (this.mAdapter != null) {
            this.mAdapter.stopListening();
        }
        this.mAdapter = adapter;
        adapter.startListening();
        adapter.notifyDataSetChanged();
        this.mRecyclerView.setAdapter(adapter);
    }

    /**
     * An inner, non-static class, so setChannelLogo can reach the activity's refreshLayout.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only one of the two name views shows in each row, chosen in onBindViewHolder.
         */
        final TextView nameChannelAr;
        final TextView nameChannelFr;
        final View mView;
        final ImageView logoChannel;
        final LinearLayout root;

        ChannelViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.logoChannel = mView.findViewById(R.id.channelLogo);
            this.nameChannelAr = this.mView.findViewById(R.id.channelNameAr);
            this.nameChannelFr = this.mView.findViewById(R.id.channelNameFr);
            this.root = this.mView.findViewById(R.id.root);
        }

        void setChannelNameFr(String channelNameFr) {
            this.nameChannelFr.setText(channelNameFr);
        }

        void setChannelNameAr(String channelNameAr) {
            this.nameChannelAr.setText(channelNameAr);
        }

        /**
         * Loads the logo URL into the tile with Picasso. Success stops the refresh spinner even
         * while other tiles are still loading, so the first logo to arrive ends it.
         */
        void setChannelLogo(final Context context, final String channelLogo) {
            try {
                Picasso.with(context).load(channelLogo).into(logoChannel, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(true);
                        Picasso.with(context).load(channelLogo).into(logoChannel);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
