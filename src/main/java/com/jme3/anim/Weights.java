package com.jme3.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * A smaller representation of the weights of each bone to a specific vertex.
 * Uses two representations from the weight table to avoid
 * saving surplus data.
 *
 * @deprecated
 */
@Deprecated
public class Weights {

    /**
     * Weights at or below 0.005 are dropped as negligible.
     */
    private static final float MIN_WEIGHT = 0.005f;

    private final float[] data;
    private final int[] indices;
    private final int size;

    /**
     * Constructor for the Weights class
     *
     * @param floats the weights table with vertexId as index
     */
    public Weights(float[] floats, int offset, int stride) {
        List<Float> dataList = new ArrayList<>();
        List<Integer> indicesList = new ArrayList<>();
        // stride works as an exclusive end index, not a step size. With offset 4 and stride 8,
        // only floats[4..7] are read.
        for (int i = offset; i < stride; i++) {
            float f = floats[i];
            if (f > MIN_WEIGHT) {
                dataList.add(f);
                // Keeps the absolute array index, not the offset relative to offset, so indices
                // line up with the original table.
                indicesList.add(i);
            }
        }
        this.size = dataList.size();
        data = new float[size];
        indices = new int[size];

        for (int j = 0; j < size; j++) {
            data[j] = dataList.get(j);
            indices[j] = indicesList.get(j);
        }
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < indices.length; i++) {
            b.append(indices[i]);
            b.append(",");
        }
        b.append("\n");
        for (int i = 0; i < data.length; i++) {
            b.append(data[i]);
            b.append(",");
        }
        return b.toString();
    }

    public static void main(String... args){

        // Using a, with offset 0 and stride 12, keeps indices 4,6,7,8 with weights
        // 0.5,0.7,0.6,0.2. The value 0.001 falls below MIN_WEIGHT and is dropped.
        float[] a = new float[] { 0, 0, 0, 0, 0.5f, 0.001f, 0.7f, 0.6f, 0.2f, 0, 0, 0 };
        Weights w = new Weights(a, 0,12);

        System.err.println(w);


    }
}
