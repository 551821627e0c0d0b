/*
 * Reads the video path from the starting intent, attaches a MediaController for play, pause and
 * seek, and starts playback at once. onDestroy stops playback so the player lets go of the video
 * when the screen closes.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;

/**
 * Plays the video passed as "video_path" with the standard media controls.
 */
public class InstrVideoPlayerActivity extends BaseGpsErrorActivity {

    private VideoView mVideoView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_instr_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.instruction_videos));
        String videoPath = getIntent().getStringExtra("video_path");
        mVideoView = (VideoView) findViewById(R.id.video_player_vv);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(videoPath);
        // VideoView begins playing once the file is ready, so start can follow setVideoPath
        // directly with no wait for preparation.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
