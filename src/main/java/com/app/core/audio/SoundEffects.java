package com.app.core.audio;

public final class SoundEffects {
    /**
     * Created when the class loads, so the first use of SoundEffects also creates the shared
     * engine through AudioHolder.
     */
    public static SoundEffects instance = new SoundEffects();

    private final SoundResource clickSound;

    private SoundEffects() {
        // makes sure the audio engine exists
        AudioHolder.INSTANCE.getAudio();
        this.clickSound = new SoundResource("camera_click.ogg");
    }

    /**
     * Retrieves a SoundResource for the click sound.
     *
     * @return the click sound resource.
     */
    public final SoundResource getClickSound() {
        return clickSound;
    }

    public final void playClick() {
        AudioHolder.INSTANCE.getAudio().play(this.clickSound, 0f, 1f, null);
    }
}
