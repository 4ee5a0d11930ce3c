/*
 * Single shared instance holding a count that reset sets to zero.
 */
package com.ixbetor.graphics;

public enum FrameCounter {
    Instance;

    private int count;

    public final void reset() {
        this.count = 0;
    }
}
