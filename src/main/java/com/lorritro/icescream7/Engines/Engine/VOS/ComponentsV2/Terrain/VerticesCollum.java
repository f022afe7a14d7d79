/*
 * One column of a terrain vertex grid. It holds parallel position and normal lists indexed by row
 * y, plus the column's x index in gridSideID. createCollum fills both lists with new Vector3
 * entries, one per row. The "Heights" accessors work on the positions list. The Quick getters skip
 * the null check that getHeights and getNormals perform, so they need those to have run first.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

class VerticesCollum implements Serializable {

    @Expose
    private ArrayList<Vector3> positions;
    @Expose
    private ArrayList<Vector3> normals;

    @Expose
    private int gridSideID;

    public VerticesCollum(int gridSideID)
    {
        this.gridSideID = gridSideID;
    }

    /**
     * Entries are appended, not replaced. A column holding 4 rows that gets createCollum(4) ends
     * with 8 positions and 8 normals.
     */
    public void createCollum(int resolution)
    {
        getHeights();
        getNormals();

        for (int y = 0; y < resolution; y++)
        {
            getHeightsQuick().add(new Vector3());
            getNormalsQuick().add(new Vector3());
        }
    }

    /**
     * Position and normal share the row index y, which must lie from 0 to resolution minus 1.
     */
    public Vector3 getPosition(int y)
    {
        return positions.get(y);
    }

    public Vector3 getNormal(int y)
    {
        return normals.get(y);
    }


    public ArrayList<Vector3> getHeights()
    {
        if (positions == null){
            positions = new ArrayList<>();
        }
        return positions;
    }

    public ArrayList<Vector3> getHeightsQuick()
    {
        return positions;
    }

    public void setHeights(ArrayList<Vector3> value)
    {
        positions = value;
    }

    public ArrayList<Vector3> getNormals()
    {
        if (normals == null){
            normals = new ArrayList<>();
        }
        return normals;
    }

    public ArrayList<Vector3> getNormalsQuick()
    {
        return normals;
    }

    public void setNormals(ArrayList<Vector3> value)
    {
        normals = value;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }
}
