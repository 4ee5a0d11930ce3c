/*
 * Groups child drawables under a parent and passes the parent to setTarget of ForwardingDrawable.
 * It exposes the children by position, two names, a label that can be set, an index, and a short
 * code built from that index. Child lookups past the end fall back to the EffectManager's
 * no-effect drawable rather than failing.
 */
package com.ixbetor.graphics;

import com.ixbetor.livefx.EffectManager;

public final class DrawableGroup extends ForwardingDrawable implements DrawableTree {
   private final String secondaryName;
   private final ShaderDrawable[] children;
   private final int index;
   private final ShaderDrawable parent;
   private final String primaryName;
   /**
    * Stays null until setLabel is called.
    */
   private String label;

   public DrawableGroup(String name, int index, ShaderDrawable parent, ShaderDrawable[] children) {
      // The single name serves as both the primary and the secondary name.
      this(name, name, index, parent, children);
   }

   public DrawableGroup(String primaryName, String secondaryName, int index, ShaderDrawable parent, ShaderDrawable[] children) {
      this.setTarget(parent);
      // Cloning means later changes to the caller's array don't alter the children; the drawables
      // themselves are still shared.
      this.children = children.clone();
      this.primaryName = primaryName;
      this.index = index;
      this.secondaryName = secondaryName;
      this.parent = parent;
   }

   @Override
   public final int getChildCount() {
      return this.children.length;
   }

   @Override
   public final ShaderDrawable getChild(int childIndex) {
      // A negative index is not caught by the check below and reaches the array, which throws.
      ShaderDrawable child;
      // Indices from the child count up return getNoEffect() instead of a child.
      if(childIndex >= this.children.length) {
         child = EffectManager.INSTANCE.getNoEffect();
      } else {
         child = this.children[childIndex];
      }

      return child;
   }

   @Override
   public final ShaderDrawable getParent() {
      return this.parent;
   }

   @Override
   public final String getPrimaryName() {
      return this.primaryName;
   }

   @Override
   public final String getSecondaryName() {
      return this.secondaryName;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   @Override
   public final String getLabel() {
      return this.label;
   }

   @Override
   public final int getIndex() {
      return this.index;
   }

   @Override
   public final String getCode() {
      // Zero-pads to two digits: index 7 gives S07, and index 123 gives S123.
      return String.format("S%02d", new Object[]{Integer.valueOf(this.index)});
   }
}
