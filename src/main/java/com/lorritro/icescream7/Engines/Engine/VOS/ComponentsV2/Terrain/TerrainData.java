/*
 * Holds a terrain's saved state: grid resolution, render model, height map and collision
 * triangles. It also holds a runtime collision controller, which is transient so Java
 * serialization skips it. A resolution change can be scheduled and is applied by the next update.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainData implements Serializable {

    @Expose
    public int resolution = 64;

    @Expose
    public TerrainModel terrainModel = new TerrainModel();

    @Expose
    public TerrainHeightMap terrainHeightMap;

    @Expose
    public ArrayList<CollisionTriangle> collisionTriangles;

    @Expose
    public boolean changedSaved = false;

    public transient TerrainCollision collisionController = null;

    public boolean scheduleReset = false;
    public int scheduleResolution = 64;

    /**
     * A scheduled reset copies scheduleResolution into resolution, marks the data unsaved, and
     * clears the request so it applies once.
     */
    public void update(){

        if (scheduleReset){
            changedSaved = false;
            resolution = scheduleResolution;

            scheduleReset = false;
        }
    }


    public void saveData(String filepath, Context context)
    {

    }

    public void resetModels(){
        terrainModel = new TerrainModel();
        collisionController = null;
        collisionTriangles = new ArrayList<>();
    }

    public void reset(){
        changedSaved = false;
    }

    /**
     * For example, the terrain returns to 64 columns of 64 heights at base 0.25. The fresh height
     * map starts at resolution -1, so createMatrix always builds.
     */
    public void setDefault(){
        resolution = 64;
        resetModels();
        terrainHeightMap = new TerrainHeightMap();
        terrainHeightMap.createMatrix(resolution,0.25f);
    }
}
