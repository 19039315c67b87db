/*
 * A full-screen player built in code rather than from a layout: a black FrameLayout holds a
 * centred VideoView, with a MediaController anchored to it. Playback starts as soon as the player
 * is prepared. The activity finishes when the video ends or fails, and onPause pauses the video.
 */
package com.dranoren.digitallife.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video at the URL of extra {@value #VIDEO_URL_EXTRA} full screen, with playback
 * controls; closes when the video ends or can't be played.
 */
public class FullScreenVideoActivity extends AppCompatActivity {
    private static final String TAG = "FullScreenVideoActivity";
    public static final String VIDEO_URL_EXTRA = "videoUrl";

    private VideoView videoView;

    public static Intent buildFullScreenVideoIntent(Context context, String url) {
        Intent intent = new Intent(context, FullScreenVideoActivity.class);
        intent.putExtra(VIDEO_URL_EXTRA, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // An opaque black ARGB value, so any letterbox area around the video is black.
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them only for
        // a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // All listeners are set before setVideoURI below starts preparing, so none of the
        // callbacks is missed.
        videoView.setOnPreparedListener(player -> videoView.start());
        videoView.setOnCompletionListener(player -> finish());
        videoView.setOnErrorListener((player, what, extra) -> {
            Log.e(TAG, "Error playing video: " + what + "/" + extra);
            finish();
            // Returning true marks the error as handled, so the completion listener isn't called
            // on top of it.
            return true;
        });
        // The extra must be present, because Uri.parse throws on null; buildFullScreenVideoIntent
        // always sets it.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(VIDEO_URL_EXTRA)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the playback position and stops playback while the screen is not in the
        // foreground.
        videoView.pause();
    }
}
