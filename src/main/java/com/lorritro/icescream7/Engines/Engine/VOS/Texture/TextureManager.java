/*
 * Keeps a weakly referenced registry of textures and drives their OpenGL lifecycle. loadTexture or
 * addTexture register a texture. Each preRender call then updates live textures, uploads those
 * whose scheduledOpenglUpload flag is set, and frees the GL names of textures that were
 * garbage-collected. addDepthTexture and addColorTexture allocate render-target textures on the
 * GPU at once and register them with a byte estimate. measued_vram_use_bytes is a shared running
 * estimate that uploads, allocations, recreations and preRender deletions adjust. GL calls need
 * the context current on the calling thread, and addDefaultTextures supplies the whiteTexture that
 * loadTexture returns for empty paths.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * A Texture Manager is a Core Component that manages the usage of the
 * Device's Graphics Processing Unit's Texture Memory and Texture LifeCycles.
 * <p>
 * The Texture Manager works from a list of {@link TextureReference}s,
 * every {@link TextureReference} will contain a {@link java.lang.ref.WeakReference} for a
 * {@link Texture}. It will handle the OpenGL Interaction needed for a
 * {@link Texture} to be used in a Shader.
 *
 * @see TextureReference
 */
public class TextureManager {

    /**
     * The Application's Measured Video Random Access Memory Use,
     * 90 MB / 94371840 Bytes.
     */
    public static final long MEASURED_APP_VRAM_USAGE = 94371840;
    /**
     * Whenever ETC1 Delta-Uncompressed Texturing is enabled
     */
    public static boolean COMPRESSION_ETC1 = true;
    /**
     * Whenever ATITC Delta-Uncompressed Texturing is enabled
     */
    public static boolean COMPRESSION_ATITC = false;
    /**
     * Whenever S3TC Delta-Uncompressed Texturing is enabled
     */
    public static boolean COMPRESSION_S3TC = false;
    /**
     * The Maximum available Texture Units detected in the Device
     */
    public static int MAX_TEXTURES_QUANTITY = 0;
    /**
     * The Maximum Size that a Texture can have in the Device
     */
    public static int MAX_TEXTURE_SIZE = 0;
    /**
     * Rough VRAM estimate: the maximum texture size squared
     * times the number of texture units.
     */
    public static long MEASURED_VRAM = 0;

    /**
     * Holds only weak references, so registering a texture never keeps it alive. The synchronized
     * wrapper guards single calls, while the index loops below re-read size on each pass and skip
     * null results from ListTryGet.tryGet.
     */
    public static List<TextureReference> textureReferences = Collections.synchronizedList(new LinkedList<>());
    /**
     * References whose textures were collected stay queued here across preRender calls, and each
     * call frees the GL texture of only the head entry.
     */
    public static List<TextureReference> toDeleteReferences = new LinkedList<>();
    //the TextureManager measured Memory Use from the TextureReferences.
    public static long measued_vram_use_bytes = 0;
    /**
     * A flat, white color texture, returned by default when
     * no texture file is given.
     */
    public Texture whiteTexture;

    /**
     * A flat, transparent color texture.
     */
    public Texture emptyTexture;

    /**
     * A flat, black color texture.
     */
    public Texture blackTexture;

    /**
     * Counter behind calculateID: the first call returns 1, and removeAll and destroy reset it to
     * 0.
     */
    private int texturesCreated = 0;
    /**
     * Used by loadTextureToOpengl to decode bitmaps and read .config files; destroy clears it.
     */
    public Context context;

    /**
     * Reads device limits into the static fields through glGetIntegerv, so a GL context must be
     * current when this runs.
     */
    public TextureManager(GL10 Gl, EGLConfig config, Context context) {
        this.context = context;

        int[] textureUnits = new int[1];
        OGLES.glGetIntegerv(OGLES.GL_MAX_TEXTURE_IMAGE_UNITS, textureUnits, 0);
        MAX_TEXTURES_QUANTITY = textureUnits[0];
        System.out.println("MAX_TEXTURES_QUANTITY " + MAX_TEXTURES_QUANTITY);

        int[] maxTextureSizeUnit = new int[1];
        OGLES.glGetIntegerv(OGLES.GL_MAX_TEXTURE_SIZE, maxTextureSizeUnit, 0);
        MAX_TEXTURE_SIZE = maxTextureSizeUnit[0];
        System.out.println("MAX_TEXTURES_QUANTITY " + MAX_TEXTURE_SIZE);
        // Example: a max size of 4096 with 16 units gives 4096 * 4096 * 16 = 268,435,456.
        MEASURED_VRAM = (long) (Math.pow(maxTextureSizeUnit[0], 2) * textureUnits[0]);
    }

