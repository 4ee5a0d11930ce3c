/*
 * Wraps a SilentAudioCentral or SoundPoolAudioCentral, filters out null sounds and scales each
 * volume through a VolumeRamp before passing the call on.
 */
package com.app.core.audio;

public final class VolumeAudioCentral implements AudioCentral {
    private final VolumeRamp volumeRamp = new VolumeRamp();
    private final AudioCentral delegate;

    /**
     * Constructs a new VolumeAudioCentral with a given audio engine.
     *
     * @param mode the desired audio engine mode.
     */
    public VolumeAudioCentral(int mode) {
        // Starting the ramp sets its level to full (3 of 3), so a volume of 0.8 stays 0.8 and a
        // volume of 1.5 is capped to 1.
        volumeRamp.start(true);

        AudioCentral audio;
        switch (mode) {
            case AudioMode.SILENT:
                audio = new SilentAudioCentral();
                break;
            case AudioMode.SOUND_POOL:
                audio = new SoundPoolAudioCentral();
                break;
            // Any mode that is not recognised falls back to the SoundPool engine.
            default:
                audio = new SoundPoolAudioCentral();
                break;
        }
        delegate = audio;
    }

    @Override
    public final void prepare(SoundResource sound) {
        if (sound != null) {
            delegate.prepare(sound);
        }
    }

    /**
     * Actually plays the sound.
     */
    @Override
    public final void play(SoundResource sound, float pan, float volume,
            PlaybackHandle phandle) {
        if (sound != null) {
            volume = volumeRamp.rampVolume(volume);
            // A ramped volume of zero or less is dropped here, so the delegate never gets a silent
            // request.
            if (!(volume <= 0.f)) {
                delegate.play(sound, pan, volume, phandle);
            }
        }
    }

    @Override
    public final void onDone() {
        delegate.onDone();
    }
}
