/*
 * Wraps an OpenGL framebuffer with a depth renderbuffer and defers deletion of their GL names
 * until the owning object is gone. Each instance registers an FBOReference in the shared
 * references list, holding a weak link to it and its GL ids; destroy() or garbage collection
 * empties that link. The static update() starts a low-priority thread that moves dead entries into
 * toDeleteBuffers, and later update() calls delete a small batch of those ids on the calling
 * thread.
 */
package com.lorritro.icescream7.Engines.Graphics.FBOS;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.*;

public class FBO {

    /**
     * Read by index from the scan thread in update() while create() and destroy() may run on other
     * threads, so null results from tryGet are skipped; dead entries are removed only by that
     * scan.
     */
    public static List<FBOReference> references = Collections.synchronizedList(new LinkedList<FBOReference>());
    /**
     * Filled by the scan thread and drained a batch at a time by update(); each entry keeps the GL
     * ids of an FBO that is already gone.
     */
    public static List<FBOReference> toDeleteBuffers = new LinkedList<FBOReference>();
    /**
     * Set by update() before the scan starts and cleared only when the scan thread finishes, so
     * calls in between return at once and also skip the deletion batch.
     */
    public static AtomicBoolean blockUpdate = new AtomicBoolean(false);

    private int width, height;

    private int[] fboId = new int[1];
    private int[] renId = new int[1];


    public static void update() {

        if(blockUpdate.get()) {return;}
        blockUpdate.set(true);

        //delete unique buffers
        if(!toDeleteBuffers.isEmpty()){

            //delete 1% of resources to give some time to breath
            int deletedLength = Mathf.clampMin(1, toDeleteBuffers.size() / 100);
            // size / 100 is integer division: 250 queued entries give 2 deletions this call, and
            // the lower bound from clampMin covers queues shorter than 100.
            for(int ff = 0; ff < deletedLength; ff++) {
                if(!toDeleteBuffers.isEmpty()){
                    // These GL deletions run on the thread that called update(); the scan thread
                    // below only touches the lists.
                    OGLES.glDeleteRenderbuffers(1, new int[]{toDeleteBuffers.get(0).renId}, 0);
                    OGLES.glDeleteFramebuffers(1, new int[]{toDeleteBuffers.get(0).fboId}, 0);
                    toDeleteBuffers.remove(0);
                }
            }

        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                //test objects (if user deleted, just copy buffer info and store in toDelete list)

                if(!references.isEmpty()) {

                    // Dead entries are collected first and removed with a single removeAll after
                    // the loop, so indexes do not shift while iterating.
                    List<FBOReference> delete = new LinkedList<FBOReference>();
                    for (int tt = 0; tt < references.size(); tt++) {

                            FBOReference t = ListTryGet.tryGet(tt,references);
                            // An entry is dead once its weak link returns null, after destroy() or
                            // after the FBO is garbage collected.
                            if(t != null && !t.validate()) {

                                //add to the toDelete list
                                toDeleteBuffers.add(t);
                                //delete
                                delete.add(t);

                            }

                    }

                    //full delete
                    if(!delete.isEmpty()){
                        references.removeAll(delete);
                        delete.clear();
                    }
                }

                blockUpdate.set(false);
            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

    }





    public FBO(int width, int height, int colorAttachmentsCount) {
        create(width, height, colorAttachmentsCount);
    }


    /**
     * Generates a new depth renderbuffer of width by height and a new framebuffer. On a repeat
     * call, as from FrameBuffer.resize, the entry for this object has its old GL names deleted and
     * replaced, so the list keeps one entry per FBO; otherwise a new entry is added. The
     * framebuffer is unbound on return.
     */
    public void create(int width, int height, int colorAttachmentsCount) {
        this.width = width;
        this.height = height;

        fboId = new int[1];
        renId = new int[1];
        OGLES.glGenRenderbuffers(1, renId, 0);
        OGLES.glBindRenderbuffer(GL_RENDERBUFFER, renId[0]);
        OGLES.glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, this.width, this.height);
        //generate buffers
        OGLES.glGenFramebuffers(1, fboId, 0);

        OGLES.glBindFramebuffer(GL_FRAMEBUFFER, fboId[0]);


        boolean found = false;
        for(int i = 0; i < references.size(); i++) {
            FBOReference t = ListTryGet.tryGet(i, references);
            if(t != null) {
                if(t.weakTest()) {
                    if(t.weakFBO.get() == this) {
                        // The new names already exist when the old ones are deleted; deleteFBO
                        // also binds framebuffer 0 and sets the viewport to the new width and
                        // height.
                        deleteFBO(width, height, t.renId, t.fboId);

                        t.renId = renId[0];
                        t.fboId = fboId[0];

                        found = true;
                        break;
                    }
                }
            }

        }
        if(!found) {
            references.add(new FBOReference(this, fboId[0], renId[0]));
        }

        // Draw buffers map in order to attachment points: a count of 3 gives COLOR_ATTACHMENT0, 1
        // and 2.
        if (colorAttachmentsCount > 1) {

            int[] drawAttachment = new int[colorAttachmentsCount];

            for (int ca = 0; ca < colorAttachmentsCount; ca++) {
                drawAttachment[ca] = ca + GL_COLOR_ATTACHMENT0;
            }
            OGLES.glDrawBuffers(colorAttachmentsCount, drawAttachment, 0);
        } else {
            OGLES.glDrawBuffers(colorAttachmentsCount, new int[]{GL_COLOR_ATTACHMENT0}, 0);
        }

        // bindFBO and bindMRTFBO later attach a depth texture to this same point, replacing the
        // renderbuffer while bound.
        OGLES.glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, renId[0]);

