/*
 * Loads an OBJ mesh from assets and draws it as a textured, tinted quad over the screen region
 * given in normalized coordinates. load must run first: it fills the vertex, texture-coordinate
 * and index buffers and fetches the shader. draw returns false while that shader is null. draw
 * compiles and links the program on demand through getProgram, binds attributes and optional
 * uniforms, and builds the model matrix from the rectangle and optional rotation.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import android.content.res.AssetManager;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.os.Build;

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

public class FSQ {
    /**
     * Default shader name; the three-argument load replaces it before loading.
     */
    private String shaderName = "Engine/FullScreenQuad/FullScreenQuad";
    public transient boolean shaderLoadedInOGL;
    public transient String loadedShader;
    public ShaderV2 shader;
    private transient FloatBuffer VERTICES;
    private transient FloatBuffer TEX_COORD;
    private transient int NUM_TRIANGLES;
    private transient IntBuffer TRIANGLES_INDICE;
    public transient int mProgram;
    static final int COORDS_PER_VERTEX = 3;
    /**
     * 3 floats per vertex times 4 bytes, i.e. 12 bytes between vertices.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
    public float[] positionMatrix = new float[16];
    public float[] rotationMatrix = new float[16];

    public void load(String path, String shader, ShaderManager shaderManager){
        this.shaderName = shader;
        load(path,shaderManager);
    }

    /**
     * Any exception here is swallowed, so a missing asset or a parse error leaves the mesh and
     * shader fields as they were.
     */
    public void load(String path, ShaderManager shaderManager){
        try {
            AssetManager am = shaderManager.context.getAssets();
            InputStream inputStream = am.open(path);
            final Obj obj = ObjUtils.convertToRenderable(
                    ObjReader.read(inputStream));

           // convertToRenderable triangulates, so every face has three indices, which draw relies
           // on.
           if(obj != null){
               VERTICES = ObjData.getVertices(obj);
               TRIANGLES_INDICE = ObjData.getFaceVertexIndices(obj);
               NUM_TRIANGLES = obj.getNumFaces();
               TEX_COORD = ObjData.getTexCoords(obj, 2);
           }
           shader = shaderManager.getShaderV2(shaderName);
        }
        catch (Exception e){

        }
    }

    public boolean draw(int tex, ShaderManager shaderManage){
        // Full-size draw: width and height 1, offset 0, white tint and no rotation.
        return draw(tex,null,shaderManage,1f,1f,0f,0f,null);
    }
    public boolean draw(int tex, ShaderManager shaderManage, float rect_width, float rect_height,float rect_desl_x, float rect_desl_y){
        return draw(tex,null,shaderManage,rect_width,rect_height,rect_desl_x,rect_desl_y,null);
    }
    public boolean draw(int tex, ColorINT color,ShaderManager shaderManage, float rect_width, float rect_height,float rect_desl_x, float rect_desl_y, Quaternion rotataion) {
        // The local mProgram below shadows the field; both hold the same id after getProgram.
        if (shader == null) return false;
        int mProgram = getProgram(shader);
        OGLES.glUseProgram(mProgram);


        int mPositionHandle = OGLES.glGetAttribLocation(mProgram, "vPosition");
        OGLES.glEnableVertexAttribArray(mPositionHandle);
        OGLES.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES31.GL_FLOAT, false,
                vertexStride, VERTICES);


        int mTexCoordLoc = OGLES.glGetAttribLocation(mProgram, "a_texCoord" );
        OGLES.glEnableVertexAttribArray ( mTexCoordLoc );
        // A stride of 0 means the two-float texture coordinates are tightly packed.
        OGLES.glVertexAttribPointer ( mTexCoordLoc, 2, GLES31.GL_FLOAT,
                false,
                0, TEX_COORD);


        int texAttribute = OGLES.glGetUniformLocation(mProgram,"albedoTexture");
        // Uniforms are set only when the shader declares them (location >= 0). The texture is
        // bound to unit 0 to match the sampler value.
        if(texAttribute >= 0){
            OGLES.glUniform1i(texAttribute, 0);
            OGLES.glActiveTexture(GLES31.GL_TEXTURE0 );
            OGLES.glBindTexture(GLES31.GL_TEXTURE_2D, tex );
        }

        int diffuseColor = OGLES.glGetUniformLocation(mProgram,"diffuseColor");
        if(diffuseColor >= 0){
            if(color != null){
                OGLES.glUniform4f(diffuseColor,color.getFRed(),color.getFGreen(),color.getFBlue(),color.getFAlpha());
            }
            else{
                // With no color given, the tint is opaque white, leaving the texture unchanged.
                OGLES.glUniform4f(diffuseColor,1f,1f,1f,1f);
            }
        }

        int mmMatrixH = OGLES.glGetUniformLocation(mProgram, "uMMatrix");
        OGLES.glUniformMatrix4fv(mmMatrixH, 1, false, getModelMatrix(rect_width,rect_height,rect_desl_x,rect_desl_y,rotataion), 0);
        // Index count is triangles times 3; for example, a quad of 2 triangles draws 6 indices.
        OGLES.glDrawElements(GLES31.GL_TRIANGLES, NUM_TRIANGLES*3, GLES31.GL_UNSIGNED_INT, TRIANGLES_INDICE);
        OGLES.glDisableVertexAttribArray(mPositionHandle);
        OGLES.glDisableVertexAttribArray(mTexCoordLoc);
        return true;
    }

    public boolean attributes(ShaderManager shaderManager){
        return true;
    }

    /**
     * The rotation matrix is reset to identity only below Android M; otherwise it is passed to
     * MatrixUtils.rotate as it stands.
     */
    public float[] getModelMatrix(float rect_width, float rect_height,float rect_desl_x,float rect_desl_y, Quaternion rotation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(rotationMatrix, 0);
        }
        Matrix.setIdentityM(positionMatrix, 0);
        // Maps offsets in the 0 to 1 range to clip space with y flipped: offset (0, 0) translates
        // to (-1, 1) and (0.5, 0.5) to (0, 0). Rotation and scale follow the translation in that
        // order.
        Matrix.translateM(positionMatrix,0,rect_desl_x*2-1,-rect_desl_y*2+1,0);
        if (rotation != null) {
            MatrixUtils.rotate(positionMatrix,rotationMatrix,rotation);
        }
        MatrixUtils.scale(positionMatrix, rect_width, rect_height, 1f);
        return positionMatrix;
    }

    public int getProgram(){
        return getProgram(shader);
    }
    public int getProgram(ShaderV2 shader) {
        // Relinks when nothing is loaded yet or the shader name differs from the last one linked,
        // so alternating shaders rebuild the program on every switch.
        if (!shaderLoadedInOGL || !shader.name.equals(loadedShader)) {
            loadGLSLShader(shader);
        }
        return mProgram;
    }

    /**
     * Compiles both stages from the shader's code, links them into a new program, and records the
     * name so getProgram can skip relinking.
     */
    private void loadGLSLShader(ShaderV2 shader){
        int vertexShader = OGLES.loadVertexShader(shader.getVertexCode());
        int fragmentShader = OGLES.loadFragmentShader(shader.getFragmentCode());
        mProgram = OGLES.glCreateProgram();             // create empty OpenGL ES Program
        OGLES.glAttachShader(mProgram, vertexShader);   // add the vertex shader to program
        OGLES.glAttachShader(mProgram, fragmentShader); // add the fragment shader to program
        OGLES.glLinkProgram(mProgram);                  // creates OpenGL ES program executables
        shaderLoadedInOGL = true;
        loadedShader = shader.name;
    }
}
