package com.altafen.mbc4u.ytplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Plays the YouTube video whose id is the "linkStream" extra, titled with "channelName". The
 * YouTube player library is not served here, so a WebView shows the video's embed page.
 */
public class YTPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("channelName"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The extra is appended unchanged, so it must be a bare video id such as aqz-KE-bpKQ and
        // not a full URL.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("linkStream"));
    }
}
