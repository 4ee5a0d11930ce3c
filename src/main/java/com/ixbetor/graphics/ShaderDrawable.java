package com.ixbetor.graphics;

import java.nio.FloatBuffer;

/**
 * Rendering contract. LazyDrawable forwards every call to a MaterialShaderProgram created when
 * first needed.
 */
public interface ShaderDrawable {
   void draw(Material material, long time, float x, float y);

   void setModelMatrix(float[] matrix);

   boolean uploadBuffer(FloatBuffer buffer);

   void setColor(float[] color);

   boolean hasFlag(int flag);

   void setTransform(float[] transform);

   boolean isReady();

   void use();

   Material getState();

   boolean isValid();

   boolean isDirty();
}
