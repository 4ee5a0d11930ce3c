/*
 * Exercises GlRenderer's shutter and review buttons on a 640x480 screen. setUp gives it one camera
 * frame, and shoot taps the shutter, runs the background looper where the photo is written, and
 * draws once more. Clicks are counted from the SoundPool shadow and settings are changed in the
 * app's eaw_race_pilot preferences. The photo numbering LiveFx0001 and LiveFx0002 depends on the
 * tests starting with an empty DCIM/LiveFX.
 */
package com.ixbetor.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.a.a.config.AppHost;
import com.a.a.config.LicenseController;
import com.app.core.audio.AudioHolder;
import com.app.core.audio.SoundEffects;
import com.android.internal.os.BackgroundThread;
import com.a.a.effects.LaunchEffect;
import com.a.a.time.Stopwatch;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest {
	private AppHost rig;

	@Before
	public void setUp() {
		rig = new AppHost(1).showSurfaces(640, 480);
		// A frame has to arrive before the shutter has anything to save.
		rig.frame(new byte[640 * 480 * 3 / 2]);
	}

	private static QuadMesh button(float y) {
		// Builds the quad of a left-edge button at output y; 0.6275 is the shutter and 0.83 the
		// review button as tapped here.
		return SceneManager.INSTANCE.getOutputSize().withAlignment(0.02f, y, 0.15f, 0.15f, 2, 1);
	}

	private static int clicks() {
		// Counts the sounds recorded as played by the pool behind the audio delegate, reached
		// through private fields.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(AudioHolder.INSTANCE.getAudio(), "delegate"), "pool");
		return ((List<?>) ReflectionHelpers.getField(shadowOf(pool), "playedSounds")).size();
	}

	private File shoot() {
		rig.tap(button(0.6275f));
		// Drains the background thread's looper so the save finishes before the next draw.
		shadowOf(BackgroundThread.get().getLooper()).idle();
		rig.draw();
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LiveFX");
	}

	@Test
	public void shutterSavesPhotoClicksAndReviewOpensIt() throws Exception {
		((AudioManager) rig.activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int clicks = clicks();
		// the review button's fader waits for a photo
		Stopwatch fader = ReflectionHelpers.getField(SceneManager.INSTANCE.getEffect(), "pageFader");
		// The review fader stays idle until a photo exists.
		assertFalse(fader.isRunning());

		File photo = new File(shoot(), "LiveFx0001.jpg");
		assertTrue(fader.isRunning());
		assertEquals("samplesoft", new ExifInterface(photo.getAbsolutePath()).getAttribute(ExifInterface.TAG_MAKE));
		// The shutter played exactly one click.
		assertEquals(clicks + 1, clicks());
		assertTrue(LicenseController.instance.hasPendingUri());

		rig.tap(button(0.83f));
		Intent viewer = shadowOf(rig.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		// The viewer gets the content uri that MediaProvider builds from the photo's file name.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getName()), viewer.getData());

		// With SHUTTER_SOUND off, the second shot adds no click, yet a direct playClick still
		// plays one.
		rig.activity.getSharedPreferences("eaw_race_pilot", Context.MODE_PRIVATE).edit().putBoolean("SHUTTER_SOUND", false).commit();
		assertTrue(new File(shoot(), "LiveFx0002.jpg").exists());
		assertEquals(clicks + 1, clicks());
		SoundEffects.instance.playClick();
		rig.idle();
		assertEquals(clicks + 2, clicks());
	}

	@Test
	public void previewAnimationShowsThePhotoWhenOnAndLeavesAfterItsTime() {
		List<?> layers = ((MainScene) SceneManager.INSTANCE.getScene()).getRootElement().getLayers();
		shoot();
		// With the preview animation on, a shot puts a LaunchEffect layer first.
		assertTrue(layers.get(0) instanceof LaunchEffect);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1200));
		// After 1200 ms, two draws remove the layer.
		rig.draw();
		rig.draw();
		assertTrue(layers.isEmpty());

		// With ENABLE_PREVIEW_ANIM off, no layer is added and a toast reports the photo instead.
		rig.activity.getSharedPreferences("eaw_race_pilot", Context.MODE_PRIVATE).edit().putBoolean("ENABLE_PREVIEW_ANIM", false).commit();
		shoot();
		assertTrue(layers.isEmpty());
		assertEquals("Photo taken!", ShadowToast.getTextOfLatestToast());
	}
}