    /**
     * Per-frame pass. It drops null entries, lets each live texture update, and uploads it when
     * scheduledOpenglUpload is set. References whose texture was collected are removed and queued,
     * and only the oldest queued GL texture is freed per call, which spreads deletions over
     * frames.
     */
    public void preRender(Engine engine, Context context) {
        if (textureReferences == null)
            return;
        textureReferences.removeAll(Collections.singleton(null));

        List<TextureReference> delete = new LinkedList<>();

        for (int i = 0; i < textureReferences.size(); i++) {
            TextureReference textureReference = ListTryGet.tryGet(i, textureReferences);
            if (textureReference == null)
                continue;
            // validate also refreshes the reference's cached id from texture.ID, so a GL name
            // assigned during upload is still known for deletion after the texture object is gone.
            if (textureReference.validate()) {
                Texture texture = textureReference.weakTexture.get();
                texture.update(engine, context);
                // The flag is cleared after the upload so the same bitmap is not sent again next
                // frame. loadedInOpenGL, not isLoaded, records whether the upload succeeded.
                if (texture.scheduledOpenglUpload.get()) {
                    loadTextureToOpengl(texture, textureReference);
                    texture.scheduledOpenglUpload.set(false);
                    texture.isLoaded.set(true);
                }
            } else {
                // Goes into both lists. delete removes it from the registry after the loop, so
                // indexes don't shift during iteration, and toDeleteReferences keeps it until its
                // GL name is freed.
                toDeleteReferences.add(textureReference);
                delete.add(textureReference);
            }

        }
        if (!delete.isEmpty()) {
            textureReferences.removeAll(delete);
            delete.clear();
        }
        if (!toDeleteReferences.isEmpty()) {
            // Subtracts the stored estimate before deleting; for example, a 256x256 upload
            // recorded 16 * 256 * 256 = 1,048,576 bytes.
            measued_vram_use_bytes -= toDeleteReferences.get(0).bytesSize;
            deleteTextureFromOGL(toDeleteReferences.get(0).id);
            toDeleteReferences.remove(0);
        }
    }

