/*
 * Defers building a MaterialShaderProgram until any ShaderDrawable method is first called, then
 * forwards every call to that program. A private static list records each instance at
 * construction, so that resetAll can clear all delegates at once. Nothing in this class ever
 * removes an instance from that list, so every instance stays reachable from it.
 */
package com.ixbetor.graphics;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards every ShaderDrawable call to a MaterialShaderProgram built on first use from name and key.
 */
public final class LazyDrawable implements ShaderDrawable {
   /**
    * Raw list whose elements are only LazyDrawable instances, added by the constructor.
    */
   private static ArrayList ALL_INSTANCES = new ArrayList();
   private final String key;
   private final String name;
   private MaterialShaderProgram delegate;

   /**
    * Drops every delegate, so the next call on each instance builds a fresh MaterialShaderProgram.
    * The list is unsynchronized, so don't construct instances while this runs.
    */
   public static void resetAll() {
      Iterator iterator = ALL_INSTANCES.iterator();

      while(iterator.hasNext()) {
         ((LazyDrawable)iterator.next()).delegate = null;
      }

   }

   public LazyDrawable(String name, String key) {
      this.name = name;
      this.key = key;
      ALL_INSTANCES.add(this);
   }

   /**
    * Builds the delegate on the first call after construction or after resetAll, passing this
    * instance along with name and key. Later calls reuse the same delegate.
    */
   private MaterialShaderProgram getDelegate() {
      if(this.delegate == null) {
         this.delegate = new MaterialShaderProgram(this, this.name, this.key);
      }

      return this.delegate;
   }

   @Override
   public final void setTransform(float[] transform) {
      // This and every forwarding method below may create the delegate as a side effect of the
      // call.
      this.getDelegate().setTransform(transform);
   }

   @Override
   public final boolean uploadBuffer(FloatBuffer buffer) {
      return this.getDelegate().uploadBuffer(buffer);
   }

   @Override
   public final void draw(Material material, long time, float x, float y) {
      this.getDelegate().draw(material, time, x, y);
   }

   @Override
   public final void use() {
      this.getDelegate().use();
   }

   @Override
   public final void setMvpMatrix(float[] matrix) {
      this.getDelegate().setMvpMatrix(matrix);
   }

   @Override
   public final Material getDefaultMaterial() {
      return this.getDelegate().getDefaultMaterial();
   }

   @Override
   public final void setModelViewMatrix(float[] matrix) {
      this.getDelegate().setModelViewMatrix(matrix);
   }

   @Override
   public final boolean isValid() {
      // DrawableTree.precompile calls this method on each child purely to force the delegate to be
      // built ahead of drawing.
      return this.getDelegate().isValid();
   }

   @Override
   public final boolean usesTexture(int unit) {
      return this.getDelegate().usesTexture(unit);
   }

   @Override
   public final boolean isAnimated() {
      return this.getDelegate().isAnimated();
   }

   @Override
   public final boolean usesKeyColour() {
      return this.getDelegate().usesKeyColour();
   }
}
