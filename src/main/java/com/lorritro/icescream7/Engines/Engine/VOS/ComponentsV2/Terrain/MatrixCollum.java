/*
 * A column of terrain heights, stored as a list indexed by z and tagged with its grid side id.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

class MatrixCollum implements Serializable{


    @Expose
    private ArrayList<Float> heights;

    @Expose
    private int gridSideID;


    public MatrixCollum(int gridSideID) {
        this.gridSideID = gridSideID;
    }

    /**
     * Appends rather than resets, so calling it twice with length 4 leaves eight entries.
     * getHeights runs first so that the list exists before the unchecked getHeightsQuick is used.
     */
    public void createCollum(int length,float startHeight){

        getHeights();

        for (int i = 0; i < length;i++){
            getHeightsQuick().add(startHeight);
        }

    }

    public float getHeight(int z){
        return heights.get(z);
    }

    public void setHeight(int z,float height){
        heights.set(z,height);
    }

    public ArrayList<Float> getHeights() {
        if(heights == null)
            heights = new ArrayList<>();

        return heights;
    }

    /**
     * Returns the field without creating it, so it is null until getHeights or setHeights supplies
     * a list.
     */
    public ArrayList<Float> getHeightsQuick() {
        return heights;
    }

    public void setHeights(ArrayList<Float> heights) {
        this.heights = heights;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }
}
