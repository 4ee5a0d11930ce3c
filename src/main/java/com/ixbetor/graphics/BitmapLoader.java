/*
 * Decodes an image from a content URI into a new ARGB_8888 bitmap of the output size. Portrait
 * images are turned a quarter turn and then scaled to fit a sourceWidth by sourceHeight box. The
 * URI is read twice: a bounds-only pass feeds computeSampleSize, then a subsampled decode is drawn
 * through one matrix and recycled.
 */
package com.ixbetor.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

    public static Bitmap loadScaledBitmap(
            final Uri imageUri,
            final Context context,
            final int sourceWidth,
            final int sourceHeight,
            final int outputWidth,
            final int outputHeight) throws IOException {
        boolean spansVertically = true;
        final ContentResolver resolver = context.getContentResolver();
        final InputStream measureStream = resolver.openInputStream(imageUri);
        if (measureStream == null) {
            throw new FileNotFoundException(imageUri.toString());
        }
        final int sampleSize;
        try {
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(measureStream, null, bitmapOptions);
            sampleSize = BitmapLoader.computeSampleSize(bitmapOptions.outWidth, bitmapOptions.outHeight, sourceWidth, sourceHeight);
        } finally {
            measureStream.close();
        }
        // The bounds pass consumed the first stream, so a new one is opened for the real decode.
        final InputStream decodeStream = resolver.openInputStream(imageUri);
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            final Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            // An image that doesn't decode gives null, which the caller reports.
            if (bitmap == null) {
                return null;
            }
            try {
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();
                // Portrait images are rotated by -90 degrees to fit the landscape target.
                final int rotation = (height <= width) ? 0 : -90;
                final boolean rotate = rotation != 0;
                if (rotation != -90) {
                    spansVertically = false;
                }
                // spansVertically stays true only when rotating, so the side that becomes
                // horizontal is the one fitted to sourceWidth. Example: 600x800 into a 400x300 box
                // gives scale 400/800 = 0.5 and scaledHeight 300, which fits, so scaledWidth is
                // 400.
                final int primarySide = spansVertically ? height : width;
                final int secondarySide = spansVertically ? width : height;
                float scale = (float) sourceWidth / primarySide;
                int scaledHeight = (int)(secondarySide * scale);
                int scaledWidth;
                // The image is too tall after fitting the width, so fit the height instead.
                // Example: 800x600 into 400x200 gives scaledHeight 300, then scale 200/600,
                // scaledWidth (int)266.66 = 266 and scaledHeight 200.
                if (scaledHeight > sourceHeight) {
                    scale = (float) sourceHeight / secondarySide;
                    scaledWidth = (int)(primarySide * scale);
                    scaledHeight = sourceHeight;
                } else {
                    scaledWidth = sourceWidth;
                }
                final Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                if (rotate) {
                    // Rotating by -90 maps (x, y) to (y, -x), which leaves the scaled image above
                    // the origin; moving it down by scaledHeight brings it back into view.
                    matrix.postRotate(-90.0f);
                    matrix.postTranslate(0.0f, scaledHeight);
                }
                // Centres the image in the box using integer halves; the 266-wide example moves
                // right by (400 - 266) / 2 = 67.
                matrix.postTranslate((sourceWidth - scaledWidth) / 2, (sourceHeight - scaledHeight) / 2);
                final Bitmap fitted = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                new Canvas(fitted).drawBitmap(bitmap, matrix, paint);
                return fitted;
            } finally {
                bitmap.recycle();
            }
        } finally {
            decodeStream.close();
        }
    }

    /**
     * Doubles the sample size while halving both sides still keeps each side at or above the
     * requirement. Example: 4000x3000 with 1000x700 required passes for 2000x1500 and for
     * 1000x750, then 500 is too narrow, so it returns 4.
     */
    private static int computeSampleSize(final int width, final int height, final int requiredWidth, final int requiredHeight) {
        int sampleSize = 1;
        int currentWidth = width;
        for (int currentHeight = height; currentWidth / 2 >= requiredWidth && currentHeight / 2 >= requiredHeight; currentWidth /= 2, currentHeight /= 2, sampleSize *= 2) {}
        return sampleSize;
    }
}
