package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain.CollisionTriangle;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain.ModelTerrainCollision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Bodies fall under the world's gravity and rest on what they land on. */
@RunWith(RobolectricTestRunner.class)
public class RigidbodyTest {

    /** A root object with the given collider and physics, queued into the loaded world. */
    static GameObject spawn(String name, Vector3 position, Vector3 scale, Collider collider, PhysicsController physics) {
        // No parent is set, so the position given is also the global one.
        GameObject o = new GameObject(new Transform(name, position, new Quaternion(), scale));
        // A null collider is allowed and gives physics with no collider.
        if (collider != null) o.getObjectComponents().getComponentsList().add(collider);
        o.setObjectPhysics(new ObjectPhysics(physics));
        // Spawned last, once the collider and physics are in place.
        o.Spawn();
        return o;
    }

    /** Whether the body stands at the given height, touches what holds it and has stopped; the top of a bounce is no rest. */
    public static boolean restsAt(GameObject o, float y) {
        Rigidbody body = (Rigidbody) o.getObjectPhysics().getPhysicsController();
        // Height within 0.05 and speed under 0.1. The contact check rules out an object still in
        // the air.
        return Math.abs(o.transform.getGlobalPosition().y - y) < 0.05f && body.isColliding() && body.getVelocity().lengthF() < 0.1f;
    }

    @Test
    public void bodiesFallAndRestOnWhatTheyHit() throws InterruptedException {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 640, 480, 1);
        // The example's Cube (half size 1) rests on the Floor, whose top is at y -0.5.
        GameObject cube = Core.worldController.loadedScene.findGameObjectWithName("Cube");
        PlayerStart.drawUntil(renderer, 600, () -> restsAt(cube, 0.5f));
        assertEquals(0.5f, cube.transform.getGlobalPosition().y, 0.05f);
        Rigidbody body = (Rigidbody) cube.getObjectPhysics().getPhysicsController();
        assertTrue(body.getVelocity().lengthF() < 0.1f);
        assertTrue(body.isColliding() && body.colliderWith("Floor"));

        Vector3 half = new Vector3(0.5f);
        // A sphere of radius 0.5 on the box floor.
        GameObject sphere = spawn("Sphere", new Vector3(4, 3, 0), half, new Collider(Collider.Type.SphereCollider), new Rigidbody());
        // A box on a static triangle mesh whose top is at y -0.5.
        spawn("MeshFloor", new Vector3(-30, -1, 0), new Vector3(3, 0.5f, 3),
                new Collider(Collider.Type.Model, "Models/cube.obj", null, null, null, false), new Staticbody());
        GameObject onMesh = spawn("OnMesh", new Vector3(-30, 3, 0), half, new Collider(Collider.Type.BoxCollider), new Rigidbody());
        // A box on a terrain of two triangles at y -0.5, split into TerrainStaticbody chunks.
        GameObject terrainRoot = new GameObject("Terrain");
        ModelTerrainCollision terrain = new ModelTerrainCollision();
        terrain.triangles = new ArrayList<>();
        // Two triangles covering x 27..33 and z -3..3. OnTerrain drops at (30, 0), their middle.
        Vector3 a = new Vector3(27, -0.5f, -3), b = new Vector3(27, -0.5f, 3), c = new Vector3(33, -0.5f, 3), d = new Vector3(33, -0.5f, -3);
        terrain.triangles.add(new CollisionTriangle(new Triangle(a, b, c, new Vector3(0, 1, 0)), null, null, null));
        terrain.triangles.add(new CollisionTriangle(new Triangle(a, c, d, new Vector3(0, 1, 0)), null, null, null));
        GameObject onTerrain = spawn("OnTerrain", new Vector3(30, 3, 0), half, new Collider(Collider.Type.BoxCollider), new Rigidbody());
        // An axis held by Freeze: PY keeps a body up; PX keeps a body in contact from sliding.
        Rigidbody heldUp = new Rigidbody();
        // The second flag is PY, so this box should stay at y 3.
        heldUp.freeze = new Freeze(false, true, false, false, false, false);
        GameObject floating = spawn("Floating", new Vector3(-6, 3, 0), half, new Collider(Collider.Type.BoxCollider), heldUp);
        Rigidbody heldX = new Rigidbody();
        heldX.freeze = new Freeze(true, false, false, false, false, false);
        // Two boxes on the floor at z 4 and z -4, pushed at step 30. Only the first has PX frozen.
        GameObject pushedFrozen = spawn("PushedFrozen", new Vector3(-6, 0, 4), half, new Collider(Collider.Type.BoxCollider), heldX);
        Rigidbody free = new Rigidbody();
        GameObject pushedFree = spawn("PushedFree", new Vector3(-6, 0, -4), half, new Collider(Collider.Type.BoxCollider), free);

        // pushedFree counts as pushed once it is more than 0.6 past its start at x -6.
        BooleanSupplier landed = () -> restsAt(sphere, 0) && restsAt(onMesh, 0) && restsAt(onTerrain, 0)
                && pushedFree.transform.getGlobalPosition().x > -5.4f;
        // At least 31 steps always run, so the push at step 30 happens even if everything has
        // already landed. The loop stops at 600.
        for (int i = 0; i < 600 && (i <= 30 || !landed.getAsBoolean()); i++) {
            terrain.update(Core.engine, terrainRoot, player);
            if (i == 30) {
                // The same velocity of 4 is given to both boxes, so only Freeze accounts for the
                // difference.
                heldX.getVelocity().x = 4;
                free.getVelocity().x = 4;
            }
            PlayerStart.drawFrames(renderer, 1);
        }

        assertEquals(0f, sphere.transform.getGlobalPosition().y, 0.05f);
        assertEquals(0f, onMesh.transform.getGlobalPosition().y, 0.05f);
        assertEquals(0f, onTerrain.transform.getGlobalPosition().y, 0.05f);
        assertNotNull(terrain.physicsObjects.get(0).getObjectPhysics().getPhysicsController().getBulletObject());
        assertEquals(3f, floating.transform.getGlobalPosition().y, 0.01f);
        // Freeze clamps on contact, after the step that pushed: a slip of a step or two is all.
        assertEquals(-6f, pushedFrozen.transform.getGlobalPosition().x, 0.2f);
        assertTrue(pushedFree.transform.getGlobalPosition().x > -5.4f);
    }
}
