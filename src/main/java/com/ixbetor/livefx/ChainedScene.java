package com.ixbetor.livefx;

/**
 * A scene that is chained to another scene.
 *
 */
public interface ChainedScene extends Scene {

    /**
     * Gets the scene chained after this one.
     */
    Scene getNextScene();

}
