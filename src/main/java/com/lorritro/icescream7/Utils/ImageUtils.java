package com.lorritro.icescream7.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads image files into views.
 */
public class ImageUtils {

    /**
     * Decodes the file at its absolute path and shows it in the view. Nothing is cached, so an
     * edited file shows on the next call whatever the strategy; a missing or unreadable file
     * leaves the view empty. The view is set on the activity's UI
     * thread.
     */
    public static void setFromFile(ImageView imageView, String file, Activity activity, DiskCacheStrategy diskCacheStrategy) {
        // Decoding runs on the calling thread; only the view update is posted to the UI thread.
        final Bitmap bitmap = BitmapFactory.decodeFile(file);
        // A failed decode gives null, which clears whatever the view showed before.
        activity.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
    }
}
