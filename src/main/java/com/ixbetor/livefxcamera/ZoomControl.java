/*
 * Lets callers set zoom as a fraction and check whether zoom is available.
 */
package com.ixbetor.livefxcamera;

public interface ZoomControl
{
    boolean setZoom(float zoomFactor);
    boolean isCameraReady();
}
