/*
 * Plays sound assets through a single SoundPool, loading each file on first use and caching its
 * sample id by file name. Both prepare and playback go through loadSound, so a file is opened only
 * once. play hands the work to UiPoster as a Runnable, and the volume cap and SoundPool.play call
 * happen when that Runnable runs. Once onDone releases the pool, later prepare or playback calls
 * log a warning and do nothing.
 */
package com.app.core.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.a.a.config.AssetHolder;
import com.a.a.config.UiPoster;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays sounds through the platform's SoundPool.
 */
final class SoundPoolAudioCentral implements AudioCentral {
    private static final String TAG = "SoundPoolAudioCentral";

    private SoundPool pool;
    /**
     * Maps asset file names to SoundPool sample ids. Entries are added only after a successful
     * load, so a file that failed to load is tried again on the next request.
     */
    public final HashMap soundIds;

    public SoundPoolAudioCentral() {
        soundIds = new HashMap();
        // Allows up to 20 simultaneous streams. 0 is the default sample-rate quality.
        pool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public final void onDone() {
        releaseAll();
    }

    /**
     * Clears the cache before dropping the pool, because the cached ids belong to that pool and
     * mean nothing to any other pool.
     */
    private synchronized void releaseAll() {
        this.soundIds.clear();
        pool.release();
        pool = null;
    }

    /**
     * Returns the cached or newly loaded sample id. It returns -1 when the pool is gone, no
     * AssetManager is available, the asset can't be opened, or an IOException occurs, and callers
     * treat any negative id as nothing to play.
     */
    private synchronized int loadSound(String resource_name) {
        int sound_id;
        if (pool == null) {
            sound_id = -1;
        } else {
            Integer result = (Integer) soundIds.get(resource_name);
            if (result != null) {
                sound_id = result.intValue();
            } else {
                try {
                    AssetManager mAssetManager = AssetHolder.Instance.getAssets();
                    if (mAssetManager == null) {
                        Log.e(TAG, "Services.Instance.getAssetManager() == null");
                        sound_id = -1;
                        return sound_id;
                    }

                    AssetFileDescriptor sound_file_fd = mAssetManager.openFd(resource_name);
                    if (sound_file_fd == null) {
                        Log.e(TAG, "Failed to load the sound asset " + resource_name);
                        sound_id = -1;
                        return sound_id;
                    }

                    // Loads with priority 1 and closes the descriptor before caching the id. If
                    // close throws, the id is not cached and -1 is returned.
                    sound_id = pool.load(sound_file_fd, 1);
                    sound_file_fd.close();
                    this.soundIds.put(resource_name, sound_id);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to load the sound asset " + resource_name, e);
                    sound_id = -1;
                }
            }
        }

        return sound_id;
    }

    @Override
    public final synchronized void prepare(SoundResource resource) {
        if (resource == null) {
            Log.w(TAG, "ensureSoundPreped called with null");
        } else if (pool == null) {
            Log.w(TAG, "Can't prep sound, no sound pool");
        } else {
            loadSound(resource.getFileName());
        }
    }

    private synchronized void playSound(SoundResource resource, float volume,
            PlaybackHandle phandle) {
        if (pool == null) {
            Log.w(TAG, "Can't play sound, no sound pool");
        } else {
            int sound_id = loadSound(resource.getFileName());
            if (sound_id >= 0) {
                // SoundPool volumes run from 0 to 1, so larger values are capped here, and the
                // same value is used for both channels.
                if (volume > 1.f) volume = 1.f;

                // The variant is passed as the loop count, and the only constructor sets it to 0,
                // which plays the sound once. A stream id of 0 means SoundPool failed to play, and
                // that 0 is still stored in the handle.
                int play_id = pool.play(
                        sound_id, volume, volume, /* volume */
                        0, /* priority */
                        resource.getVariant(), /* loop */
                        1.f /* rate */
                );
                if (phandle != null) {
                    phandle.setPlayId(play_id);
                }

                if (play_id == 0) {
                    Log.e(TAG, "Playback failed");
                }
            }
        }
    }

    @Override
    public final synchronized void play(final SoundResource resource, float pan,
            final float volume, final PlaybackHandle phandle) {
        UiPoster.post((new Runnable() {
            @Override
            public final void run() {
                playSound(resource, volume, phandle);
            }
        }));
    }
}
