/*
 * Drives MainScene and its overlay screens through AppHost taps and frames, checking what each
 * control does. The arrows step through the effects with wrap-around, and the top-right button
 * opens a paged effect list. +fx and -fx build the custom chain up to six effects. A touch sets
 * the effect's point, play/pause freezes the effect clock, and Back pauses the scene clocks. A
 * shared filter code loads and is selected by name. press() places a 0.15 square at x 0.02 on a
 * row and edge of SceneManager's output. batch() finds draws by order: 100 is the current effect,
 * 4000 the name overlay. EffectManager is shared, so emptyCustomChain runs before and after every
 * test.
 */
package com.ixbetor.livefx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.SystemClock;

import com.a.a.config.AppHost;
import com.a.a.config.LicenseController;
import com.a.a.host.MainScreen;
import com.a.a.host.PagedListScreen;
import com.a.a.time.Stopwatch;
import com.app.core.identity.PackageIdentity;
import com.eawapps.livefxfull.R;
import com.ixbetor.graphics.DrawList;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.EffectChain;
import com.ixbetor.graphics.EffectCodec;
import com.ixbetor.graphics.QuadMesh;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The effect view and the two overlay screens, run as the device would: MainActivity starts, the
 * test plays the GL thread (surface calls, queued events, frames) and taps the GL view.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
	/**
	 * Vertical offsets of the button rows within the output, passed as the y of withAlignment.
	 */
	private static final float ROW_ARROWS = 0.425f, ROW_FX = 0.2225f, ROW_TOP = 0.02f;
	/**
	 * Passed as withAlignment's edge argument, putting a button at the left or right side.
	 */
	private static final int LEFT = 1, RIGHT = 2;

	private AppHost host;
	private EffectManager effects;

	@Before
	public void setUp() {
		host = new AppHost(1).showSurfaces(1280, 720);
		effects = EffectManager.INSTANCE;
		// Run here as well as @After, so a test still starts empty if an earlier one ended
		// mid-way.
		emptyCustomChain();
		host.draw();
	}

	/**
	 * EffectManager outlives a test: each starts and ends with an empty custom chain.
	 */
	@After
	public void emptyCustomChain() {
		// Six undos cover the most the chain may hold, as plusAndMinusFxBuildTheCustomChain shows.
		for (int i = 0; i < 6; i++)
			custom().undoEffect();
	}

	/**
	 * A MainScreen button: its row and the edge it sits on.
	 */
	private void press(float row, int edge) {
		host.tap(SceneManager.INSTANCE.getOutputSize().withAlignment(0.02f, row, 0.15f, 0.15f, edge, 1));
	}

	/**
	 * The effect list's hit targets: its tiles, then the next and previous arrows.
	 */
	private void tapListTarget(int index) {
		// Index 0 to 5 are tiles; 6 is the next arrow and 7 the previous arrow.
		host.tap(((HitTarget) list().hitTargets.get(index)).getBounds());
	}

	private PagedListScreen list() {
		return (PagedListScreen) SceneManager.INSTANCE.getEffect();
	}

	private MainScene scene() {
		return (MainScene) SceneManager.INSTANCE.getScene();
	}

	private DrawableTree current() {
		return scene().getCurrentLayer();
	}

	private EffectChain custom() {
		// The custom chain is the first EffectChain that reports isCacheable. Null if there is
		// none.
		for (Object e : effects.getEffects())
			if (e instanceof EffectChain && ((EffectChain) e).isCacheable())
				return (EffectChain) e;
		return null;
	}

	/**
	 * The first batch with that draw order, or null when nothing was drawn at that order, as while
	 * the list is open.
	 */
	private static DrawList.Batch batch(Scene scene, int order) {
		for (DrawList.Batch b : scene.getCamera().getBatches())
			if (b.getOrder() == order)
				return b;
		return null;
	}

	private int playPauseIcon() {
		for (DrawList.Batch b : SceneManager.INSTANCE.getEffect().getCamera().getBatches()) {
			// Only the first texture source of each batch is compared. The result is 0 when
			// neither icon is in the frame.
			int id = b.getMeshes().getTextureSources()[0];
			if (id == R.raw.og_play || id == R.raw.og_pause)
				return id;
		}
		return 0;
	}

	private static void advance(long millis) {
		// Moves Robolectric's clock, which SystemClock.uptimeMillis and the stopwatches here read.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
	}

	@Test
	public void effectViewShowsTheSelectedEffectWithItsNameAndHint() {
		// Before any tap, effect 0 is selected and drawn at order 100.
		assertSame(effects.getEffect(0), batch(scene(), 100).getDrawable());
		press(ROW_ARROWS, RIGHT);
		host.draw();
		assertEquals("One Colour", current().getPrimaryName());
		assertSame(current(), batch(scene(), 100).getDrawable());
		// the name overlay holds one glyph quad (6 indices) per character of the name
		assertEquals(6 * "One Colour".length(), batch(scene(), 4000).getMeshes().getIndexCounts()[0]);
		// Selecting an effect also shows its hint as a toast.
		assertEquals("Touch image to set colour", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void effectListPagesSelectsAndGoesBack() {
		press(ROW_TOP, RIGHT);
		// six tiles and the two arrows, each once
		assertEquals(8, list().hitTargets.size());
		host.draw();
		// While the list covers the view, the effect is not drawn at all.
		assertNull(batch(scene(), 100));
		tapListTarget(6);
		assertEquals(1, (int) ReflectionHelpers.getField(list(), "pageIndex"));
		// A tile maps to page × 6 + tile, so tile 0 on page 1 selects effect 6.
		tapListTarget(0);
		assertTrue(SceneManager.INSTANCE.getEffect() instanceof MainScreen);
		assertSame(effects.getEffect(6), current());
		host.draw();
		assertSame(current(), batch(scene(), 100).getDrawable());

		// the list opens again at that page; its back arrow wraps, and Back changes nothing
		press(ROW_TOP, RIGHT);
		assertEquals(1, (int) ReflectionHelpers.getField(list(), "pageIndex"));
		// From page 1, two taps on the previous arrow go to 0 and then wrap to the last page. For
		// example, 34 effects give (34 + 5) / 6 = 6 pages, so index 5.
		tapListTarget(7);
		tapListTarget(7);
		int pages = (effects.getEffectCount() + 5) / 6;
		assertEquals(pages - 1, (int) ReflectionHelpers.getField(list(), "pageIndex"));
		// Back on the list returns to MainScreen without changing the selection.
		host.activity.onBackPressed();
		assertTrue(SceneManager.INSTANCE.getEffect() instanceof MainScreen);
		assertSame(effects.getEffect(6), current());
		host.draw();
		assertNotNull(batch(scene(), 100));
	}

	@Test
	public void arrowButtonsStepThroughTheEffects() {
		// From effect 0, two steps right reach 2 and one step left gives 1. Two more left reach 0
		// and then wrap to the last effect.
		press(ROW_ARROWS, RIGHT);
		press(ROW_ARROWS, RIGHT);
		assertSame(effects.getEffect(2), current());
		press(ROW_ARROWS, LEFT);
		assertSame(effects.getEffect(1), current());
		press(ROW_ARROWS, LEFT);
		press(ROW_ARROWS, LEFT);
		assertSame(effects.getEffect(effects.getEffectCount() - 1), current());
	}

	/**
	 * Opens the +fx list and picks the built-in effect shown on that tile of its first page.
	 */
	private void addEffect(int tile) {
		press(ROW_FX, LEFT);
		// More than six targets means the list opened with its tiles and arrows.
		assertTrue(list().hitTargets.size() > 6);
		tapListTarget(tile);
		assertTrue(SceneManager.INSTANCE.getEffect() instanceof MainScreen);
	}

	@Test
	public void plusAndMinusFxBuildTheCustomChain() {
		DrawableTree[] builtIn = effects.getVisibleEffects();
		// +fx does nothing on a built-in effect
		press(ROW_FX, LEFT);
		assertTrue(SceneManager.INSTANCE.getEffect() instanceof MainScreen);
		// Selects the custom chain by its name, the only state in which +fx opens the list.
		LicenseController.instance.applyFilter("Custom");
		host.draw();
		assertSame(custom(), current());

		addEffect(2);
		// A single-effect chain is named after that effect plus " (Custom)". -fx takes it away and
		// leaves plain "Custom".
		assertEquals(builtIn[2].getPrimaryName() + " (Custom)", custom().getPrimaryName());
		press(ROW_FX, RIGHT);
		assertEquals("Custom", custom().getPrimaryName());

		addEffect(1);
		addEffect(2);
		// past two effects the shop must be unlocked (PurchaseGatesTest)
		Shop.findItem(new PackageIdentity().getText()).setState(ShopItem.PurchaseState.PURCHASED);
		// tile % 6 picks tiles 3, 4, 5 and 0, bringing the chain from two effects to six.
		for (int tile = 3; tile <= 6; tile++)
			addEffect(tile % 6);
		assertEquals("Custom (6 effects)", custom().getPrimaryName());
		// at six the list stays shut and the limit dialog shows
		press(ROW_FX, LEFT);
		assertTrue(SceneManager.INSTANCE.getEffect() instanceof MainScreen);
		assertEquals("Limit hit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void touchOnTheEffectViewSetsTheEffectsPoint() {
		QuadMesh view = scene().getOutputSize();
		// the centre of the view's top left quarter
		host.tap(view.withAlignment(0, 0, view.getWidth() / 2, view.getHeight() / 2, 1, 1));
		PointF p = LicenseController.instance.takeTouchPoint();
		assertEquals(0.25f, p.x, 0.01f);
		assertEquals(0.25f, p.y, 0.01f);
	}

	@Test
	public void playPauseStopsAndRestartsTheEffectClock() {
		// The stopwatch returned by getPrefs is the effect clock that play/pause drives.
		Stopwatch clock = LicenseController.instance.getPrefs();
		press(ROW_TOP, LEFT);
		assertFalse(clock.isRunning());
		long stopped = clock.getElapsedMillis();
		// With the clock stopped, neither 500 ms nor a frame moves it.
		advance(500);
		host.draw();
		assertEquals(stopped, clock.getElapsedMillis());
		assertEquals(R.raw.og_play, playPauseIcon());

		press(ROW_TOP, LEFT);
		assertTrue(clock.isRunning());
		// running, the icon shows on every frame: draw when a blinking one would show too
		advance(1500 - SystemClock.uptimeMillis() % 1000);
		host.draw();
		assertTrue(clock.getElapsedMillis() > stopped);
		assertEquals(R.raw.og_pause, playPauseIcon());
	}

	@Test
	public void backOnMainScreenPausesTheScenes() {
		host.activity.onBackPressed();
		// Back on MainScreen leaves the activity running; only the clocks stop.
		assertFalse(host.activity.isFinishing());
		long main = scene().getClock().getElapsedMillis();
		// The overlay screen's own clock, read so both scene clocks can be checked frozen.
		long screen = ((SceneBase) SceneManager.INSTANCE.getEffect()).getClock().getElapsedMillis();
		advance(1000);
		host.draw();
		assertEquals(main, scene().getClock().getElapsedMillis());
		assertEquals(screen, ((SceneBase) SceneManager.INSTANCE.getEffect()).getClock().getElapsedMillis());
	}

	@Test
	public void sharedFilterCodeLoadsAndSelectsByName() {
		DrawableTree[] builtIn = effects.getVisibleEffects();
		// Effects go into the chain directly, without taps, just to produce a code for two
		// effects.
		custom().addEffect(builtIn[3]);
		custom().addEffect(builtIn[4]);
		String code = custom().getCode();

		LicenseController.instance.loadFilter("Shared", code);
		host.draw();
		assertEquals("Shared", current().getPrimaryName());
		// Compared as decoded effect ids, so the check holds whatever form the re-encoded code
		// takes.
		assertTrue(Arrays.equals(EffectCodec.decodeIds(code), EffectCodec.decodeIds(current().getCode())));

		// An undecodable code shows a toast and leaves the previous selection in place.
		LicenseController.instance.loadFilter("Broken", "AAAAAAAAAAA");
		host.draw();
		assertEquals("Could not load the filter", ShadowToast.getTextOfLatestToast());
		assertEquals("Shared", current().getPrimaryName());

		LicenseController.instance.applyFilter("Sepia Tone");
		host.draw();
		assertEquals("Sepia Tone", current().getPrimaryName());
		LicenseController.instance.applyFilter("Shared");
		host.draw();
		assertEquals("Shared", current().getPrimaryName());
		// Removes the loaded "Shared" effect, since EffectManager keeps it into later tests.
		effects.removeCustomEffect(current());
	}
}