    /**
     * Uploads a texture's decoded bitmap. The first upload (isValidID false) generates a GL name,
     * resolves the TexConfig, sets filter and wrap, uploads level 0 and optionally builds mipmaps.
     * Later uploads only replace pixels in the existing storage. Both paths update the VRAM
     * estimate at 16 bytes per pixel.
     */
    private void loadTextureToOpengl(Texture texture, TextureReference textureReference) {
        Bitmap bitmap = texture.prepareImage(context);
        // Only logs when Mathf.isPar fails for a dimension; the upload continues either way.
        if (!Mathf.isPar(texture.width))
            System.out.println("NOT PAR TEXTURE DETECTED " + texture.width);
        if (!Mathf.isPar(texture.height))
            System.out.println("NOT PAR TEXTURE DETECTED " + texture.height);
        if (!texture.isValidID) {
            /* generate OpenGL texture */
            int[] textureids = {texture.ID};
            OGLES.glGenTextures(1, textureids, 0);
            texture.ID = textureids[0];

            /* bind texture for openGL functions */
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, texture.ID);

            /* use texture configuration */
            TexConfig appliedTexConfig;
            // Config precedence is forcedTexConfig, then an already set texConfig, then JSON read
            // from file + ".config", then a default TexConfig. A loaded or default config is
            // stored in texConfig; forcedTexConfig is never copied there.
            if (texture.forcedTexConfig != null)
                appliedTexConfig = texture.forcedTexConfig;
            else {
                if (texture.texConfig == null) /* try load config if config is not set */ {
                    // Any read or parse failure is swallowed and leaves texConfig null, which the
                    // next check turns into a default TexConfig.
                    try {
                        texture.texConfig = new Gson().fromJson(Core.classExporter.loadJson(texture.file + ".config",
                                context), TexConfig.class);
                    } catch (Exception ignored) {
                    }
                    if (texture.texConfig == null)
                        texture.texConfig = new TexConfig();
                }
                appliedTexConfig = texture.texConfig;
            }

            /* apply filter */
            switch (appliedTexConfig.filter) {
                // The min filter picks a mipmap variant only when genMipmaps is set, because
                // mipmapped min filters need the levels generated after upload. The mag filter
                // never uses mipmaps.
                case Nearest:
                    if (appliedTexConfig.genMipmaps)
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST_MIPMAP_NEAREST);
                    else
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MAG_FILTER, OGLES.GL_NEAREST);
                    break;
                case BiLinear:
                    if (appliedTexConfig.genMipmaps)
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_LINEAR_MIPMAP_NEAREST);
                    else
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MAG_FILTER, OGLES.GL_LINEAR);
                    break;
                case TriLinear:
                    if (appliedTexConfig.genMipmaps)
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_LINEAR_MIPMAP_LINEAR);
                    else
                        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_LINEAR);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MAG_FILTER, OGLES.GL_LINEAR);
                    break;
            }
            /* apply wrap mode */
            switch (appliedTexConfig.wrap) {
                // Both S and T axes always get the same wrap mode.
                case Clamp:
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_CLAMP_TO_EDGE);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_CLAMP_TO_EDGE);
                    break;
                case Repeat:
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_REPEAT);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_REPEAT);
                    break;
                case MirrorRepeat:
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_MIRRORED_REPEAT);
                    OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_MIRRORED_REPEAT);
                    break;
            }

            // load bitmap
            if (bitmap != null) {
                try {
                    // Allocates level 0 from the bitmap's own size and format. Mipmaps come
                    // afterwards because glGenerateMipmap derives them from level 0.
                    GLUtils.texImage2D(OGLES.GL_TEXTURE_2D, 0, bitmap, 0);

                    if (appliedTexConfig.genMipmaps)
                        OGLES.glGenerateMipmap(OGLES.GL_TEXTURE_2D);

                    // The estimate is fixed at 16 bytes per pixel; for example, 512x512 adds 16 *
                    // 512 * 512 = 4,194,304 bytes to the running total.
                    long pixelsc = 16/*TODO:depth?*/;
                    textureReference.bytesSize = pixelsc * bitmap.getWidth() * bitmap.getHeight();
                    measued_vram_use_bytes += textureReference.bytesSize;
                    texture.loadedInOpenGL = true;
                } catch (Exception e) {
                    // On failure the bitmap is freed and an error is logged, and no VRAM is
                    // counted.
                    texture.loadedInOpenGL = false;
                    texture.recycle();
                    Core.console.LogError("Texture error: failed to load texture "
                            + texture.file + " cause: " + e.toString());
                }
            } else {
                texture.loadedInOpenGL = false;
                Core.console.LogError("Texture error: failed to load texture "
                        + texture.file + " cause: no bitmap loaded");
            }
            //clear bitmap from system ram memory, it's on device's graphics memory now!
            texture.recycle();

            // Set even when the upload failed, so the next scheduled upload takes the refresh
            // branch with the same GL name.
            texture.isValidID = true;

            /* unbind texture */
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
        } else {
            // texture already exists in OpenGL, only refresh its pixels
            if (bitmap != null) {
                OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, texture.ID);

                // texSubImage2D replaces pixels in the existing storage without reallocating it,
                // so the new bitmap must fit within the size of the first upload.
                GLUtils.texSubImage2D(OGLES.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                //TODO-- Support-simple-genMipmaps
                OGLES.glGenerateMipmap(OGLES.GL_TEXTURE_2D);

                OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);

                // re-calculate texture size
                measued_vram_use_bytes -= textureReference.bytesSize;
                // Swaps the old estimate for the new one, so the total reflects the current bitmap
                // size instead of counting it twice.
                long pixelsc = 16/*TODO:depth?*/;
                textureReference.bytesSize = pixelsc * bitmap.getWidth() * bitmap.getHeight();
                measued_vram_use_bytes += textureReference.bytesSize;
            } else
                Core.console.LogError("Texture error: failed to refresh texture "
                        + texture.file + " cause: no bitmap loaded");
        }

    }

    /**
     * Pre-increment, so IDs start at 1. glGenTextures later overwrites these values for render
     * targets and on a texture's first upload.
     */
    public int calculateID() {
        return ++texturesCreated;
    }

    /**
     * Returns whiteTexture for a null or empty path, and the registered texture for a matching
     * path. Otherwise it registers a new texture with a counter ID and sets pendingLoad, leaving
     * the GPU upload to a later preRender.
     */
    public Texture loadTexture(String file) {
        if (file == null || file.isEmpty()) {
            return whiteTexture;
        }

        // After destroy the registry is null, and it is recreated here as a plain ArrayList.
        if (textureReferences != null) {
            Texture find = exists(file);
            if (find != null)
                return find;
        } else
            textureReferences = new ArrayList<>();

        Texture tex = new Texture(file);
        tex.file = file;
        tex.ID = calculateID();
        tex.type = Texture.Type.Normal;
        tex.isOnController = true;
        textureReferences.add(new TextureReference(tex));

        tex.pendingLoad.set(true);

        return tex;
    }

    /**
     * Registers a caller-built texture under a weak reference; the reference caches whatever
     * texture.ID is at this moment.
     */
    public void addTexture(Texture texture) {
        if (texture == null)
            return;
        texture.isOnController = true;
        textureReferences.add(new TextureReference(texture));
    }

    /**
     * Compares paths after StringUtils.fixPath on both sides, so different spellings of one path
     * share a texture. Collected references are skipped.
     */
    public Texture exists(String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        String compareFile = StringUtils.fixPath(file);

        if (textureReferences != null) {
            for (int i = 0; i < textureReferences.size(); i++) {
                TextureReference textureReference = ListTryGet.tryGet(i, textureReferences);
                if (textureReference == null)
                    continue;
                if (textureReference.weakTest()) {
                    Texture texture = textureReference.weakTexture.get();
                    if (texture != null && (texture.file != null) && StringUtils.fixPath(texture.file)
                            .equals(compareFile)) {
                        return texture;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Allocates an uninitialised depth texture (unsigned short, nearest min filter, clamped) and
     * counts 2 bytes per pixel; for example, 1024x768 adds 1,572,864 bytes.
     */
    public Texture addDepthTexture(int width, int height) {
        Texture tex = new Texture();
        tex.ID = calculateID();
        tex.type = Texture.Type.Depth;
        tex.loadedInOpenGL = true;
        // calculate new measured texture size
        long pixelsc = 2/*TODO:depth?*/;
        long size = pixelsc * width * height;
        measued_vram_use_bytes += size;

        int[] textureids = {tex.ID};
        OGLES.glGenTextures(1, textureids, 0);
        tex.ID = textureids[0];
        // Registered after glGenTextures so the reference caches the GL name, which preRender
        // frees if the caller drops the texture.
        textureReferences.add(new TextureReference(tex, size));

        // create texture
        {
            // bind texture
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, tex.ID);

            // create basic image
            OGLES.glTexImage2D(OGLES.GL_TEXTURE_2D, 0,
                    OGLES.GL_DEPTH_COMPONENT, width, height, 0,
                    OGLES.GL_DEPTH_COMPONENT,
                    OGLES.GL_UNSIGNED_SHORT, null);

            // use nearest filter
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST);

            // stretch X-Axis
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_CLAMP_TO_EDGE);
            // stretch Y-Axis
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_CLAMP_TO_EDGE);

            // unbind texture
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
        }
        return tex;
    }

    /**
     * Same flow as addDepthTexture, but with RGBA unsigned bytes and an estimate of 6 bytes per
     * pixel; for example, 1024x768 adds 4,718,592 bytes.
     */
    public Texture addColorTexture(int width, int height) {
        // calculate new measured texture size
        long pixelsc = 6/*TODO:depth?*/;
        long size = pixelsc * width * height;
        measued_vram_use_bytes += size;
        // make color texture
        Texture tex = new Texture();
        tex.ID = calculateID();
        tex.type = Texture.Type.Color;
        tex.loadedInOpenGL = true;

        // generate opengl texture
        {
            int[] textureids = {tex.ID};
            OGLES.glGenTextures(1, textureids, 0);
            tex.ID = textureids[0];
            textureReferences.add(new TextureReference(tex, size));

            // bind texture
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, tex.ID);

            // use nearest filter
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST);

            // make image
            OGLES.glTexImage2D(OGLES.GL_TEXTURE_2D, 0, OGLES.GL_RGBA, width, height,
                    0, OGLES.GL_RGBA, OGLES.GL_UNSIGNED_BYTE, null);

            // stretch X-Axis
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_CLAMP_TO_EDGE);
            // stretch Y-Axis
            OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D,
                    OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_CLAMP_TO_EDGE);

            // un bind texture
            OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
        }
        return tex;
    }

    /**
     * Unregisters the reference holding tex, subtracts its estimate, frees tex's GL name and
     * returns a new color texture of the new size. The returned object is not tex, so callers must
     * replace their handle.
     */
    public Texture recreateColorTexture(Texture tex, int width, int height) {
        TextureReference textureReference = null;
        // The loop breaks on identity, leaving textureReference at the matching entry.
        for (int i = 0; i < textureReferences.size(); i++) {
            textureReference = ListTryGet.tryGet(i, textureReferences);
            if (textureReference == null)
                continue;
            if (textureReference.weakTest()) {
                Texture texture = textureReference.weakTexture.get();
                if (texture != null && texture == tex)
                    break;
            }
        }
        if (textureReference != null) {
            measued_vram_use_bytes -= textureReference.bytesSize;
            textureReferences.remove(textureReference);
        }
        deleteTextureFromOGL(tex.ID);
        return addColorTexture(width, height);
    }

    /**
     * Depth counterpart of recreateColorTexture: same lookup, accounting and deletion, followed by
     * addDepthTexture.
     */
    public Texture recreateDepthTexture(Texture tex, int width, int height) {
        TextureReference textureReference = null;
        for (int i = 0; i < textureReferences.size(); i++) {
            textureReference = ListTryGet.tryGet(i, textureReferences);
            if (textureReference == null)
                continue;
            if (textureReference.weakTest()) {
                Texture texture = textureReference.weakTexture.get();
                if (texture != null && texture == tex)
                    break;
            }
        }
        if (textureReference != null) {
            measued_vram_use_bytes -= textureReference.bytesSize;
            textureReferences.remove(textureReference);
        }
        deleteTextureFromOGL(tex.ID);
        return addDepthTexture(width, height);
    }

    /**
     * Frees every registered GL name in one glDeleteTextures call. Slots for collected textures
     * stay 0, which OpenGL ignores. It then resets the registry, counter, whiteTexture and VRAM
     * total.
     */
    public void removeAll() {
        int[] textureTemp = new int[textureReferences.size()];
        for (int i = 0; i < textureReferences.size(); i++) {
            TextureReference textureReference = ListTryGet.tryGet(i, textureReferences);
            if (textureReference == null)
                continue;
            if (textureReference.weakTest()) {
                Texture texture = textureReference.weakTexture.get();
                if (texture != null)
                    textureTemp[i] = texture.ID;
            }
        }
        OGLES.glDeleteTextures(textureTemp.length, textureTemp, 0);
        textureReferences.clear();
        whiteTexture = null;
        texturesCreated = 0;
        measued_vram_use_bytes = 0;
    }

    /**
     * Static and untracked: it frees only the GL name and leaves measued_vram_use_bytes to the
     * caller.
     */
    public static void deleteTextureFromOGL(int id) {
        // unload a single texture
        int textureTemp[] = new int[]{id};
        OGLES.glDeleteTextures(1, textureTemp, 0);
    }

    /**
     * Each loadTexture already advances texturesCreated through calculateID, and the extra
     * increments advance it again. From a fresh counter the three defaults get IDs 1, 3 and 5, and
     * the counter ends at 6.
     */
    public void addDefaultTextures() {
        // load default white texture
        whiteTexture = loadTexture("@@ASSET@@/Engine/Textures/white.jpg");
        texturesCreated++;
        // load default transparent texture
        emptyTexture = loadTexture("@@ASSET@@/Engine/Textures/empty.png");
        texturesCreated++;
        // load default black texture
        blackTexture = loadTexture("@@ASSET@@/Engine/Textures/black.jpg");
        texturesCreated++;
    }

    /**
     * Releases everything through removeAll, then nulls the registry. After that preRender returns
     * early and loadTexture recreates the list.
     */
    public void destroy() {
        context = null;
        removeAll();
        textureReferences = null;
        whiteTexture = null;
        emptyTexture = null;
        texturesCreated = 0;
        measued_vram_use_bytes = 0;
    }
}
