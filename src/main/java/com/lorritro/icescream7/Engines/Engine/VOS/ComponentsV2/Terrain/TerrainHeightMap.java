/*
 * Stores terrain heights as a square grid of MatrixCollum columns, one per x index. Each column
 * fills its own rows for the given resolution and base height. createMatrix rebuilds only on a
 * resolution change, and getCollum reads a column by index.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainHeightMap implements Serializable {

    @Expose
    private ArrayList<MatrixCollum> matrix = new ArrayList<>();

    @Expose
    public int resolution = -1;

    public void createMatrix(int resolution)
    {
        createMatrix(resolution,0f);
    }

    public void createMatrix(int resolution, float baseHeight)
    {

        // Resolution starts at -1, so the first call builds the grid. Repeating the same
        // resolution keeps the existing heights even if baseHeight differs.
        if (this.resolution == resolution)return;

        // getMatrix replaces a null list before clear. The getMatrixQuick calls in the loop then
        // see a non-null list.
        getMatrix();
        matrix.clear();

        System.gc();

        this.resolution = resolution;

        for (int x = 0; x < resolution; x++)
        {
            MatrixCollum forMatrix = new MatrixCollum(x);
            forMatrix.createCollum(resolution,baseHeight);
            getMatrixQuick().add(forMatrix);
        }
    }

    public ArrayList<MatrixCollum> getMatrix()
    {
        if (matrix == null){
            matrix = new ArrayList<>();
        }
        return matrix;
    }

    public ArrayList<MatrixCollum> getMatrixQuick()
    {
        return matrix;
    }

    public MatrixCollum getCollum(int x)
    {
        return matrix.get(x);
    }
}
