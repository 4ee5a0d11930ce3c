/*
 * Wraps a 16-float column-major matrix used with android.opengl.Matrix; rotateZ returns a rotated
 * copy, while getValues and transformVector work on arrays in place.
 */
package com.ixbetor.graphics;

import android.opengl.Matrix;

public final class Matrix4 {
    private final float[] values;
    public static final Matrix4 IDENTITY = new Matrix4();

    static {
        // The constructor leaves all entries zero, so IDENTITY is filled here.
        Matrix.setIdentityM(IDENTITY.values, 0);
    }

    public Matrix4() {
        this.values = new float[16];
    }

    private Matrix4(float[] values) {
        this.values = values.clone();
    }

    public final float[] getValues() {
        // Returns the backing array, so writing to it changes this matrix, IDENTITY included.
        return this.values;
    }

    public final Matrix4 rotateZ(float angleInDegrees) {
        Matrix4 result = new Matrix4(this.values);
        Matrix.rotateM(result.values, 0, angleInDegrees, 0.0F, 0.0F, 1.0F);
        return result;
    }

    public static Matrix4 lookAt() {
        Matrix4 result = new Matrix4();
        Matrix.setLookAtM(result.values, 0, 0.0F, 0.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        return result;
    }

    public final float[] transformVector(float[] vector) {
        // multiplyMV must not read and write one array, hence the cloned input; the result
        // overwrites the caller's vector.
        Matrix.multiplyMV(vector, 0, this.values, 0, vector.clone(), 0);
        return vector;
    }

    public static Matrix4 frustum(float left, float right, float bottom, float top) {
        Matrix4 result = new Matrix4();
        Matrix.frustumM(result.values, 0, left, right, bottom, top, 2.0F, 24000.0F);
        return result;
    }
}
