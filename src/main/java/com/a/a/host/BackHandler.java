/*
 * A Scene that also answers the back key with a boolean result.
 */
package com.a.a.host;

import com.ixbetor.livefx.Scene;

public interface BackHandler extends Scene
{
    boolean onBackPressed();
}
