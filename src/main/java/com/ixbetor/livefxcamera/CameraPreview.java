/*
 * Owns the Android camera behind a preview surface. When the surface is created it opens the
 * camera, picks a focus mode and preview size, reports the chosen sizes to CameraConfig, starts
 * the preview and registers itself with LicenseController. It then forwards each preview frame to
 * the PreviewCallback given at construction. Destroying the surface releases the camera, and
 * switchCamera reopens it at the next index on the remembered holder. Opening, releasing, zooming,
 * focusing and frame delivery are synchronized on the instance, so they never overlap.
 */
package com.ixbetor.livefxcamera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.a.a.config.LicenseController;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.SceneManager;

import java.io.IOException;
import java.util.List;

public final class CameraPreview extends SurfaceView implements PreviewCallback, SurfaceHolder.Callback, CameraController, AutoFocusable, ZoomControl
{

    private Camera camera;
    /**
     * Index passed to Camera.open; it starts at 0 and only switchCamera changes it.
     */
    private int cameraIndex;
    /**
     * Kept from surfaceCreated so that switchCamera can reopen the camera on the same surface.
     */
    private SurfaceHolder surfaceHolder;
    private final PreviewCallback previewCallback;
    /**
     * Set at the end of openCamera and cleared when releaseCamera stops the preview; frames are
     * forwarded only while it is true.
     */
    private boolean previewing = false;
    /**
     * Null when zoom is unsupported; its size minus one is the highest zoom step.
     */
    private List zoomRatios;

    public CameraPreview(final Context context, final PreviewCallback previewCallback)
    {
        super(context);
        this.previewCallback = previewCallback;
        final SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        // Older Android versions require the push-buffer type for a camera preview surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder)
    {
        this.tryOpenCamera(holder);
    }

    @Override
    public final synchronized boolean setZoom(final float zoomFactor)
    {
        boolean result = false;
        // Returns false when no camera is open or the camera has no zoom.
        if (this.isCameraReady())
        {
            final Parameters parameters = camera.getParameters();
            final int maxZoom = zoomRatios.size() - 1;
            // Truncates the fraction onto 0..maxZoom; for example, with 31 ratios a factor of 0.5
            // gives step 15, and factors outside 0..1 are clamped.
            int zoomStep = (int) (maxZoom * zoomFactor);
            if (zoomStep < 0)
            {
                zoomStep = 0;
            }
            if (zoomStep > maxZoom)
            {
                zoomStep = maxZoom;
            }
            parameters.setZoom(zoomStep);
            camera.setParameters(parameters);
            result = true;
        }
        return result;
    }

    @Override
    public final synchronized boolean isCameraReady()
    {
        return (camera != null) && (zoomRatios != null);
    }

    private synchronized void tryOpenCamera(final SurfaceHolder holder)
    {
        // A camera that is already open is kept, so a repeated surfaceCreated does not reopen it.
        if (camera == null)
        {
            surfaceHolder = holder;
            openCamera(surfaceHolder, cameraIndex);
        }
    }

    @Override
    public final int getCameraCount()
    {
        final int cameraCount;
        // Before Gingerbread there is no camera count or index API, so one camera is assumed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            cameraCount = 1;
        }
        else
        {
            cameraCount = Camera.getNumberOfCameras();
        }
        // Capped at 2, so switchCamera moves only between indices 0 and 1.
        return Math.min(cameraCount, 2);
    }

    @SuppressWarnings("deprecation")
    private synchronized void openCamera(final SurfaceHolder holder, final int cameraId)
    {
        // Android lets a camera be opened by only one handle at a time, so any open camera is
        // released first.
        this.releaseCamera();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            camera = Camera.open();
        }
        else
        {
            camera = Camera.open(cameraId);
        }

        // Changes made to params here take effect together in setParameters further down.
        final Parameters params = camera.getParameters();
        if (params.isZoomSupported())
        {
            zoomRatios = params.getZoomRatios();
        }
        else
        {
            zoomRatios = null;
        }

