package com.app.core.audio;

/**
 * A handle that can be used to know about the playback of audio.
 */
public final class PlaybackHandle {
    private int playId;

    /**
     * Receives the SoundPool stream id. 0 means playback failed.
     */
    final synchronized void setPlayId(int id) {
        playId = id;
    }
}
