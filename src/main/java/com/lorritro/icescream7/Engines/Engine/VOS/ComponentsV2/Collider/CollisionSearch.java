/*
 * Plain public-field holder grouping a collision shape with its game object, position and scale;
 * the constructor stores the given references as they are, with no copying or null checks.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class CollisionSearch {
    public CollisionShape shape;
    public GameObject object;
    public Vector3 position, scale;
    public CollisionSearch(CollisionShape shape, GameObject object, Vector3 position, Vector3 scale){
        this.shape = shape;
        this.object = object;
        this.position = position;
        this.scale = scale;
    }
}
