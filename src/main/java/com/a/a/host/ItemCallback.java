/*
 * Receives the DrawableTree a user taps in PagedListScreen's tile grid.
 */
package com.a.a.host;

import com.ixbetor.graphics.ShaderDrawable;

public interface ItemCallback
{
    void onItem(ShaderDrawable drawable);
}
