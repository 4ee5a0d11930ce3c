/*
 * Holds the colours and lighting vectors that are read back through getters. These are a primary
 * colour, a second colour and a key colour as RGBA float arrays from 0 to 1, plus sun direction,
 * eye position and an additive flag. Both factories build additive materials from packed RGB ints,
 * and the array setters keep the caller's array itself.
 */
package com.ixbetor.graphics;

public final class Material {
    private boolean additive;
    private float[] colour;
    private float alpha;
    private int lastKeyColour;
    private float[] keyColour;
    private float[] sunDir;
    private float[] eyePos;
    private float[] colour2;

    public Material() {
        this.alpha = 1.0f;
        this.lastKeyColour = -1;
    }

    /**
     * Sets the second colour to white (0xFFFFFF) and the key colour to red (0xFF0000).
     */
    public static Material createSolid(int backgroundColour) {
        final Material material = new Material();
        material.enableAdditive();
        material.setColourArgb(backgroundColour);
        material.setColour2Argb(16777215);
        material.setKeyColourArgb(16711680);
        return material;
    }

    public static Material createTwoColour(int foregroundColour, int backgroundColour) {
        final Material material = new Material();
        material.enableAdditive();
        material.setColourArgb(foregroundColour);
        material.setColour2Argb(backgroundColour);
        material.setKeyColourArgb(16711680);
        return material;
    }

    private void setColourArgb(int colour) {
        // The top byte of the int is ignored and alpha is 1; e.g. 0xFF8000 gives 1.0, 128/255 ≈
        // 0.502, 0 and 1.
        this.colour = new float[] {
                ((0xFF0000 & colour) >> 16) / 255.0f,
                ((0xFF00 & colour) >> 8) / 255.0f,
                (colour & 0xFF) / 255.0f,
                1.0f
        };
    }

    private void setColour2Argb(int colour2) {
        this.colour2 = new float[] {
                ((0xFF0000 & colour2) >> 16) / 255.0f,
                ((0xFF00 & colour2) >> 8) / 255.0f,
                (colour2 & 0xFF) / 255.0f,
                1.0f
        };
    }

    public final void setKeyColourArgb(int keyColour) {
        // The array is rebuilt only when the value changes; lastKeyColour starts at -1, so a first
        // call with -1 (0xFFFFFFFF) leaves keyColour null.
        if (keyColour != this.lastKeyColour) {
            this.lastKeyColour = keyColour;
            this.keyColour = new float[]{
                    ((0xFF0000 & keyColour) >> 16) / 255.0f,
                    ((0xFF00 & keyColour) >> 8) / 255.0f,
                    (keyColour & 0xFF) / 255.0f,
                    1.0f
            };
        }
    }

    public final void setAlpha(final float alpha) {
        // Writes the alpha slot of the current colour array, which may be the array passed to
        // setColour; nothing happens before a colour is set.
        if (this.colour != null) {
            this.colour[3] = alpha;
        }
    }

    public final void setSunDir(final float[] sunDir) {
        this.sunDir = sunDir;
    }

    public final void setColour(final float[] colour) {
        this.colour = colour;
    }

    public final void setColour2(final float[] colour2) {
        this.colour2 = colour2;
    }

    public final void enableAdditive() {
        this.additive = true;
    }

    public final boolean isAdditive() {
        return this.additive;
    }

    public final float[] getEyePos() {
        return this.eyePos;
    }

    public final float[] getSunDir() {
        return this.sunDir;
    }

    public final float[] getColour() {
        return this.colour;
    }

    public final float[] getColour2() {
        return this.colour2;
    }

    public final float[] getKeyColour() {
        return this.keyColour;
    }
}
