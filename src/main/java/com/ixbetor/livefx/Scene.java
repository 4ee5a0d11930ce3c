package com.ixbetor.livefx;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.config.Action;
import com.ixbetor.graphics.Camera;

import java.util.ArrayList;

/**
 * A scene is a renderer object that needs to be accessed by a host Activity.
 *
 */
public interface Scene extends Action {

    /**
     * Receives the manager that drives this scene. SceneBase clears it again in onDone.
     */
    void setSceneManager(SceneManager sceneManager);

    void addFrameListener(FrameListener listener);

    /**
     * Called when a scene is reloaded.
     */
    void reset();

    /**
     * Exposes the list of frame listeners.  Note that you should NOT attempt to
     * synchronize on this object directly.
     */
    ArrayList getFrameListeners();

    /**
     * Notifies the Scene that the accuracy of a sensor changed.
     */
    void onAccuracyChanged(Sensor sensor, int accuracy);

    /**
     * Notifies the Scene that the sensor cache should be updated.
     */
    void onSensorChanged(SensorEvent event);

    /**
     * Returns true only when the scene recorded the touch for use in the next update.
     */
    boolean onTouch(View view, MotionEvent motionEvent);

    Camera getCamera();


    // ========== OPERATION METHODS ================== //

    /**
     * Updates the frame using the cached sensor and touch input.
     */
    SensorFrame update();

    /**
     * Resume and pause start and pause the clock that supplies frame times to update.
     */
    void resume();

    void pause();

}
