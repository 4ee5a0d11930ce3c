package com.app.core.audio;

import com.a.a.config.Action;

/**
 * An audio central is responsible for playing any sounds used by
 * an application.
 */
public interface AudioCentral extends Action {
    /**
     * Ensures that a given sound file is loaded.
     *
     * @param resource The sound resource.
     */
    void prepare(SoundResource resource);

    /**
     * Actually plays the sound.
     *
     * @param resource the resource to play.
     * @param pan      pan balance
     * @param volume   volume for both channels
     * @param handle   the playback Handle object that's associated with this playback.
     */
    void play(SoundResource resource, float pan, float volume, PlaybackHandle handle);
}
