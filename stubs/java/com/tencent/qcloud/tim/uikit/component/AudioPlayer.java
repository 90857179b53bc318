/*
 * Stand-in for TUIKit's (com.tencent.qcloud.tim.uikit) player of voice messages. The chat
 * stand-in shows text only, so nothing is ever playing; stopPlay releases a player if one is.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

public final class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer mPlayer;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
