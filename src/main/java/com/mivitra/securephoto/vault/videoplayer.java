/*
 * Decrypts one vault video into a fixed file in the app cache and plays it with ExoPlayer as soon
 * as it is ready. On close it releases the player and deletes that file. The video is picked by
 * index from the static VideoShowCase.videoPaths list, so the caller must pass a valid position
 * extra.
 */
package com.mivitra.securephoto.vault;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mivitra.securephoto.vault.videoEncryption.EncryptAndPlay;

import java.io.File;

/**
 * Plays the video at the "position" extra of VideoShowCase.videoPaths, decrypted into the cache
 * for as long as the player is open.
 */
public class videoplayer extends BaseActivity {

    public static SimpleExoPlayerView simpleExoPlayerView;
    File playFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        simpleExoPlayerView = findViewById(R.id.player_view);

        File video = VideoShowCase.videoPaths.get(getIntent().getIntExtra("position", 0));
        // One fixed name, so each opening writes over the last decrypted copy.
        playFile = new File(getCacheDir(), "play.mp4");
        try {
            new EncryptAndPlay(this).downloadAndDecrypt(video.getAbsolutePath(), playFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "cannot decrypt " + video + ": " + e);
        }
        SimpleExoPlayer player = new SimpleExoPlayer(this);
        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.prepare(Uri.fromFile(playFile));
    }

    @Override
    protected void onDestroy() {
        // The player is released before the file it reads from is deleted.
        if (simpleExoPlayerView.getPlayer() != null) {
            simpleExoPlayerView.getPlayer().release();
            simpleExoPlayerView.setPlayer(null);
        }
        playFile.delete();
        super.onDestroy();
    }
}
