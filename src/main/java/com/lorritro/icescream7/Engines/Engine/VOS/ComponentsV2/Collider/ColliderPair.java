/*
 * Bundles a Bullet CollisionShape with whatever extra data the chosen constructor supplies: a
 * Bullet Transform, an offset vector, or three triangle corners plus a derived edge value. Fields
 * a constructor does not set keep Java defaults (null, false, 0), so callers must know which
 * constructor built the pair. Shape, transform, onPhysics and the offset have accessors, while the
 * triangle corners and triangleMagnitude are public fields with none.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.linearmath.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

public class ColliderPair {

    private CollisionShape shape;
    private Transform transform;
    private boolean onPhysics;
    private Vector3 mediumFromCenter;

    public Vector3 v0, v1, v2;
    public float triangleMagnitude;

    public ColliderPair(CollisionShape shape){
        this.shape = shape;
        this.transform = null;
    }

    public ColliderPair(CollisionShape shape, Transform transform){
        this.shape = shape;
        this.transform = transform;
    }

    public ColliderPair(CollisionShape shape, Vector3 mediumFromCenter){
        this.shape = shape;
        this.mediumFromCenter = mediumFromCenter;
    }

    public ColliderPair(CollisionShape shape, Vector3 v0,Vector3 v1,Vector3 v2){
        this.shape = shape;
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;

        // The three pairwise sqrtDistance values between corners; every corner must be non-null,
        // because each one is dereferenced here.
        float distanceV0V1 = v0.sqrtDistance(v1);
        float distanceV1V2 = v1.sqrtDistance(v2);
        float distanceV2V0 = v2.sqrtDistance(v0);

        int idx = Mathf.whatIsMax(new float[]{distanceV0V1, distanceV1V2, distanceV2V0});


        // Keeps the entry at the index whatIsMax returns, so for 2, 5, 3 with index 1 the value is
        // 5. An index outside 0 to 2 matches no case and leaves triangleMagnitude at 0.
        switch (idx){
            case 0:
                triangleMagnitude = distanceV0V1;
                break;
            case 1:
                triangleMagnitude = distanceV1V2;
                break;
            case 2:
                triangleMagnitude = distanceV2V0;
                break;
        }



    }

    public CollisionShape getShape() {
        return shape;
    }

    public void setShape(CollisionShape shape) {
        this.shape = shape;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public boolean isOnPhysics() {
        return onPhysics;
    }

    public void setOnPhysics(boolean onPhysics) {
        this.onPhysics = onPhysics;
    }

    public Vector3 getMediumFromCenter() {
        return mediumFromCenter;
    }

    public void setMediumFromCenter(Vector3 mediumFromCenter) {
        this.mediumFromCenter = mediumFromCenter;
    }
}
