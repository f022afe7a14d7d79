/*
 * Stores a terrain vertex grid as square columns of VerticesCollum, one per x index. createMatrix
 * rebuilds the grid only when the resolution changes. getCollum reads a column by index.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class VerticesMap implements Serializable {

    @Expose
    private ArrayList<VerticesCollum> matrix = new ArrayList<>();

    @Expose
    public int resolution = -1;

    public void createMatrix(int resolution)
    {
        // Resolution starts at -1, so the first call always builds. For example, createMatrix(3)
        // makes columns 0, 1 and 2, each with 3 positions and 3 normals, for 9 vertices.
        if (this.resolution == resolution)return;

        getMatrix();
        matrix.clear();

        System.gc();

        this.resolution = resolution;

        for (int x = 0; x < resolution; x++)
        {
            VerticesCollum forMatrix = new VerticesCollum(x);
            forMatrix.createCollum(resolution);
            getMatrixQuick().add(forMatrix);
        }
    }

    public ArrayList<VerticesCollum> getMatrix()
    {
        if (matrix == null){
            matrix = new ArrayList<>();
        }
        return matrix;
    }

    public ArrayList<VerticesCollum> getMatrixQuick()
    {
        return matrix;
    }

    public VerticesCollum getCollum(int x)
    {
        return matrix.get(x);
    }
}
