package com.ixbetor.graphics;

/**
 * Adds two names, a label, a code and an index to ShaderDrawable.
 */
public interface NamedDrawable extends ShaderDrawable {
   String getPrimaryName();

   String getSecondaryName();

   String getLabel();

   String getCode();

   int getIndex();
}
