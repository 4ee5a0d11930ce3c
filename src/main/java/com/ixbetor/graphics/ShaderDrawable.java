/*
 * The methods split a draw into putting the program in use, uploading vertex data, setting
 * matrices and drawing with a material. The boolean queries report which inputs the shader has.
 */
package com.ixbetor.graphics;

import java.nio.FloatBuffer;

/**
 * Rendering contract. LazyDrawable forwards every call to a MaterialShaderProgram created when
 * first needed.
 */
public interface ShaderDrawable {
   void draw(Material material, long time, float x, float y);

   void setMvpMatrix(float[] matrix);

   boolean uploadBuffer(FloatBuffer buffer);

   void setModelViewMatrix(float[] matrix);

   boolean usesTexture(int unit);

   void setTransform(float[] transform);

   boolean isAnimated();

   void use();

   Material getDefaultMaterial();

   boolean isValid();

   boolean usesKeyColour();
}
