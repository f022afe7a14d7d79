/*
 * Wraps an OpenGL index buffer id together with the element count and triangle count of its last
 * upload. storeIndices writes into the buffer bound to GL_ELEMENT_ARRAY_BUFFER. The static update
 * uses the shared list, queue and flag: it deletes a batch of queued ids on the caller's thread,
 * then starts a low-priority thread that moves entries whose VIO was collected into the queue.
 * destroy looks for this instance among the listed entries and deletes its buffer at once.
 */
package com.lorritro.icescream7.Engines.Graphics.VAOS;

import JAVARuntime.OGLVIO;

import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static com.lorritro.icescream7.Engines.Graphics.OGL.OGLES.glBufferData;
import static com.lorritro.icescream7.Engines.Graphics.OGL.OGLES.glDeleteBuffers;
import static com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf.clampMin;
import static com.lorritro.icescream7.Utils.ListTryGet.tryGet;

public class VIO {
    public  static List<VIOReference> bufferReferences = Collections.synchronizedList(new LinkedList<VIOReference>());
    public static List<VIOReference> toDeleteBuffers = new LinkedList<>();
    /**
     * True while a scan thread runs; calls to update made meanwhile return before touching the
     * queue.
     */
    public static AtomicBoolean blockUpdate = new AtomicBoolean(false);
    private int vioID;
    private int capacity = 0;
    private int triangleCount;
    OGLVIO run;

    public static void update(){
        if(blockUpdate.get())return;
        if(!toDeleteBuffers.isEmpty()){
            // The batch is one hundredth of the queue, passed through clampMin with 1. For
            // example, 99 queued ids give 99 / 100 = 0 before clamping.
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
                    // Removals are collected and applied after the loop so index-based iteration
                    // does not skip entries.
                    List<VIOReference> delete = new LinkedList<>();
                    for (int i = 0; i < bufferReferences.size(); i++) {
                        VIOReference intBufferReference = tryGet(i, bufferReferences);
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
                blockUpdate.set(false);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public VIO(int vioID)
    {
        this.vioID = vioID;
    }
    /**
     * The native buffer is converted to an IntBuffer and uploaded at capacity times 4 bytes, so 36
     * indices become 144 bytes. triangleCount is stored exactly as passed, not derived from the
     * index count.
     */
    public void storeIndices(NativeIntBuffer buffer, int triangleCount){
        IntBuffer intb = buffer.toIntBuffer();
        int bc = buffer.capacity();
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, bc *Integer.BYTES, intb,   GL_STATIC_DRAW);
        ((Buffer) intb).clear();
        this.triangleCount = triangleCount;
        capacity = bc;
    }
    /**
     * The position is reset to 0 first so the upload starts at the first index, whatever was read
     * or written before.
     */
    public void storeIndices(IntBuffer buffer, int triangleCount){
        ((Buffer) buffer).position(0);
        int bc = buffer.capacity();
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, bc *Integer.BYTES, buffer,   GL_STATIC_DRAW);
        this.triangleCount = triangleCount;
        capacity = bc;
    }
    public int getVioID() {
        return vioID;
    }

    public int getTriangleCount()
    {
        return triangleCount;
    }

    public int getCapacity(){
        return capacity;
    }
    /**
     * Deletes the GL buffer of the first live entry pointing at this instance and drops that
     * entry; with no match, it does nothing.
     */
    public void destroy()
    {
        for (int i = 0; i < bufferReferences.size() ; i++) {
            VIOReference fboReference = tryGet(i, bufferReferences);
            if(fboReference != null) {
                if (fboReference.weakTest()) {
                    if (fboReference.weakVIO.get() == this) {
                        bufferReferences.remove(fboReference);
                        glDeleteBuffers(1, new int[]{fboReference.pointer}, 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Built once on first request and reused on every later call.
     */
    public OGLVIO toJAVARuntime(){
        if(run == null){
            run = new OGLVIO(this);
        }
        return run;
    }
}
