/*
 * Lets callers start a camera focus pass and receive its result.
 */
package com.ixbetor.livefxcamera;

import android.hardware.Camera;

public interface AutoFocusable
{
    void autoFocus(Camera.AutoFocusCallback callback);
}
