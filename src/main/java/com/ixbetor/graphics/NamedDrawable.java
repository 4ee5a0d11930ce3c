package com.ixbetor.graphics;

/**
 * Adds two names, a label, a code and an index to Drawable2.
 */
public interface NamedDrawable extends Drawable2 {
   String getPrimaryName();

   String getSecondaryName();

   String getLabel();

   String getCode();

   int getIndex();
}
