/*
 * Creates OpenGL array buffers for native float, FloatBuffer or IntBuffer vertex data, and keeps
 * one shared buffer built from Mathf.getEmptyFB. Each create call generates a buffer name, binds
 * it to GL_ARRAY_BUFFER, has the VBO store the data, then binds 0 so later array-buffer calls do
 * not land in the new buffer.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import android.opengl.GLES20;

import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VBO;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class VBOController {
    /**
     * Created lazily by getEmptyVBO and then returned on every later call from this controller.
     */
    private VBO emptyVBO=null;

    /**
     * Null vertices give null, with no id generated and no GL call made; the other two overloads
     * follow the same steps.
     */
    public VBO createVBO(VBIDController vbidController,NativeFloatBuffer vertices){
        if(vertices!=null){
            int vboID=createVboID(vbidController);
            VBO vbo=new VBO(vboID);
            bindVBO(vbo);

            vbo.storeVertices(vertices);
            // Despite the name, this binds 0 to GL_ARRAY_BUFFER; no vertex array object is
            // involved.
            unbindVAO();
            return vbo;
        }
        return null;
    }


    public VBO createVBO(VBIDController vbidController,FloatBuffer vertices){
        if(vertices!=null){
            int vboID=createVboID(vbidController);
            VBO vbo=new VBO(vboID);
            bindVBO(vbo);

            vbo.storeVertices(vertices);
            unbindVAO();
            return vbo;
        }
        return null;
    }

    public VBO createVBO(VBIDController vbidController,IntBuffer vertices){
        if(vertices!=null){
            int vboID=createVboID(vbidController);
            VBO vbo=new VBO(vboID);
            bindVBO(vbo);
            vbo.storeVertices(vertices);
            unbindVAO();
            return vbo;
        }
        return null;
    }

    public VBO getEmptyVBO(VBIDController vbidController){
        // If createVBO returns null, emptyVBO stays null, so the next call tries again.
        if(emptyVBO==null) {
            emptyVBO = createVBO(vbidController, Mathf.getEmptyFB());
        }
        return emptyVBO;
    }

    public void bindVBO(VBO vbo){
        OGLES.glBindBuffer(GLES20.GL_ARRAY_BUFFER,vbo.getVboID());
    }

    public void unbindVAO(){
        OGLES.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0);
    }

    /**
     * glGenBuffers overwrites in[0], so the returned value is the GL-generated buffer name. The id
     * from vbidController only advances its counter.
     */
    private int createVboID(VBIDController vbidController) {
        int id=vbidController.generateNewID();
        int[] in=new int[]{id};
        OGLES.glGenBuffers(1,in,0);
        return in[0];
    }

}
