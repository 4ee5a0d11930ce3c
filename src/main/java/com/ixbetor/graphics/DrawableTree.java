package com.ixbetor.graphics;

/**
 * Children and parent are typed as plain ShaderDrawable, not as trees.
 */
public interface DrawableTree extends NamedDrawable {
   ShaderDrawable getChild(int index);

   int getChildCount();

   ShaderDrawable getParent();

   /**
    * Compiles the program of every pass now instead of on its first draw.
    */
   default void precompile() {
      for (int i = 0; i < getChildCount(); i++) {
         getChild(i).isValid();
      }
   }
}
