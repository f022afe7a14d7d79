/*
 * Wraps a Vertex in a WeakReference so a queued entry does not keep the vertex reachable; callers
 * test whether it is still live before reading it.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import java.lang.ref.WeakReference;

public class VertexReference {
    public WeakReference<Vertex> weakVertex = null;

    public VertexReference(Vertex vertex){
        weakVertex = new WeakReference<>(vertex);
    }

    /**
     * Makes the same test as weakTest, but also prints a console message when the vertex has been
     * collected.
     */
    public boolean validate(){
        if(weakVertex.get() != null){
            return true;
        }
        System.out.println("INVALID VERTEX DETECTED");
        return false;
    }

    public boolean weakTest(){
        return weakVertex.get() != null;
    }

    public Vertex get(){
        return weakVertex.get();
    }
}
