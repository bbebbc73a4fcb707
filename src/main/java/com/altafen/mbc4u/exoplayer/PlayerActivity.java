package com.altafen.mbc4u.exoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the stream at the "linkStream" extra, titled with "channelName". ExoPlayer is not served
 * here, so the framework's VideoView does the playing.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("channelName"));
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("linkStream")));
        setContentView(videoView);
        // start() before the stream is prepared only records the wish to play, and VideoView
        // begins playback once preparation ends.
        videoView.start();
    }
}
