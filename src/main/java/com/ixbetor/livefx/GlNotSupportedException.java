package com.ixbetor.livefx;

/**
 * Thrown when Open GL ES 2.0 is not supported by your platform.
 *
 */
public final class GlNotSupportedException extends Exception {

    /**
     * This exception always carries a fixed message and no cause.
     */
    public GlNotSupportedException () {
        super("Open GL ES 2.0 was not found on device");
    }

}
