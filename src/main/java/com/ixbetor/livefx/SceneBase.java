/*
 * Runs one scene's per-frame cycle: sensor and touch events arrive through the Android listener
 * callbacks and are cached, then each update call maps the cached touches into scene coordinates
 * and dispatches them to the registered hit targets. Update then fills the one reused SensorFrame
 * and hands it first to the subclass hook and then to every frame listener. The frame's state
 * matrix is reset once per update and restored before each listener, and the listener list is
 * walked under a lock that onDone also takes. Frame times come from a clock that resume and pause
 * drive, and hit testing reads screen and output sizes from SceneManager.INSTANCE.
 */
package com.ixbetor.livefx;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.config.Action;
import com.a.a.time.Stopwatch;
import com.a.a.time.UptimeStopwatch;
import com.ixbetor.graphics.Camera;
import com.ixbetor.graphics.QuadMesh;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Defines the basic hooks for a scene.
 * 
 *
 */
public class SceneBase implements SensorEventListener, View.OnTouchListener, Action, Scene {

    /**
     * Filled by addFrameListener and drained at the start of the next update.
     */
    private final ArrayList pendingFrameListeners = new ArrayList();
    protected final ArrayList frameListeners = new ArrayList();
    /**
     * Tested in insertion order, so where bounds overlap the earlier target gets the touch.
     */
    protected final ArrayList hitTargets = new ArrayList();
    protected final Camera camera = new Camera();

    private final Lock listLock = new ReentrantLock();
    private SceneManager sceneManager;
    private long lastFrameTime;
    private Stopwatch clock;
    /**
     * One instance reused on every update, so a frame returned by update changes on the next call.
     */
    private SensorFrame frame;
    /**
     * Written by onSensorChanged and read by update; volatile so update sees the latest write
     * across threads. It is still null when the constructor builds the frame.
     */
    private volatile SensorEvent lastSensorEvent;
    private final TouchBuffer touchTracker = new TouchBuffer();

    public SceneBase() {
        clock = new UptimeStopwatch();
        frame = new SensorFrame(this, camera, lastSensorEvent, touchTracker);
    }

