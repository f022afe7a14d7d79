/*
 * Render target made of one or more color textures and a depth texture, allocated through a
 * TextureManager and attached to an FBO at bind time. The render size is a percentage of a base
 * size, rounded down to even values; bind() recomputes it and, when it changes, recreates the
 * textures and the FBO's GL objects before attaching them. saveToFile reads the pixels back into a
 * PNG, and delete() hands the FBO to the deferred cleanup in FBO.update() and turns later binds
 * into no-ops.
 */
package com.lorritro.icescream7.Engines.Graphics.FBOS;

import android.graphics.Bitmap;

import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.BitmapBuilder;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.TextureManager;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.ShaderManager;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import static android.opengl.GLES20.*;

public class FrameBuffer {

    /**
     * Percentage of originalWidth and originalHeight used as the render size; 100 means full size.
     */
    public int renderPercentage = 100;

    /**
     * Current render size of the textures, kept even by the rounding in the constructor and
     * bind().
     */
    public int width, height;

    public int originalWidth, originalHeight;

    public Texture[] color;
    public Texture depth;

    private int colorAttachmentsCount = 1;

    public FBO fbo;

    public boolean isClear = false;
    private TextureManager textureManager;
    /**
     * Built on the first multi-target bind and reused, since the attachment count is fixed at
     * construction.
     */
    private int[] drawAttachment;
    public boolean destroyed;


    /**
     * Throws before allocating anything when the count is below 1, above
     * ShaderManager.MAX_DRAW_BUFFERS, or above 1 on OpenGL below 3. A null depthAttach gets a new
     * depth texture; otherwise the given texture is shared as is.
     */
    public FrameBuffer(int width, int height, TextureManager t, int startPercentage, int colorAttachments, Texture depthAttach){
        if(colorAttachments <= 0) {
            throw new IllegalArgumentException("Framebuffer can't have more less than 1 color attachments");
        }
        if(colorAttachments > ShaderManager.MAX_DRAW_BUFFERS) {
            throw new IllegalArgumentException("Framebuffer can't have more than " + ShaderManager.MAX_DRAW_BUFFERS + " color attachments which is defined by device opengl implementation");
        }


        if(colorAttachments != 1 && Core.settingsController.engine.getOGLVersionFloat() < 3) {
            throw new UnsupportedOperationException("Multi target render frame buffer on requires OpenGL 3 or upper.");
        }

        textureManager = t;

        colorAttachmentsCount = colorAttachments;

        //start state
        //max to full size


        int startWidth = (int) (width * (startPercentage * 0.01f));
        int startHeight = (int) (height * (startPercentage * 0.01f));

        //round render dimensions down to even values
        if(!Mathf.isPar(startWidth)) {
             // Example: at 100%, a base height of 1081 gives 1081, which is odd, so 1080 is used.
             startWidth--;
        }
        if(!Mathf.isPar(startHeight)) {
             startHeight--;
        }

        //render dimensions
        this.width = startWidth;
        this.height = startHeight;

        //camera percentage size related
        this.originalWidth = width;
        this.originalHeight = height;

        renderPercentage = startPercentage;


        //gen color texture for frame buffer
        this.color = new Texture[colorAttachments];
        for(int i = 0; i < colorAttachments; i++) {
            color[i] = t.addColorTexture(this.width, this.height);
        }

        //gen depth texture for frame buffer
        if(depthAttach == null) {
            this.depth = t.addDepthTexture(this.width, this.height);
        } else {
            this.depth = depthAttach;
        }

        // The FBO is created at the render size, not the base size.
        fbo = new FBO(this.width, this.height, colorAttachments);


    }

    public FrameBuffer(int width, int height, TextureManager t) {
        this(width, height, t, 100, 1);
    }


    public FrameBuffer(int width, int height, TextureManager t, int startPercentage) {
        this(width, height, t, startPercentage, 1);
    }

    public FrameBuffer(int width, int height, TextureManager t, int startPercentage, int colorAttachments) {
        this(width, height, t, startPercentage, colorAttachments, null);
    }

    public void setDepthTexture(Texture depth) {

        this.depth = depth;

    }

    /**
     * Rebuilds only the FBO's GL objects; bind() recreates the textures and updates width and
     * height around this call.
     */
    public void resize(int width, int height) {

        fbo.create(width, height,colorAttachmentsCount);

    }


    public void bind(){

        bind(originalWidth, originalHeight, renderPercentage);

    }


    public void bind(int defaultWidth, int defaultHeight){

        bind(defaultWidth, defaultHeight, renderPercentage);

    }


