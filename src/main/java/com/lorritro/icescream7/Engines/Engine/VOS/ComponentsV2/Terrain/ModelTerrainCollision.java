/*
 * Turns a list of collision triangles into static Bullet physics objects for a terrain, spread
 * over several generated game objects so that no compound shape holds more than
 * maxTrianglesPerCollider triangles. update builds those objects once, guarded by the inherited
 * onPhysics flag, then updates each one's physics on every call; disabledUpdate sends them their
 * disabled update instead. destroy turns them into garbage and resets the flag, so the next update
 * rebuilds them. Edited triangles are swapped into the existing shapes by refreshCollisions
 * instead of through a rebuild.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.linearmath.Transform;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.TerrainStaticbody;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;

public class ModelTerrainCollision extends TerrainCollision {

    public ArrayList<CollisionTriangle> triangles;

    /**
     * Cap per compound shape; each collider takes half of it from each half of the triangle list.
     */
    public int maxTrianglesPerCollider = 64;

    public ArrayList<GameObject> physicsObjects = new ArrayList<>();

    @Override
    public void update(Engine engine, GameObject terrainRootObject, Context context) {

        if(triangles != null && terrainRootObject != null) {
            generateCollisionPhysics(engine, terrainRootObject);
         }

        if(physicsObjects != null){
            try{
            for (GameObject gameObject : physicsObjects) {
                // Each generated object gets its matrices computed with no parent and becomes its
                // own masterParent before its physics update. An exception ends the loop for this
                // call and is printed.
                gameObject.transform.calculateMatrixes(null);
                gameObject.masterParent = gameObject;

                gameObject.getObjectPhysics().update(gameObject,engine,context);
            }}catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void disabledUpdate(Engine engine, GameObject terrainRootObject, Context context) {
        if(triangles != null && terrainRootObject != null) {
            removeCollisionPhysics(engine, terrainRootObject,context);
        }

    }

    /**
     * Requires both lists to be non-null. For each collider and each triangle flagged for refresh,
     * it finds the child that is the very object held in oldTriangleShape and replaces it with
     * triangleShape at identity, then clears the flag and the old shape. onDeletedCollider then
     * runs on every collider, whether or not anything changed.
     */
    @Override
    public void refreshCollisions() {
        super.refreshCollisions();

            for (GameObject gameObject : physicsObjects) {

                CompoundShape shape = gameObject.getObjectPhysics().getActivePhysicsController().getBulletShape();

                for (CollisionTriangle tt : triangles) {
                    if (tt.refreshCollisions) {
                        for (int  o =0; o < shape.getNumChildShapes(); o++  ) {
                            if(shape.getChildShape(o) == tt.oldTriangleShape){
                                shape.removeChildShape(shape.getChildShape(o));
                                Transform transform1 = new Transform();
                                transform1.setIdentity();
                                shape.addChildShape(transform1,tt.triangleShape);
                                tt.oldTriangleShape = null;
                                tt.refreshCollisions = false;
                                break;
                            }
                        }
                    }
                }

                gameObject.getObjectPhysics().getActivePhysicsController().onDeletedCollider();
            }
    }

    @Override
    public void clear() {
        // Only empties the list; the physics objects are not turned into garbage here, and
        // onPhysics keeps its value.
        getPhysicsObjects().clear();
    }

    public void generateCollisionPhysics(Engine engine, GameObject terrainRootObject){
        if(!onPhysics) {

            // Number of colliders, rounded up with a floor of 1: 200 triangles with a cap of 64
            // give 3.125, so 4 colliders, and an empty list still gives one empty collider.
            float amntNeeded = (float) triangles.size() / (float) maxTrianglesPerCollider;

            if(amntNeeded > 1){
                amntNeeded = Mathf.ceil(amntNeeded);
            }else{
                amntNeeded = 1;
            }

            // second half of the triangles; each collider takes a slice from both halves
            ArrayList<CollisionTriangle> split2Triangles = new ArrayList<>(triangles.subList(triangles.size()/2,triangles.size()));

                getPhysicsObjects();

                // Offset into each half. With the default cap of 64, collider c takes positions k
                // to k+31 of the first half and the same positions of the second half. For 200
                // triangles k runs 0, 32, 64, 96, so the four colliders cover triangles 0 to 99
                // and 100 to 199 between them.
                int k = 0;

                for (int c = 0; c < amntNeeded; c++) {


                    GameObject n = new GameObject(terrainRootObject.transform);
                    n.attachedTo = terrainRootObject;

                    n.setObjectPhysics(new ObjectPhysics(new TerrainStaticbody()));

                    CompoundShape shape = n.getObjectPhysics().getActivePhysicsController().getBulletShape();

                    // The upper bound is the end of the first half, triangles.size() minus the
                    // second half's size; indices outside this collider's slice are skipped by the
                    // check below.
                    for (int gg = k; gg < triangles.size()-split2Triangles.size(); gg++) {

                        if(gg < k + maxTrianglesPerCollider/2) {

                            CollisionTriangle t = triangles.get(gg);

                            // The shape is built once per triangle and then shared, which lets
                            // refreshCollisions find it again by identity.
                            if (t.triangleShape == null) {
                                t.triangleShape = new TriangleShape(
                                        t.triangle.v0.toVector3f(),
                                        t.triangle.v1.toVector3f(),
                                        t.triangle.v2.toVector3f()
                                );
                            }

                            Transform trans = new Transform();
                            trans.setIdentity();
                            shape.addChildShape(trans, t.triangleShape);
                        }
                    }


                    for (int gg = k; gg < split2Triangles.size(); gg++) {

                        if(gg < k + maxTrianglesPerCollider/2) {

                            CollisionTriangle t = split2Triangles.get(gg);

                            if (t.triangleShape == null) {
                                t.triangleShape = new TriangleShape(
                                        t.triangle.v0.toVector3f(),
                                        t.triangle.v1.toVector3f(),
                                        t.triangle.v2.toVector3f()
                                );
                            }

                            Transform trans = new Transform();
                            trans.setIdentity();
                            shape.addChildShape(trans, t.triangleShape);
                        }
                    }

                    physicsObjects.add(n);

                    k += maxTrianglesPerCollider / 2;
                }

            // Set after all colliders exist, so later updates skip generation.
            onPhysics = true;

        }
    }

    public void removeCollisionPhysics(Engine engine, GameObject terrainRootObject, Context context){
        if(onPhysics) {

            ArrayList<GameObject> pp = getPhysicsObjects();

            for (GameObject g : pp) {

                    g.transform.calculateMatrixes(null);
                    g.masterParent = g;

                    g.getObjectPhysics().disabledUpdate(g, engine, context);

            }

        }

    }


    /**
     * Nulls the list after clearing it; getPhysicsObjects recreates it on demand.
     */
    @Override
    public void destroy(Engine e,Context context) {
        if(onPhysics) {

            ArrayList<GameObject> pp = getPhysicsObjects();

            for (GameObject g : pp) {
                g.getObjectPhysics().turnGarbage(e, context);
            }

            pp.clear();

            physicsObjects = null;

            onPhysics = false;
        }
    }

    /**
     * Unlike generateCollisionPhysics, this puts every triangle into the one given shape, reusing
     * or creating each cached TriangleShape.
     */
    public void addShapesDirectly(CompoundShape shape){
        for (CollisionTriangle t:triangles) {

            if (t.triangleShape == null) {
                t.triangleShape = new TriangleShape(
                        t.triangle.v0.toVector3f(),
                        t.triangle.v1.toVector3f(),
                        t.triangle.v2.toVector3f()
                );
            }

            Transform transform = new Transform();
            transform.setIdentity();

            shape.addChildShape(transform, t.triangleShape);
        }
    }

    /**
     * Same as addShapesDirectly, but into a new CompoundShape that is returned.
     */
    public CompoundShape addShapesV1(){
        CompoundShape shape = new CompoundShape();

        for (CollisionTriangle t:triangles) {

            if (t.triangleShape == null) {
                t.triangleShape = new TriangleShape(
                        t.triangle.v0.toVector3f(),
                        t.triangle.v1.toVector3f(),
                        t.triangle.v2.toVector3f()
                );
            }

            Transform transform = new Transform();
            transform.setIdentity();

            shape.addChildShape(transform, t.triangleShape);
        }

        return shape;
    }

    public void addTriangle(CollisionTriangle t){

        getTriangles().add(t);

    }

    /**
     * Collects the triangles that have any vertex at grid position (vX, vY); the else-if chain
     * adds each triangle at most once, even if two of its indices match.
     */
    public ArrayList<CollisionTriangle> findTriangles(int vX,int vY){

        ArrayList<CollisionTriangle> tt = new ArrayList<>();

        for (CollisionTriangle t : getTriangles()) {

            if(t.V0Index.equally(vX,vY)){
                tt.add(t);
            }else if(t.V1Index.equally(vX,vY)){
                tt.add(t);
            }else if(t.V2Index.equally(vX,vY)){
                tt.add(t);
            }
        }

        return tt;
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.Model;
    }


    public ArrayList<CollisionTriangle> getTriangles() {
        if(triangles == null)
            triangles = new ArrayList<>();

        return triangles;
    }

    public ArrayList<GameObject> getPhysicsObjects() {
        if(this.physicsObjects == null)
            this.physicsObjects = new ArrayList<>();

        return physicsObjects;
    }
}
