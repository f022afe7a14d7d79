/*
 * Stores one placement (position, rotation, scale and a Static flag) and turns it into a 4x4
 * OpenGL model matrix using android.opengl.Matrix and MatrixUtils. For Static placements the
 * matrix is built once and then reused until invalidateCache clears the flag. The setters do not
 * clear it, so callers must invalidate after changing a Static placement. When Gson filters on
 * @Expose, only the @Expose fields are written; the matrix, cache flag and last frame distance are
 * transient.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import android.opengl.Matrix;
import android.os.Build;

import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HPO implements Serializable {

    /**
     * Transient, so Java deserialization leaves it null; both getMatrix forms recreate it before
     * use.
     */
    private transient float[] ModelMatrix = new float[16];

    @Expose
    private Vector3 position, scale;
    @Expose
    private Quaternion rotation;
    @Expose
    private boolean Static;

    /**
     * Starts false and is transient, so every new or deserialized instance computes its matrix on
     * the first request.
     */
    private transient boolean matrixCalulated = false;

    private transient float lastFrameDistance;
    JAVARuntime.HPO run;

    public HPO(){
        position = new Vector3();
        rotation = new Quaternion();
        scale = new Vector3(1);
        Static = true;
    }

    public HPO(Vector3 position, Quaternion rotation, Vector3 scale,boolean Static){
        // The given objects are kept by reference; mutating them later does not refresh a cached
        // Static matrix.
        this.position = position;
        this.rotation =  rotation;
        this.scale = scale;
        this.Static = Static;
    }

    public HPO(Vector3 position, Quaternion rotation,boolean Static){
        this.position = position;
        this.rotation =  rotation;
        this.scale = new Vector3(1);
        this.Static = Static;
    }

    // Static objects only compute their matrix once until the cache is invalidated
    private boolean willCalculateMatrix(){
        return !Static || !matrixCalulated;
    }

    public  float[] getMatrix(){
        // Steps run in this order: identity, translate, rotate, scale. The RotationMatrix scratch
        // array is passed to MatrixUtils.rotate and is identity-filled only below API level M.
        if(willCalculateMatrix()){
            float[] RotationMatrix = new float[16];

            if(ModelMatrix==null){
                ModelMatrix = new float[16];
            }

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                Matrix.setIdentityM(RotationMatrix, 0);
            }

            Matrix.setIdentityM(ModelMatrix, 0);

            Matrix.translateM(ModelMatrix, 0,position.x, position.y, position.z);
            MatrixUtils.rotate(ModelMatrix, RotationMatrix, rotation);

            MatrixUtils.scale(ModelMatrix, this.scale);

            matrixCalulated  = true;
        }

        // Returns the cached array itself, so a caller that writes into it alters what later calls
        // return.
        return ModelMatrix;
    }

    /**
     * Holds rotation only, with no translation or scale; it is built fresh on each call and never
     * cached.
     */
    public  float[] getNormalMatrix(){
        float[] RotationMatrix = new float[16];
        float[] matrix = new float[16];

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            Matrix.setIdentityM(RotationMatrix, 0);
        }

        Matrix.setIdentityM(matrix, 0);

        MatrixUtils.rotate(matrix, RotationMatrix, rotation);


        return matrix;
    }


    public void getMatrix(float[] destinationMatrix){
        if(willCalculateMatrix()) {
            float[] RotationMatrix = new float[16];

            if (ModelMatrix == null) {
                ModelMatrix = new float[16];
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Matrix.setIdentityM(RotationMatrix, 0);
            }

            Matrix.setIdentityM(ModelMatrix, 0);

            Matrix.translateM(ModelMatrix, 0, position.x, position.y, position.z);
            MatrixUtils.rotate(ModelMatrix, RotationMatrix, rotation);

            MatrixUtils.scale(ModelMatrix, this.scale);

            matrixCalulated = true;
        }

        // Copies all 16 values, so destinationMatrix needs length 16 or more and stays independent
        // of the cache.
        System.arraycopy(ModelMatrix,0, destinationMatrix,0, ModelMatrix.length);
    }

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public boolean isStatic() {
        return Static;
    }

    public void setStatic(boolean aStatic) {
        Static = aStatic;
    }

    public float getLastFrameDistance() {
        return lastFrameDistance;
    }

    public void setLastFrameDistance(float lastFrameDistance) {
        this.lastFrameDistance = lastFrameDistance;
    }

    public void invalidateCache(){
        this.matrixCalulated = false;
    }

    public JAVARuntime.HPO toJAVARuntime(){
        // Created on the first call and reused, so every call returns the same wrapper.
        if(run == null){
            run = new JAVARuntime.HPO(this);
        }
        return run;
    }
}
