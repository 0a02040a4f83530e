/*
 * Stand-in for ExoPlayer's SimpleExoPlayer, written for this project: it plays a local file
 * through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

public class SimpleExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private boolean playWhenReady;

    public SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /**
     * This prepares a Uri synchronously and only logs failures. ExoPlayer instead prepares a
     * MediaSource asynchronously and reports errors to its listeners.
     */
    public void prepare(Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            prepared = true;
            setPlayWhenReady(playWhenReady);
        } catch (Exception e) {
            Log.e("SimpleExoPlayer", "cannot play " + uri + ": " + e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }
}
