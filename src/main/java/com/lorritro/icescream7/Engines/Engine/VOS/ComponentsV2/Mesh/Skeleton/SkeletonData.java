/*
 * Keeps three per-vertex float arrays and a list of stored poses for a skeleton. replaceNaN cleans
 * the arrays in place, and getStoredPoses never returns null.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class SkeletonData implements Serializable {

    public boolean sphericalPositionScale = true;


    @Expose
    public float[] verticeJIA;
    @Expose
    public float[] verticesWA;
    @Expose
    public float[] verticesPA;

    @Expose
    public ArrayList<Pose> storedPoses = new ArrayList<>();

   /**
    * Each array may be null and is then skipped; every NaN entry becomes 0, and other values,
    * infinities included, are kept.
    */
   public void replaceNaN(){
       if(verticeJIA != null) {
           for (int i = 0; i < verticeJIA.length; i++) {
               if(Float.isNaN(verticeJIA[i])){
                   verticeJIA[i] = 0;
               }
           }
       }
       if(verticesPA != null) {
           for (int i = 0; i < verticesPA.length; i++) {
               if(Float.isNaN(verticesPA[i])){
                   verticesPA[i] = 0;
               }
           }
       }
       if(verticesWA != null) {
           for (int i = 0; i < verticesWA.length; i++) {
               if(Float.isNaN(verticesWA[i])){
                   verticesWA[i] = 0;
               }
           }
       }
   }

    public ArrayList<Pose> getStoredPoses() {
        if(storedPoses == null){
            storedPoses = new ArrayList<Pose>();
        }
        return storedPoses;
    }

}