    public void bind(int defaultWidth, int defaultHeight, int percentage){

        // A deleted buffer ignores binds, because its textures were cleared.
        if(destroyed) {
            return;
        }



        // The arguments become the new base size and percentage, so later calls to bind() reuse
        // them.
        originalWidth = defaultWidth;
        originalHeight = defaultHeight;
        renderPercentage = percentage;

        //start state
        //max to full size
        int startWidth = (int) (originalWidth * (renderPercentage * 0.01f));
        int startHeight = (int) (originalHeight * (renderPercentage * 0.01f));

        //round render dimensions down to even values
        if(!Mathf.isPar(startWidth)) {
            startWidth--;
        }
        if(!Mathf.isPar(startHeight)) {
            startHeight--;
        }

        //render size adjmust
        //bind with different size
        if((width != startWidth || height != startHeight)){

            if(textureManager != null) {
                //size adjusting
                //color
                for(int i = 0; i < colorAttachmentsCount; i++) {
                    // recreateColorTexture receives the old texture, and the texture it returns is
                    // stored back in the same slot.
                    this.color[i] = textureManager.recreateColorTexture(this.color[i], startWidth, startHeight);
                }

                //depth

                this.depth = textureManager.recreateDepthTexture(this.depth, startWidth, startHeight);

                resize(startWidth, startHeight);

                width = startWidth;
                height = startHeight;

            }

        }


        if(colorAttachmentsCount == 1) {
            //bind frame buffer (activate)
            fbo.bindFBO(this.color[0], depth, startWidth, startHeight);

            OGLES.glDrawBuffers(colorAttachmentsCount, new int[]{GL_COLOR_ATTACHMENT0}, 0);
        } else {
            //bind frame buffer (activate)
            fbo.bindMRTFBO(startWidth, startHeight, depth, color);

            if(drawAttachment == null) {
                drawAttachment = new int[colorAttachmentsCount];
                for(int i = 0; i < colorAttachmentsCount; i++) {
                    drawAttachment[i] = i + GL_COLOR_ATTACHMENT0;
                }
            }

            //enable all color attachments
            OGLES.glDrawBuffers(colorAttachmentsCount, drawAttachment, 0);
        }

    }

    public void setNormalBlend() {

        OGLES.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

    }


    public void unbind(int realScreenWidth, int realScreenHeight){

        fbo.unbindFBO(realScreenWidth, realScreenHeight);

    }

    /**
     * Writes the bound framebuffer's pixels at render size as a PNG. bind() runs first, so a
     * changed base size resizes the buffer before reading; errors are logged, and the finally
     * block still unbinds and recycles both bitmaps.
     */
    public void saveToFile(String fileName){

        Bitmap bitmap = null, flipped = null;
        try{

            bind();

            // 4 bytes per pixel for RGBA unsigned bytes: a 1080 by 720 render size needs 3,110,400
            // bytes.
            ByteBuffer array_1 = ByteBuffer.allocate(width * height * 4);
            OGLES.glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, array_1);

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(array_1);

            // glReadPixels fills rows starting from the bottom of the framebuffer, so the copy is
            // flipped before saving.
            flipped = BitmapBuilder.flip(bitmap, false, true);

            //recycle bitmap
            bitmap.recycle();
            // Nulled so the finally block does not recycle it a second time.
            bitmap = null;


            try{

                if(fileName.contains("//")){
                    fileName = fileName.replace("//", "/");
                }

                //ensure folders
                String ownFolder = StringUtils.getFileFolder(fileName);
                File folderFile = new File(ownFolder);
                folderFile.mkdirs();

                //generate custom image
                File f = new File(fileName);
                f.createNewFile();

                //fill in file
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    flipped.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }

            }catch (Exception e){JavaJar.logException(e);}


        }catch(Exception e){e.printStackTrace();}
        finally {

            // Runs even when reading fails, returning to the default framebuffer with a
            // screen-sized viewport.
            unbind(Screen.width, Screen.height);

            //free memory
            if(bitmap != null){
                try{
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            //free memory
            try {
                if(flipped != null){
                    if (!flipped.isRecycled()) {
                        flipped.recycle();
                    }
                }
            }catch (Exception e){e.printStackTrace();}

        }





    }



    /**
     * GL names are freed later by FBO.update(); setting destroyed makes bind() a no-op, so it
     * never touches the nulled textures.
     */
    public void delete(){

        //release frame buffer
        fbo.destroy();

        //gc them
        color = null;
        depth = null;

        destroyed = true;

    }


    public int getColorAttachmentsCount() {
        return this.colorAttachmentsCount;
    }

    JAVARuntime.FrameBuffer run;

    /**
     * Creates the wrapper on first use and returns that same instance afterwards.
     */
    public JAVARuntime.FrameBuffer toJAVARuntime() {

        if(run == null) {

            run = new JAVARuntime.FrameBuffer(this);
            return run;

        }

        return run;

    }
}
