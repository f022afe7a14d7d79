/*
 * Draws a textured quad whose mesh comes from a Wavefront OBJ asset and whose shader comes from a
 * ShaderManager, with all state held in static fields. load reads the mesh into the static vertex,
 * index and texture coordinate buffers and looks up the shader. attributes fetches the shader if
 * it is still null, makes its program current and points the position and UV attributes at those
 * buffers. draw then sets the texture, color, alpha, flip and model matrix uniforms and issues one
 * indexed draw, and disableAttributes turns the attribute arrays off again. getProgram links the
 * shader once and reuses the program while the same shader name stays loaded.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class QuadImage {
    private static final int COORDS_PER_VERTEX = 3;
    /**
     * Mesh buffers filled by load; they stay null, and NUM_TRIANGLES zero, until an asset has been
     * read.
     */
    private static FloatBuffer VERTICES;
    private static IntBuffer TRIANGLES_INDICE;
    private static FloatBuffer TEX_COORD;
    private static int NUM_TRIANGLES;
    /**
     * Byte distance between positions in VERTICES: 3 floats × 4 bytes = 12.
     */
    private static int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
    /**
     * Program linked by getProgram for the shader whose name is in loadedShader; together with
     * shaderLoadedInOGL it decides whether a new link is needed.
     */
    public static int mProgram;
    public static ShaderV2 shader;
    public static String loadedShader;
    public static QuadImageAttributes quadImageAttributes;
    /**
     * Name looked up in the ShaderManager by attributes and load; the three-argument load replaces
     * it.
     */
    private static String shaderName="Engine/FullScreenQuad/FullScreenQuad";
    /**
     * Scratch matrices shared by every call: a returned array is overwritten by the next
     * getModelMatrix or getRotMatrix call.
     */
    public static float[] positionMatrix = new float[16];
    public static float[] rotationMatrix = new float[16];
    public static boolean shaderLoadedInOGL=false;

    /**
     * Draws with opaque white color, no rotation, no flips, and the alpha override off with alpha
     * 1.
     */
    public static boolean draw(int tex, ShaderManager shaderManager, float rect_width, float rect_height, float rect_desl_x, float rect_desl_y) {
        return draw(tex, null, shaderManager, rect_width, rect_height, rect_desl_x, rect_desl_y,null,false,false, false, 1);
    }

    /**
     * Returns false without any GL call when no shader is set. It never calls glUseProgram, so the
     * uniforms land in whatever program is current, normally the one attributes made current just
     * before.
     */
    public static boolean draw(int tex,ColorINT color, ShaderManager shaderManager, float rect_width, float rect_height, float rect_desl_x, float rect_desl_y,  Quaternion rotataion,boolean flipX,boolean flipY,boolean overrideAlpha,float alpha) {

        if(shader==null)return false;
        int program = getProgram(shader);

        // The sampler is pointed at unit 0, which matches the glActiveTexture call that follows.
        int texHandle = OGLES.glGetUniformLocation(program, "albedoTexture");
        OGLES.glUniform1i(texHandle, 0);

        OGLES.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        OGLES.glBindTexture(GLES20.GL_TEXTURE_2D, tex);


        // Set color for drawing the triangle
        int mColorHandle = OGLES.glGetUniformLocation(program, "diffuseColor");
        // A null color sends opaque white (1, 1, 1, 1).
        if(color!=null){
            OGLES.glUniform4f(mColorHandle, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
        }else {
            OGLES.glUniform4f(mColorHandle, 1f, 1f, 1f, 1f);
        }
        // The uniform is optional: a shader without it gives -1 and is skipped. x carries the flag
        // as 1 or 0, y the alpha.
        int overrideAlphaH=OGLES.glGetUniformLocation(program, "overrideAlpha");
        if(overrideAlphaH>=0)OGLES.glUniform2f(overrideAlphaH,overrideAlpha?1:0,alpha);

        // Get handle to shape's transformation matrix
        int mmMatrixH = OGLES.glGetUniformLocation(program, "uMMatrix");

        // getModelMatrix returns the shared positionMatrix, so it is uploaded at once, before any
        // other call can overwrite it.
        OGLES.glUniformMatrix4fv(mmMatrixH, 1, false, getModelMatrix( rect_width,  rect_height,  rect_desl_x,  rect_desl_y,rotataion), 0);


        // Sent without a location check; GL ignores a location of -1.
        int flipH=OGLES.glGetUniformLocation(program,"flip");
        OGLES.glUniform2f(flipH,flipX?1:0, flipY?1:0);

        // The indices are read from the client-side IntBuffer, three per triangle: a two-triangle
        // quad draws 6 indices.
        OGLES.glDrawElements(GLES20.GL_TRIANGLES, NUM_TRIANGLES * 3, GLES20.GL_UNSIGNED_INT, TRIANGLES_INDICE);
        return true;
    }

    /**
     * Returns the one shared QuadImageAttributes instance, or null when no shader could be found;
     * callers pass it to disableAttributes after drawing.
     */
    public static QuadImageAttributes attributes( ShaderManager shaderManager) {
        if(shader==null &&shaderManager!=null){
            shader=shaderManager.getShaderV2(shaderName);
        }
        if(shader!=null){

            int program = getProgram(shader);
            OGLES.glUseProgram(program);

            int positionHandle = OGLES.glGetAttribLocation(program, "vPosition");
            // A negative location means the shader has no such attribute, so the array is neither
            // enabled nor pointed.
            if (positionHandle >= 0) {
                OGLES.glEnableVertexAttribArray(positionHandle);
                OGLES.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, VERTICES);
            }

            int uv = OGLES.glGetAttribLocation(program, "a_texCoord");
            if (uv >= 0) {
                OGLES.glEnableVertexAttribArray(uv);
                // Stride 0 means the UVs are packed tightly, two floats each, matching the 2
                // passed to getTexCoords in load.
                OGLES.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 0, TEX_COORD);
            }
            // The same object is reused on each call, so any holder of it sees the locations from
            // the latest call.
            if(quadImageAttributes==null){
                quadImageAttributes=new QuadImageAttributes(positionHandle,uv);

            }else {
                quadImageAttributes.position=positionHandle;
                quadImageAttributes.uv=uv;
            }
            return quadImageAttributes;
        }
        return null;
    }

    /**
     * Null is ignored, and only locations that are 0 or above are disabled.
     */
    public static void disableAttributes(QuadImageAttributes quadImageAttributes){
        if(quadImageAttributes!=null) {
            if(quadImageAttributes.position>=0)OGLES.glDisableVertexAttribArray(quadImageAttributes.position);
            if(quadImageAttributes.uv>=0)OGLES.glDisableVertexAttribArray(quadImageAttributes.uv);
        }

    }

    /**
     * Example with the mapping below: offset (0, 0) translates to (-1, 1), the top left of the
     * screen; (0.5, 0.5) translates to (0, 0), the centre; (1, 1) translates to (1, -1). Width and
     * height then scale the mesh, and a non-null rotation is applied through rotationMatrix.
     */
    public static float[] getModelMatrix( float rect_width, float rect_height, float rect_desl_x, float rect_desl_y,
                                          Quaternion rotation) {
        // Both shared matrices start from identity on each call, so nothing carries over from the
        // previous quad.
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(positionMatrix,0);
        // Maps the 0..1 offset (y pointing down) to normalized device coordinates
        Matrix.translateM(positionMatrix, 0, rect_desl_x*2-1, -rect_desl_y*2+1, 0f);
        MatrixUtils.scale(positionMatrix,rect_width, rect_height, 1);
        if(rotation!=null)MatrixUtils.rotate(positionMatrix,rotationMatrix, rotation);
        return positionMatrix;
    }

    /**
     * Returns identity when rotation is null; it shares rotationMatrix with getModelMatrix.
     */
    public static float[] getRotMatrix(Quaternion rotation){
        Matrix.setIdentityM(rotationMatrix, 0);
        if(rotation!=null)MatrixUtils.rotate(rotationMatrix,rotation);
        return rotationMatrix;
    }

    public static int getProgram(){
        return getProgram(shader);
    }

    /**
     * Only the last linked shader name is remembered, so switching between two shaders links again
     * on every switch. shader must be non-null because its name is read first.
     */
    public static int getProgram(ShaderV2 shader){
        if(shaderLoadedInOGL && shader.name.equals(loadedShader))return mProgram;
        int vertexShader=OGLES.loadVertexShader(shader.getVertexCode());
        int fragmentShader = OGLES.loadFragmentShader(shader.getFragmentCode());
        int program=OGLES.glCreateProgram();
        OGLES.glAttachShader(program,vertexShader);
        OGLES.glAttachShader(program,fragmentShader);
        OGLES.glLinkProgram(program);
        mProgram=program;
        shaderLoadedInOGL=true;
        loadedShader=shader.name;
        return mProgram;
    }

    /**
     * The name is set before loading so the lookup at the end of load, and later calls to
     * attributes, use it.
     */
    public static void load (String asset, String shader, ShaderManager shaderManager){
        shaderName = shader;
        load(asset, shaderManager);
    }

    /**
     * The mesh is converted with ObjUtils.convertToRenderable so that positions, texture
     * coordinates and faces can be drawn with a single index buffer.
     */
    public static void load(String asset, ShaderManager shaderManager){
        // Any failure, including a missing asset, is logged and not rethrown. The earlier mesh and shader stay
        // in place, or stay null.
        try {
            // A null shaderManager throws here and is caught and logged below.
            Context c = shaderManager.context;
            AssetManager am = c.getAssets();

            // Read a Wavefront file from the assets
            InputStream inputStream = am.open(asset);
            Obj obj = ObjReader.read(inputStream);
            // Prepare the Wavefront Obj so that its Contents become directly usable
            Obj objRenderable = ObjUtils.convertToRenderable(obj);
            // When the conversion gives null, the earlier buffers stay, but the shader lookup
            // below still runs.
            if(objRenderable!=null){
                VERTICES=ObjData.getVertices(objRenderable);
                TRIANGLES_INDICE=ObjData.getFaceVertexIndices(objRenderable);
                NUM_TRIANGLES=objRenderable.getNumFaces();
                TEX_COORD=ObjData.getTexCoords(objRenderable,2);
            }
            // This replaces any earlier shader even when the mesh was not changed. getProgram
            // links again only if the name differs.
            shader = shaderManager.getShaderV2(shaderName);
        } catch (Exception e) {
            Log.e("QuadImage", "Failed to load quad asset " + asset + " or shader " + shaderName, e);
        }

    }
}