        OGLES.glBindRenderbuffer(GL_RENDERBUFFER, 0);

        /*
         * enablings
         */

        //depth test
        OGLES.glClearDepthf(1.0f);
        // glEnable, glDepthFunc and glBlendFunc set context-wide state, not framebuffer state, so
        // they stay in effect after the unbind below.
        OGLES.glEnable(GL_DEPTH_TEST);
        OGLES.glDepthFunc(GL_LEQUAL);

        //polygon offset
        OGLES.glEnable(GL_POLYGON_OFFSET_FILL);

        //transparency
        OGLES.glEnable(GL_BLEND);
        OGLES.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);


        //unbind this frame buffer
        OGLES.glBindFramebuffer(GL_FRAMEBUFFER, 0);

    }


    /**
     * Attaches the given textures as color attachment 0 and depth on every call, so a recreated
     * texture is picked up; unbindFBO restores the viewport.
     */
    public void bindFBO(Texture colorAttach, Texture dephtAttach, int texWidth, int texHeight){

        //bind frame buffer (activate)
        OGLES.glBindFramebuffer(GL_FRAMEBUFFER, fboId[0]);

        OGLES.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorAttach.ID, 0);
        OGLES.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, dephtAttach.ID, 0);

        //show only the quad area
        OGLES.glViewport(0, 0, texWidth, texHeight);

    }

    /**
     * Both limits are checked before any GL call, so a rejected call leaves the current binding
     * unchanged; texture i goes to COLOR_ATTACHMENT0 + i.
     */
    public void bindMRTFBO(int texWidth, int texHeight, Texture dephtAttach, Texture ... colorAttach) {

        if(colorAttach.length > 15) {
            throw new IllegalArgumentException("Framebuffer can't have more than 15 color attachments");
        }
        if(Core.settingsController.engine.getOGLVersionFloat() < 3) {
            throw new UnsupportedOperationException("Multi target render frame buffer on requires OpenGL 3 or upper.");
        }

        //bind frame buffer (activate)
        OGLES.glBindFramebuffer(GL_FRAMEBUFFER, fboId[0]);

        for(int i = 0; i < colorAttach.length; i++) {
            OGLES.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0 + i, GL_TEXTURE_2D, colorAttach[i].ID, 0);
        }
        OGLES.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, dephtAttach.ID, 0);

        //show only the quad area
        OGLES.glViewport(0, 0, texWidth, texHeight);

    }

    public void unbindFBO(int width, int height){

        //deactivate
        OGLES.glBindFramebuffer(GL_FRAMEBUFFER, 0);

        //show the whole screen
        OGLES.glViewport(0,0, width, height);

    }


    private void deleteFBO(int width, int height, int renId, int fboId){
        //delete them

        deleteFBO(width, height, new int[]{renId}, new int[]{fboId});

    }

    private void deleteFBO(int width, int height, int[] renId, int[] fboId){
        //delete them

        //unbind frame buffer first
        unbindFBO(width, height);

        OGLES.glDeleteRenderbuffers(1, renId, 0);
        OGLES.glDeleteFramebuffers(1, fboId, 0);

    }

    /**
     * Deletes no GL objects: it empties the weak link of the first entry for this object, so the
     * next update() scan queues its names and later update() calls delete them.
     */
    public void destroy() {

        for(int i = 0; i < references.size(); i++) {
            FBOReference t = ListTryGet.tryGet(i, references);
            if(t != null){

                if(t.weakTest()) {
                    if(t.weakFBO.get() == this) {

                        //destroy intentionaly
                        t.weakFBO = new WeakReference<>(null);
                        break;
                    }
                }
            }

        }

    }


}
