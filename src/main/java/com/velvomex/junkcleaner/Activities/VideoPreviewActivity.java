/*
 * Plays a local video file named by the video_path extra in a VideoView with standard playback
 * controls, or shows an error text when no file exists at that path; a close button finishes the
 * activity.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvomex.junkcleaner.R;

import java.io.File;

public class VideoPreviewActivity extends Activity {
    String videoPath = "/sdcard/check.mp4";
    TextView errorText;
    ImageView closeButton;
    private boolean hideFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        Bundle bundle = getIntent().getExtras();
        errorText = findViewById(R.id.error_text);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPreviewActivity.this.finish();
            }
        });
        // Without extras or without the key, the built-in default path stays in use.
        if (bundle != null)
            videoPath = bundle.getString("video_path", "/sdcard/check.mp4");
        VideoView videoView = findViewById(R.id.VideoView);
        // Playback is set up only for an existing file; otherwise the video view is left without a
        // source and the error text is shown instead.
        boolean exists = (new File(videoPath)).exists();
        if (exists) {
            videoView.setVideoPath(videoPath);
            videoView.start();
            videoView.setKeepScreenOn(true);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            // The controller is anchored to the video view so its play, pause and seek controls
            // appear over it.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            errorText.setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }

    }


}
