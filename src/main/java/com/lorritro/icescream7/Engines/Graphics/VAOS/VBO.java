/*
 * Wraps an OpenGL buffer id for vertex data and registers each wrapper, as a weak reference, in a
 * shared static list. This lets a buffer be freed even after its wrapper is garbage collected.
 * storeVertices uploads data, and destroy frees this wrapper's buffer at once. The static update
 * is meant to be called repeatedly: it deletes a batch of queued ids on the caller's thread, then
 * starts a background scan that queues the ids of collected wrappers for later calls.
 */
package com.lorritro.icescream7.Engines.Graphics.VAOS;

import JAVARuntime.OGLVBO;

import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static com.lorritro.icescream7.Engines.Graphics.OGL.OGLES.glBufferData;
import static com.lorritro.icescream7.Engines.Graphics.OGL.OGLES.glDeleteBuffers;
import static com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf.clampMin;
import static com.lorritro.icescream7.Utils.ListTryGet.tryGet;

public class VBO {
    /**
     * Registry of constructed VBOs. It is synchronized because update's background thread reads it
     * and removes entries from it.
     */
    public  static List<VBOReference> bufferReferences = Collections.synchronizedList(new LinkedList<VBOReference>());
    public static List<VBOReference> toDeleteBuffers = new LinkedList<>();
    /**
     * Set to true while a background scan runs; update returns at once during that time, so no
     * deletion or new scan starts.
     */
    public static AtomicBoolean blockUpdate = new AtomicBoolean(false);
    private int vboID;
    private int capacity;
    OGLVBO run;

    public static void update(){
        if(blockUpdate.get())return;
        if(!toDeleteBuffers.isEmpty()){
            // The batch size is one hundredth of the queue, passed through clampMin with 1. For
            // example, 250 queued ids give 250 / 100 = 2 before clamping.
            int deleteCount = clampMin(1,toDeleteBuffers.size()/100);
            for (int i = 0; i < deleteCount ; i++) {
                if(!toDeleteBuffers.isEmpty()){
                    glDeleteBuffers(1,new int[]{ toDeleteBuffers.get(0).pointer},0);
                    toDeleteBuffers.remove(0);
                }
            }
        }

        blockUpdate.set(true);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(!bufferReferences.isEmpty()) {
                    // Dead entries are gathered first and removed after the loop, because removing
                    // by index inside the loop would shift later entries past the index.
                    List<VBOReference> delete = new LinkedList<>();
                    for (int i = 0; i < bufferReferences.size(); i++) {
                        VBOReference intBufferReference = tryGet(i, bufferReferences);
                        if (intBufferReference != null) {
                            if (!intBufferReference.validate()) {
                                toDeleteBuffers.add(intBufferReference);
                                delete.add(intBufferReference);
                            }
                        }
                    }
                    if (!delete.isEmpty()) {
                        bufferReferences.removeAll(delete);
                        delete.clear();
                    }
                }
                // Cleared only after the registry is updated, so the next update call can delete
                // the newly queued ids.
                blockUpdate.set(false);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public VBO(int vboID)
    {
        this.vboID = vboID;
        bufferReferences.add(new VBOReference(this,vboID));
    }
    /**
     * The call names only the GL_ARRAY_BUFFER target, not vboID, so data goes to the buffer
     * currently bound there. Capacity counts floats, so 300 floats are sent as 1200 bytes.
     */
    public void storeVertices(NativeFloatBuffer vertices)
    {
        FloatBuffer buffer = vertices.toFloatBuffer();
        this.capacity = vertices.capacity();
        glBufferData(GL_ARRAY_BUFFER,(vertices.capacity()*Float.BYTES), buffer,   GL_STATIC_DRAW);
        ((Buffer) buffer).clear();
    }

    public void storeVertices(FloatBuffer vertices)
    {
        this.capacity = vertices.capacity();
        glBufferData(GL_ARRAY_BUFFER,(vertices.capacity()*Float.BYTES), vertices,   GL_STATIC_DRAW);
    }

    /**
     * Same upload for int data; capacity then counts ints at Integer.BYTES each.
     */
    public void storeVertices(IntBuffer buffer){
        this.capacity = buffer.capacity();
        int bytesQ = buffer.capacity()*Integer.BYTES;
        glBufferData(GL_ARRAY_BUFFER,bytesQ,buffer,GL_STATIC_DRAW);
    }

    public int getVboID() {
        return vboID;
    }
    /**
     * Finds the registry entry whose live referent is this object, removes it and deletes its GL
     * buffer, stopping at the first match. If no entry matches, nothing is deleted.
     */
    public void destroy()
    {
        for (int i = 0; i < bufferReferences.size() ; i++) {
            VBOReference fboReference = tryGet(i, bufferReferences);
            if(fboReference != null) {
                if (fboReference.weakTest()) {
                    if (fboReference.weakVBO.get() == this) {
                        bufferReferences.remove(fboReference);
                        glDeleteBuffers(1, new int[]{fboReference.pointer}, 0);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Element count of the last upload, 0 before any upload; getCapacity returns the same field.
     */
    public int capacity(){return capacity;}

    public int getCapacity() {
        return capacity;
    }
    /**
     * Creates the runtime wrapper on the first call and returns that same object afterwards.
     */
    public OGLVBO toJAVARuntime(){
        if(run == null){
            run = new OGLVBO(this);
        }
        return run;
    }
}
