/*
 * Wraps an optional Vertex and keeps loaded equal to whether one is set, updating it in both the
 * constructor and setVertex.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;

public class Model {

    private boolean loaded = false;

    private Vertex vertex;

    public Model() {}

    public Model(Vertex vertex) {
        this.vertex = vertex;
        loaded = vertex != null;
    }


    public Vertex getVertex() {
        return vertex;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setVertex(Vertex vrtx){
        vertex = vrtx;
        loaded = vrtx != null;
    }

    /**
     * The copy shares this model's Vertex object rather than getting a copy of it.
     */
    public Model copy(){

        return new Model(vertex);

    }
}
