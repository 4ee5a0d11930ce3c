/*
 * Implements every audio call as a no-op, so nothing is loaded or played and onDone has nothing to
 * release.
 */
package com.app.core.audio;

/**
 * Silently discards sound requests.
 */
final class SilentAudioCentral implements AudioCentral {
    @Override
    public final void onDone() {
    }

    @Override
    public final void prepare(SoundResource resource) {
    }

    @Override
    public final void play(SoundResource resource, float pan, float volume,
            PlaybackHandle phandle) {
    }
}
