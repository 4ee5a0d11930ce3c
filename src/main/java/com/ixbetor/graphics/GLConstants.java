/*
 * Holds one static, non-final string, TAG, for code to read.
 */
package com.ixbetor.graphics;

public final class GLConstants {
   public static String TAG = "GLES20TriangleRenderer";
}
