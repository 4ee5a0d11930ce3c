/*
 * Keeps a 4x4 matrix that starts as identity and accumulates products. A flag records whether any
 * multiply has happened since construction or the last reset.
 */
package com.ixbetor.graphics;

import android.opengl.Matrix;

public final class TransformMatrix {
   public final float[] matrix = new float[16];
   private final float[] scratch = new float[16];
   private final float[] spare = new float[16];
   /**
    * Tracks calls, not values: multiplying by an identity matrix still clears the flag.
    */
   private boolean identity = true;

   public TransformMatrix() {
      Matrix.setIdentityM(this.matrix, 0);
   }

   public final boolean isIdentity() {
      return this.identity;
   }

   public final void reset() {
      Matrix.setIdentityM(this.matrix, 0);
      this.identity = true;
   }

   public final void multiply(float[] other) {
      // Computes matrix times other into scratch, then copies it back, because multiplyMM's result
      // must not overlap its inputs.
      Matrix.multiplyMM(this.scratch, 0, this.matrix, 0, other, 0);
      System.arraycopy(this.scratch, 0, this.matrix, 0, 16);
      this.identity = false;
   }
}
