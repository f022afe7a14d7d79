package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for textures and screen captures.
 */
public class BitmapBuilder {

    /**
     * Returns a mirrored copy; the source bitmap is left as it is. Example: flip(b, false, true)
     * turns the bottom-up rows read from OpenGL into a top-down image.
     */
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1f : 1f, vertical ? -1f : 1f);
        // Matrix preScale mirrors each chosen axis around the bitmap's origin, and createBitmap
        // then moves the result back into view, so the copy keeps src's width and height and only
        // the pixel order changes.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
