package com.a.a.host;

import com.ixbetor.graphics.Drawable2;

public interface ItemCallback
{
    /**
     * Receives the item the user tapped in a paged list.
     */
    void onItem(Drawable2 drawable);
}
