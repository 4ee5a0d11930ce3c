/*
 * Asks the platform media scanner to index a single file. The constructor connects at once, the
 * connected callback starts the scan, and the completion callback reports the result to the
 * listener and then disconnects.
 */
package com.app.core.dialog;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Notifies the media scanners about a new media being created.
 */
public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * This listener is notified about the media being scanned.
     */
    public interface ScanListener {
        void onScanned(Uri uri);
    }

    private final MediaScannerConnection connection;
    private final File file;
    private final ScanListener listener;

    public MediaScanNotifier(Context context, File file, ScanListener listener) {
        this.listener = listener;
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // The listener is optional. The uri it receives can be null if the scan failed.
        if (listener != null) {
            listener.onScanned(uri);
        }
        connection.disconnect();
    }
}
