package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An image used by shaders. File textures are decoded from the project (or, with the "@@ASSET@@"
 * prefix, from the app assets) and uploaded by the TextureManager, which owns the GL name in ID.
 * Color and depth textures are render targets with no file.
 */
public class Texture {

    public enum Type {
        Color,
        Depth,
        Normal
    }

    public String file;
    public int ID;
    public Type type = Type.Normal;
    public int width, height;

    /**
     * Read from "<file>.config" on first upload when null; forcedTexConfig, when set, wins.
     */
    public TexConfig texConfig;
    public TexConfig forcedTexConfig;

    public boolean isOnController = false;
    /**
     * True once glGenTextures gave ID a real GL name; later uploads only replace the pixels.
     */
    public boolean isValidID = false;
    public boolean loadedInOpenGL = false;

    /**
     * Set by TextureManager.loadTexture; the next update turns it into a scheduled upload.
     */
    public AtomicBoolean pendingLoad = new AtomicBoolean(false);
    /**
     * Checked by TextureManager.preRender, which uploads the bitmap and then clears it.
     */
    public AtomicBoolean scheduledOpenglUpload = new AtomicBoolean(false);
    public AtomicBoolean isLoaded = new AtomicBoolean(false);

    private transient Bitmap bitmap;

    JAVARuntime.Texture run;

    public Texture() {
    }

    public Texture(String file) {
        this.file = file;
    }

    /**
     * Runs once per frame on the GL thread, from TextureManager.preRender.
     */
    public void update(Engine engine, Context context) {
        // The pending flag is cleared before the upload is scheduled. Several loadTexture calls
        // before this frame still lead to a single scheduled upload.
        if (pendingLoad.get()) {
            pendingLoad.set(false);
            scheduledOpenglUpload.set(true);
        }
    }

    /**
     * Returns the bitmap kept in memory, decoding the file first when there is none. The decoded
     * bitmap is mutable, so callers may paint on it and then call apply. Width and height follow
     * the decoded image. A missing or unreadable file returns null.
     */
    public synchronized Bitmap prepareImage(Context context) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        // A recycled bitmap can no longer be drawn or uploaded, so it is dropped and the file is
        // decoded again.
        bitmap = null;
        if (file == null || file.isEmpty()) {
            return null;
        }
        InputStream is = null;
        try {
            if (file.startsWith("@@ASSET@@")) {
                // Every occurrence of the prefix is removed. Leading slashes are stripped because
                // AssetManager paths are relative to the assets root.
                String asset = file.replace("@@ASSET@@", "");
                while (asset.startsWith("/")) asset = asset.substring(1);
                is = context.getAssets().open(asset);
            } else {
                is = Core.classExporter.getLoadInputStream(file, context);
            }
            if (is == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without inMutable, decodeStream gives an immutable bitmap that a Canvas cannot paint
            // on before apply.
            options.inMutable = true;
            // Data that is not an image makes decodeStream return null, and prepareImage passes
            // that null on.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // When decoding fails, width and height keep whatever values they had before.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        return bitmap;
    }

    /**
     * Schedules the bitmap kept in memory (for example after painting on it) to be uploaded again
     * on the next frame.
     */
    public void apply() {
        // Only the flag is set here; the pixels are read later, during preRender on the GL thread.
        scheduledOpenglUpload.set(true);
    }

    /**
     * Frees the bitmap kept in memory; the next prepareImage decodes the file again.
     */
    public synchronized void recycle() {
        // A bitmap that was already recycled elsewhere is left alone; in both cases the reference
        // is cleared.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Creates the wrapper on the first call and returns that same instance afterwards.
     */
    public JAVARuntime.Texture toJAVARuntime() {
        if (run == null) run = new JAVARuntime.Texture(this);
        return run;
    }
}
