/*
 * Holds integer mode constants. The private constructor prevents instances.
 */
package com.app.core.audio;

/**
 * Audio engine modes for VolumeAudioCentral.
 */
public final class AudioMode {
    public static final int DEFAULT = 0;
    public static final int SILENT = 1;
    public static final int SOUND_POOL = 2;

    private AudioMode() { }
}