    @Override
    public final void setSceneManager(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    /**
     * A binding with only a HitHandler never fires on a hit action (ACTION_MOVE). It fires for any
     * other touch inside its bounds.
     */
    public HitTarget addHitTarget(QuadMesh target, HitHandler handler) {
        // The returned link is the handle removeHitTarget needs to undo this binding.
        HitTarget link = new HitTarget();
        link.setBounds(target);
        link.setHandler(handler);
        hitTargets.add(link);
        return link;
    }

    public final HitTarget addHitTarget(QuadMesh target, HitListener handler) {
        HitTarget link = new HitTarget();
        link.setBounds(target);
        link.setListener(handler);
        hitTargets.add(link);
        return link;
    }

    public final void removeHitTarget(HitTarget hitTarget) {
        // Removes the first entry equal to the given link; an unknown link leaves the list
        // unchanged.
        hitTargets.remove(hitTarget);
    }

    @Override
    public final ArrayList getFrameListeners() { return frameListeners; }

    @Override
    public final Camera getCamera() {
        return camera;
    }


    protected final Stopwatch getClock() {
        return clock;
    }

    protected final void setClock(Stopwatch clockOverride) {
        // Replaces the source of frame times; resume and pause then start and pause the new clock.
        clock = clockOverride;
    }

    // ========= OPERATION METHODS ============= //

    /**
     * Updates the scene and broadcasts a sensor frame object to all frame listeners.  A frame listener can be any
     * object that acts on the frame time or sensor values of a scene.  Also
     * notifies hit targets that were touched this frame.
     * @return The frame object just broadcast.
     */
    @Override
    public final SensorFrame update() {
        int i;

        // Each queued listener is taken out of frameListeners and told onDone before any frame
        // work happens.
        for (i = 0; i < pendingFrameListeners.size(); i++) {
            FrameListener listener = (FrameListener)pendingFrameListeners.get(i);
            frameListeners.remove(listener);
            listener.onDone();
        }
        pendingFrameListeners.clear();

        long frameTime = clock.getElapsedMillis();
        // Zero on the first frame, while lastFrameTime is still 0; for frames at 1000 ms and 1016
        // ms the delta is 16.
        long lastFrameDelta = (this.lastFrameTime == 0 ? 0 : frameTime - this.lastFrameTime);

        camera.update();

        // Swapping here fixes which recorded touches this update treats as active.
        touchTracker.swap();
        if (hitTargets.size() > 0) {
            ArrayList touches = touchTracker.getActiveTouches();
            for (int t = 0; t < touches.size(); t++) {
                Coordinate coord = (Coordinate)touches.get(t);
                String.format("%f, %f", coord.x, coord.y);
                // Maps screen pixels to scene units centered on the screen: with a 1080-pixel
                // width and an output width of 2, x=810 gives (810-540)/1080*2 = 0.5.
                float tx = (coord.x - (SceneManager.INSTANCE.getScreenWidth() / 2.0f)) / SceneManager.INSTANCE.getScreenWidth();
                tx *= SceneManager.INSTANCE.getOutputSize().getWidth();

                // The y axis is flipped so up is positive: y=0 at the top of the screen gives half
                // the output height.
                float ty = ((SceneManager.INSTANCE.getScreenHeight() / 2.0f) - coord.y) / SceneManager.INSTANCE.getScreenHeight();
                ty *= SceneManager.INSTANCE.getOutputSize().getHeight();

                // loop through hit targets until we find ourself somewhere
                for (int targetIndex = 0; targetIndex < hitTargets.size(); targetIndex++) {
                    HitTarget target = (HitTarget)hitTargets.get(targetIndex);
                    if (target == null)
                        continue;

                    HitListener listener = target.getListener();
                    // ACTION_MOVE counts as a hit. Any other action can reach only the HitHandler or
                    // onMiss.
                    boolean isHit = coord.action == MotionEvent.ACTION_MOVE;

                    // Move actions reach only a listener, so a handler-only target is passed over
                    // and the next target is tried.
                    if (isHit && listener == null)
                        continue;

                    TouchNormalizer norm = null;
                    HitHandler handler = target.getHandler();
                    if (handler == null && listener == null)
                        continue;

                    // The bounds test is inclusive, so a touch exactly on an edge of the mesh
                    // still matches.
                    QuadMesh shape = target.getBounds();
                    if (shape == null)
                        continue;
                    else if (tx < shape.getX())
                        continue;
                    else if (tx > shape.getRight())
                        continue;
                    else if (ty < shape.getY())
                        continue;
                    else if (ty > shape.getTop())
                        continue;

                    // The normalizer gets the raw screen pixels truncated to int, not the scene
                    // units used for the bounds test.
                    norm = new TouchNormalizer(target.getBounds(), (int)coord.x, (int)coord.y);

                    // Each branch breaks, so one touch fires at most one callback, on the first
                    // matching target.
                    if (isHit) {
                        listener.onHit(norm);
                        break;
                    }
                    else if (handler != null) {
                        handler.onHit(norm);
                        break;
                    }
                    else {
                        listener.onMiss(norm);
                        break;
                    }

                }
            }
        }


        frame.update(lastSensorEvent, touchTracker, frameTime, -1, lastFrameDelta);
        // The subclass hook runs before the state is reset and snapshotted.
        onFrame(frame);
        // The hook above still sees the unreset state from the previous frame.
        frame.state.reset();
        // The reset matrix is cloned once and its 16 floats copied back before each listener, so
        // one listener's changes to the matrix never reach the next.
        float[] state = frame.state.matrix.clone();
        // Held for the whole broadcast so onDone cannot clear the list in the middle of the loop.
        listLock.lock();
        try {
            for (i = 0; i < frameListeners.size(); i++) {
                System.arraycopy(state, 0, frame.state.matrix, 0, 16);
                FrameListener listener = (FrameListener)frameListeners.get(i);
                listener.onFrame(frame);
            }
        }
        finally {
            listLock.unlock();
        }

        // Cleared only after the broadcast, so every listener saw this update's active touches.
        touchTracker.clearActive();

        lastFrameTime = frameTime;
        return frame;
    }

    protected void onFrame(SensorFrame frame) { }

    /**
     * Responds to changing sensor accuracy.  Does nothing by default.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        lastSensorEvent = event;
    }


    // ============ ANDROID LIFECYCLE METHODS ============================== //

    @Override
    public final void resume() {
        getClock().start();
    }

    @Override
    public final void pause() {
        getClock().pause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and move events are buffered and reported as handled; up, cancel and every
        // other action return false.
        boolean handled = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchTracker.addTouch(event);
            handled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchTracker.addTouch(event);
            handled = true;
        }

        return handled;
    }


    // ============== LIFECYCLE OPERATIONS ============================== //

    /**
     * Notifies all event handlers to consider that this object is going away.
     */
    @Override
    public void onDone() {
        // Pending listeners are left queued; only the current list is notified and then cleared.
        sceneManager = null;
        listLock.lock();
        try {
            int size = frameListeners.size();
            for (int i = 0; i < size; i++) {
                FrameListener listener = (FrameListener)frameListeners.get(i);
                listener.onDone();
            }
            frameListeners.clear();
        }
        finally {
            listLock.unlock();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public final void addFrameListener(FrameListener listener) {
        // Not added to frameListeners directly: the next update takes each queued listener out of
        // frameListeners and calls its onDone.
        pendingFrameListeners.add(listener);
    }
}
