/*
 * Pairs a Vertex with the file path or key VertexController registers it under.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

public class VertexEntry{
    public String file;
    public Vertex vertex;

    public VertexEntry(String file, Vertex vertex) {
        this.file = file;
        this.vertex = vertex;
    }
}