        // Continuous-video focus is preferred, then EDOF. autoFocus is true only when neither of
        // those exists but auto mode does, and the focus mode is then left as the camera had it.
        boolean autoFocus = false;
        final List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
        {
            params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        else if (focusModes.contains(Parameters.FOCUS_MODE_EDOF))
        {
            params.setFocusMode(Parameters.FOCUS_MODE_EDOF);
        }
        else if (focusModes.contains(Parameters.FOCUS_MODE_AUTO))
        {
            autoFocus = true;
        }

        // Passes true unless the auto-focus case was chosen.
        LicenseController.instance.setForceUpdate(!autoFocus);

        final List<Size> previewSizes = params.getSupportedPreviewSizes();
        Size preferredPreviewSizeForDisplay = null;

        // Screens up to 1024 in both dimensions take the first listed size whose width equals the
        // screen width and whose height fits; an 800×480 screen accepts 800×480 or 800×400 but not
        // 854×480. Larger screens take the largest size within 819×819.
        if (((int) SceneManager.INSTANCE.getScreenWidth() <= 1024) && ((int) SceneManager.INSTANCE.getScreenHeight() <= 1024))
        {
            // check if there is a camera resolution that matches the screen
            // resolution -- only possible for low res displays.

            final int myScreenWidth = (int) SceneManager.INSTANCE.getScreenWidth();
            final int myScreenHeight = (int) SceneManager.INSTANCE.getScreenHeight();

            for (final Size size : previewSizes)
            {
                if (size.width == myScreenWidth && size.height <= myScreenHeight)
                {
                    preferredPreviewSizeForDisplay = size;
                    break;
                }
            }
        }
        else
        {
            preferredPreviewSizeForDisplay = findLargestSizeWithin(previewSizes, 819, 819);
        }

        // If nothing was chosen, falls back to the largest size within 716×716, and then within
        // 819×819.
        if (preferredPreviewSizeForDisplay == null)
        {
            preferredPreviewSizeForDisplay = findLargestSizeWithin(previewSizes, 716, 716);
        }

        if (preferredPreviewSizeForDisplay == null)
        {
            // fallback
            preferredPreviewSizeForDisplay = findLargestSizeWithin(previewSizes, 819, 819);
        }

        // throwNoPreviewSize always throws, so the code below runs only with a non-null size.
        if (preferredPreviewSizeForDisplay == null)
        {
            throwNoPreviewSize(previewSizes, null);
        }

        final Size preferredPreviewSizeForProcessing;

        final boolean useUpscaledTexture;

        // A size over 512 in either dimension is processed at half size with an upscaled texture;
        // for example, 640×480 is processed as 320×240 while the camera still delivers 640×480.
        if (preferredPreviewSizeForDisplay.width > 512 || preferredPreviewSizeForDisplay.height > 512)
        {
            final Size halfSize = camera.new Size(preferredPreviewSizeForDisplay.width / 2, preferredPreviewSizeForDisplay.height / 2);
            useUpscaledTexture = true;
            preferredPreviewSizeForProcessing = halfSize;
        }
        else
        {
            useUpscaledTexture = false;
            preferredPreviewSizeForProcessing = preferredPreviewSizeForDisplay;
        }

        // Set the preview size and pass both sizes on.
        params.setPreviewSize(preferredPreviewSizeForDisplay.width, preferredPreviewSizeForDisplay.height);
        CameraConfig.configure(preferredPreviewSizeForProcessing, preferredPreviewSizeForDisplay, useUpscaledTexture);
        try
        {
            // If the camera rejects the parameters, the error is rethrown with the list of sizes,
            // plus a hint when the processing and display sizes differ.
            camera.setParameters(params);
        }
        catch (final RuntimeException e)
        {
            String hint = null;
            if (useUpscaledTexture)
            {
                hint = "Sizes differ";
            }
            throwNoPreviewSize(previewSizes, hint);
        }

        // Bind surface holder with camera for previewing
        try
        {
            // A failed bind is only logged, and the preview is still started.
            camera.setPreviewDisplay(holder);
        }
        catch (final IOException e)
        {
            Log.e("Camera", "mCamera.setPreviewDisplay(holder);");
        }
        camera.startPreview();
        camera.setPreviewCallback(this);
        
        // Only in auto focus mode does LicenseController get this view as its AutoFocusable;
        // releaseCamera resets it with null.
        if (autoFocus)
        {
            LicenseController.instance.setAutoFocusable(this);
            LicenseController.instance.resetRenderer();
        }

        // These two registrations happen on every open, unlike the auto-focus registration above.
        LicenseController.instance.setCameraSession(this);
        LicenseController.instance.setEffectControl(this);

        previewing = true;
    }

