/*
 * Lets callers cycle to the next camera and ask how many exist.
 */
package com.ixbetor.livefxcamera;

public interface CameraController
{
    void switchCamera();
    int getCameraCount();
}
