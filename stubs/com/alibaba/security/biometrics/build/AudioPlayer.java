/*
 * Stand-in for the Alibaba biometrics SDK's prompt player (not served), over the platform's
 * MediaPlayer: plays one raw sound at a time.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.media.MediaPlayer;

import com.alibaba.security.biometrics.util.LogUtil;

public class AudioPlayer {
    private final Context context;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void play(int rawId) {
        stop();
        try {
            player = MediaPlayer.create(context, rawId);
            if (player != null) {
                player.start();
            }
        } catch (Throwable e) {
            LogUtil.e("play " + rawId + ": " + e);
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
