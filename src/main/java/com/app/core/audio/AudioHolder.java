package com.app.core.audio;

/**
 * Holds on to the audio engine for other audio loving components.
 */
public enum AudioHolder {
    INSTANCE;

    private VolumeAudioCentral audio;

    public final synchronized VolumeAudioCentral getAudio() {
        if (audio == null) {
            audio = new VolumeAudioCentral(AudioMode.DEFAULT);
        }
        return audio;
    }

    /**
     * After a release, the next getAudio call builds a fresh engine. Both methods share the enum's
     * lock.
     */
    public final synchronized void releaseAudio() {
        if (audio != null) {
            audio.onDone();
            audio = null;
        }
    }
}
