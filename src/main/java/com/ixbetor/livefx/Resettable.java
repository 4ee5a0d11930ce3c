package com.ixbetor.livefx;

/**
 * Allows an object to reset itself, meaning to be reinitialized.
 *
 */
public interface Resettable {

    /**
     * Reinitializes the object.
     */
    void reset();

}
