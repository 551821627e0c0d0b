package com.pelralia.sumeidamower.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time; a new sound stops the one before.
 */
public class MusicUtil {

    private static MusicUtil sInstance;
    private Context mContext;
    private MediaPlayer mPlayer;

    private MusicUtil(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized MusicUtil getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used, and later contexts are ignored.
            sInstance = new MusicUtil(context);
        }
        return sInstance;
    }

    public void playResource(int resId) {
        playResource(resId, 1.0f);
    }

    /**
     * @param volume 0 to 1
     */
    public synchronized void playResource(int resId, float volume) {
        // The previous player is released first, so only one sound plays. A finished player is
        // kept until the next play or until release().
        release();
        // null when the resource can't be played
        mPlayer = MediaPlayer.create(mContext, resId);
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
            mPlayer.start();
        }
    }

    public synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
