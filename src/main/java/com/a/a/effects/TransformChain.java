package com.a.a.effects;

import android.opengl.Matrix;

import com.ixbetor.graphics.TimedUpdate;

/**
 * Perform one or more standard matrix transformations in succession
 */
public final class TransformChain implements TimedUpdate {

    private final TimedUpdate[] transforms;
    private final float[] tempMatrix = new float[16], accumMatrix = new float[16];

    /**
     * Create a compound transform from the two specified individual transform
     * functions. This function only supports two directly
     */
    public TransformChain(final TimedUpdate first, final TimedUpdate second) {

        transforms = new TimedUpdate[]{first, second};
    }

    @Override
    public final boolean update(final long elapsed, final float[] matrix) {

        // Stays false until a transform reports content; the first such result is copied in, not
        // multiplied.
        boolean hasContent = false;
        Matrix.setIdentityM(matrix, 0);
        for (int index = 0; index < transforms.length; index++) {
            if (transforms[index].update(elapsed, tempMatrix)) {
                if (hasContent) {
                    // Android's multiplyMM does not allow the result to overlap an input, so the
                    // product goes to accumMatrix and is then copied back.
                    Matrix.multiplyMM(accumMatrix, 0, matrix, 0, tempMatrix, 0);
                    System.arraycopy(accumMatrix, 0, matrix, 0, 16);
                } else {
                    System.arraycopy(tempMatrix, 0, matrix, 0, 16);
                    hasContent = true;
                }
            }
        }
        // If no transform contributes, the matrix stays identity and false is returned.
        return hasContent;
    }

}