    private static void throwNoPreviewSize(final List<Size> previewSizes, final String hint)
    {
        // Builds a message from the optional hint, the device manufacturer and model, and each
        // supported size on its own line, then always throws it as a RuntimeException.
        final StringBuilder builder = new StringBuilder();

        if (hint != null)
        {
            builder.append(hint).append('\n');
        }

        builder.append("Did not find a good preview res on this phone (");
        builder.append(android.os.Build.MANUFACTURER).append(", ").append(android.os.Build.MODEL);
        builder.append(") , available are:\n");

        for (final Size size : previewSizes)
        {
            builder.append(String.format("%dx%d\n", size.width, size.height));
        }
        builder.append("End of list");
        throw new RuntimeException(builder.toString());
    }

    @Override
    public final synchronized void autoFocus(final AutoFocusCallback callback)
    {
        // Requires an open camera; the wrapper lets callback be null and passes on the camera that
        // reported the result.
        camera.autoFocus(new AutoFocusCallback()
        {
            @Override
            public void onAutoFocus(final boolean success, final Camera camera)
            {
                if (callback != null)
                {
                    callback.onAutoFocus(success, camera);
                }
            }
        });
    }

    private static Size findLargestSizeWithin(final List<Size> sizes, final int maxWidth, final int maxHeight)
    {
        // Keeps the fitting size with the largest area, and the strict comparison keeps the
        // earlier one on ties. Returns null for an empty list or when nothing fits; with 819
        // bounds, 800×600 (480,000) beats 640×480 and 1280×720 is skipped.
        Size result = null;

        int maxArea = 0;
        for (final Size size : sizes)
        {
            if (size.width <= maxWidth && size.height <= maxHeight)
            {
                final int area = size.width * size.height;
                if (area > maxArea)
                {
                    result = size;
                    maxArea = area;
                }
            }
        }
        return result;
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder)
    {
        this.stopPreview();
    }

    public final synchronized void stopPreview()
    {
        this.releaseCamera();
    }

    /**
     * The focus client is cleared and callbacks are removed before the preview stops, and release
     * comes last. If any step throws, the error is logged and camera stays set, so the next open
     * calls this again.
     */
    private synchronized void releaseCamera()
    {
        if (camera != null)
        {
            try
            {
                LicenseController.instance.setAutoFocusable(null);
                camera.cancelAutoFocus();
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
                camera.release();
                camera = null;
            }
            catch (final Exception e)
            {
                Log.e("Camera", e.getMessage());
            }
        }
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
    {
    }

    @Override
    public final synchronized void onPreviewFrame(final byte[] data, final Camera camera)
    {
        if (previewing)
        {
            if (previewCallback != null)
            {
                previewCallback.onPreviewFrame(data, camera);
            }
        }
    }

    @Override
    public final synchronized void switchCamera()
    {
        // Cycles 0→1→0 with two cameras and stays at 0 with one, then reopens on the holder saved
        // in surfaceCreated.
        cameraIndex = (cameraIndex + 1) % this.getCameraCount();
        openCamera(surfaceHolder, cameraIndex);
    }
}
