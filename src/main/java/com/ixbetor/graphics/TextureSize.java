/*
 * Holds a width and height together with the results of PixelBuffer.nextPowerOfTwo for each; only
 * the width and height have getters.
 */
package com.ixbetor.graphics;

public final class TextureSize {
    private final int height;
    private final int powerOfTwoHeight;
    private final int powerOfTwoWidth;
    private final int width;

    public TextureSize(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.powerOfTwoWidth = PixelBuffer.nextPowerOfTwo(width);
        this.powerOfTwoHeight = PixelBuffer.nextPowerOfTwo(height);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
