/*
 * Pairs a GameObject with another GameObject held as newParent, both set once through the
 * constructor.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.World;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

public class Moves {
    public GameObject o;
    public GameObject newParent;
    public Moves(GameObject o, GameObject newParent){
        this.o = o;
        this.newParent = newParent;
    }
}
