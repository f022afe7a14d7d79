/*
 * Keeps a physics shape in step with its object on every update. It finds the active physics
 * controller of the top object, loads a model when the shape type needs one, computes this
 * object's transform relative to that top object and its scaled size, and compares a signature of
 * all that with the one last built. When anything differs, it removes its old children from the
 * controller's compound and then adds new ones. detach always runs before attach, and only the
 * shape instances this collider added are ever removed. For SDModel, SphericalDeactivation then
 * swaps triangles in and out around the resolved targets.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider;

import android.content.Context;

import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.ConvexHullShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;
import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.vecmath.Vector3f;

/**
 * Gives its object a collision shape. The shape is a child of the compound of the physics
 * controller at the top of the hierarchy (Staticbody, Rigidbody, AreaTrigger...), placed at this
 * object's pose relative to that top object plus the offset, and sized by the scale times the
 * object's global scale. Box and sphere are unit primitives (half size 1, radius 1); ConvexModel
 * is the hull of the model's vertices; Model and PlanarFillingModel are its triangle mesh; SDModel
 * keeps each triangle separately and only those near a target in the world (see
 * SphericalDeactivation). Model shapes wait in ColliderQueue for their turn to load. The shape is
 * rebuilt when any of this changes, and taken out when the collider is disabled or discarded.
 */
public class Collider extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "Collider";

    /**
     * buildShape handles box, sphere and convex hull itself, and its default branch gives
     * PlanarFillingModel and Model the same BVH triangle mesh. SDModel never reaches buildShape,
     * because attach builds it triangle by triangle.
     */
    public enum Type {
        BoxCollider,
        SphereCollider,
        ConvexModel,
        PlanarFillingModel,
        Model,
        SDModel
    }

    @Expose
    public Type shape = Type.BoxCollider;
    @Expose
    public String modelFile;
    /**
     * Scaled by the object's global scale before use. Example: (0,1,0) with a global scale of 2
     * puts the shape 2 units up.
     */
    @Expose
    public Vector3 offsetPosition = new Vector3();
    @Expose
    public Quaternion offsetRotation = new Quaternion();
    /**
     * Multiplied per axis by the object's global scale. Example: 1 times a global scale of 2 gives
     * a box with half size 2, so it is 4 units wide.
     */
    @Expose
    public Vector3 scale = new Vector3(1);
    @Expose
    public boolean showColliderGizmo;
    /**
     * SDModel only: a triangle stays in the physics space while a target is within this distance
     * of one of its corners.
     */
    @Expose
    public float sphericalRadius = 30f;
    /**
     * SDModel only: the objects, by name, that keep the triangles around them active.
     */
    @Expose
    public List<Target> targets = new ArrayList<>();

    /**
     * The model, kept across updates. vertexFile records the modelFile it was loaded for, so
     * changing modelFile makes update drop the model and reload it.
     */
    private transient Vertex vertex;
    private transient String vertexFile;
    /**
     * Where this collider's shapes currently live; both are null while nothing is attached.
     */
    private transient PhysicsController attachedController;
    private transient CompoundShape attachedCompound;
    /**
     * Signature of the last successful build; null forces a rebuild on the next update.
     */
    private transient String builtSignature;
    /**
     * The transform every child was added with, also passed on to SphericalDeactivation.
     */
    private transient Transform childTransform;
    /**
     * The exact instances added to the compound, so that detach removes these and no other
     * collider's children.
     */
    private transient List<CollisionShape> childShapes = new ArrayList<>();

    /**
     * SDModel working lists, recreated by buildTriangles. shapeList holds every triangle with its
     * unscaled corners, and the others are passed along with it to SphericalDeactivation.fixed.
     */
    private transient ObjectArrayList<ColliderPair> shapeList;
    private transient ObjectArrayList<ColliderPair> outPhysicsShapeList;
    private transient ObjectArrayList<ColliderPair> sdRemovedShapeList;
    private transient ObjectArrayList<ColliderPair> sdToAddShapeList;
    private transient ObjectArrayList<Target> sdTargets;

    /**
     * Script-side wrapper, created on first request and then reused.
     */
    private transient JAVARuntime.Collider run;

    public Collider() {
        super(SERIALIZED_NAME);
    }

    public Collider(Type shape) {
        super(SERIALIZED_NAME);
        this.shape = shape;
    }

    /**
     * A null vector argument keeps the field's default instead of storing null.
     */
    public Collider(Type shape, String modelFile, Vector3 offsetPosition, Quaternion offsetRotation, Vector3 scale, boolean showColliderGizmo) {
        super(SERIALIZED_NAME);
        this.shape = shape;
        this.modelFile = modelFile;
        if (offsetPosition != null) this.offsetPosition = offsetPosition;
        if (offsetRotation != null) this.offsetRotation = offsetRotation;
        if (scale != null) this.scale = scale;
        this.showColliderGizmo = showColliderGizmo;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UPDATE
    ////////////////////

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);

        GameObject root = rootOf(gameObject);
        // Without an active controller on the top object, the shape is removed and nothing else
        // runs.
        PhysicsController controller = root.getObjectPhysics().getActivePhysicsController();
        if (controller == null) {
            detach();
            return;
        }

        // The model was loaded for a different file, so it is dropped and loaded again.
        if (needsModel() && vertex != null && !Objects.equals(modelFile, vertexFile)) vertex = null;
        if (needsModel() && vertex == null) {
            loadModel(engine, context);
            // Still waiting in the queue, or the load failed: the method returns before detach, so
            // any old shape stays in the compound meanwhile. A failed load is tried again on the
            // next update.
            if (vertex == null) return;
        }

        Transform relative = relativeTransform(gameObject, root);
        Vector3 size = getShapeScale(gameObject);
        String signature = signatureOf(relative, size);

        // A rebuild happens when the controller changed, when the controller now has a different
        // compound, or when the geometry signature differs.
        if (controller != attachedController || controller.getBulletShape() != attachedCompound
                || !signature.equals(builtSignature)) {
            // Old children leave the old compound before new ones are added, otherwise both would
            // collide.
            detach();
            attach(controller, relative, size);
            // When attach builds no shape it leaves attachedController null, so the first test
            // above stays true and the build is tried again on each update.
            builtSignature = signature;
        }

        if (shape == Type.SDModel && attachedCompound != null) {
            resolveTargets();
            Vector3 position = gameObject.transform.getGlobalPosition();
            // Puts the position into the unscaled space of the stored triangle corners. Example:
            // position (10,0,4) with size (2,1,2) gives (5,0,2).
            Vector3 positionOffset = new Vector3(position.x / size.x, position.y / size.y, position.z / size.z);
            // The radius is passed squared, so 30 becomes 900.
            boolean changed = SphericalDeactivation.fixed(sphericalRadius * sphericalRadius, attachedCompound, false,
                    sdTargets, shapeList, positionOffset, size, sdRemovedShapeList, outPhysicsShapeList,
                    childTransform, sdToAddShapeList);
            if (changed) {
                // Triangles were added or removed, so the compound's bounds and its controller
                // must catch up.
                attachedCompound.recalculateLocalAabb();
                attachedController.onDeletedCollider();
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, context, isEditor);
        // Leaving the queue frees its loading slot for the colliders behind it.
        ColliderQueue.colliderList.remove(this);
        detach();
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The shape is removed before the base class discards the component.
        ColliderQueue.colliderList.remove(this);
        detach();
        super.turnGarbage(engine, context);
    }

    /**
     * Uses this vertex as the model and rebuilds the shape on the next update.
     */
    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
        // Records the current file so that the check in update keeps this vertex instead of
        // reloading.
        this.vertexFile = modelFile;
        // Clearing the signature forces a rebuild even if the new vertex were to print the same
        // way.
        builtSignature = null;
    }

    /**
     * True while the shape is in a physics controller's compound.
     */
    public boolean isLoaded() {
        return attachedController != null;
    }

    private boolean needsModel() {
        return shape != Type.BoxCollider && shape != Type.SphereCollider;
    }

    /**
     * Joins the queue, and loads the model once it is among the first ColliderQueue
     * numberOfThreads() colliders. A model already imported is reused.
     */
    private void loadModel(Engine engine, Context context) {
        // With no file, vertex stays null, and update returns without attaching on every call.
        if (modelFile == null || modelFile.isEmpty()) return;
        if (!ColliderQueue.colliderList.contains(this)) ColliderQueue.colliderList.add(this);
        // Only the first numberOfThreads() colliders in the queue load. Example: with 2, the
        // collider at index 2 waits and checks again on its next update.
        if (ColliderQueue.colliderList.indexOf(this) >= ColliderQueue.numberOfThreads()) return;

        try {
            String file = modelFile;
            boolean fromAssets = false;
            if (file.startsWith("@@ASSET@@")) {
                fromAssets = true;
                // replace strips every occurrence of the marker, not only the leading one.
                file = file.replace("@@ASSET@@", "");
            }
            if (file.endsWith(".obj")) {
                // The lookup uses the full modelFile, marker included, while the import uses the
                // stripped path.
                Vertex find = engine.vertexController.find(modelFile);
                vertex = find != null ? find : engine.objController.importObj(file, fromAssets, context);
            } else if (file.endsWith(".vertex")) {
                // A .vertex file is imported on each load, without a lookup first.
                vertex = engine.vertexController.importVertex(file, fromAssets, context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marked as loaded for this file even on failure, so the check in update does not drop a
        // null model.
        vertexFile = modelFile;
        // Leaving the queue lets the next waiting collider load.
        ColliderQueue.colliderList.remove(this);
        if (vertex == null) Core.console.LogError("Collider could not load the model " + modelFile);
    }

    ///////////////////////////////////////////////////////////////////////////
    // SHAPES
    ////////////////////

    private static GameObject rootOf(GameObject gameObject) {
        // masterParent, when set, is taken as the top object without walking up the parents.
        if (gameObject.masterParent != null) return gameObject.masterParent;
        GameObject root = gameObject;
        while (root.parent != null) root = root.parent;
        return root;
    }

    /**
     * This object's pose in the top object's space, followed by the offset (whose position is
     * scaled with the object).
     */
    private Transform relativeTransform(GameObject gameObject, GameObject root) {
        Transform result = new Transform();
        result.setIdentity();
        // For the top object itself, the pose part stays the identity and only the offset applies.
        if (gameObject != root) {
            Transform rootT = new Transform();
            rootT.setIdentity();
            rootT.origin.set(root.transform.getGlobalPosition().toVector3f());
            rootT.setRotation(root.transform.getGlobalRotation().toQuat4f());
            Transform objectT = new Transform();
            objectT.setIdentity();
            objectT.origin.set(gameObject.transform.getGlobalPosition().toVector3f());
            objectT.setRotation(gameObject.transform.getGlobalRotation().toQuat4f());
            rootT.inverse();
            // The inverted top-object pose times the object pose gives the object's pose in the
            // top object's frame. Example: top at (5,0,0) with no rotation and object at (7,1,0)
            // give an origin of (2,1,0).
            result.mul(rootT, objectT);
        }
        Vector3 globalScale = gameObject.transform.getGlobalScale();
        Transform offset = new Transform();
        offset.setIdentity();
        if (offsetPosition != null)
            offset.origin.set(offsetPosition.x * globalScale.x, offsetPosition.y * globalScale.y, offsetPosition.z * globalScale.z);
        if (offsetRotation != null)
            offset.setRotation(offsetRotation.clone().toQuat4f());
        // Multiplying on the right applies the offset in the object's own rotated frame, so it
        // turns with the object.
        result.mul(offset);
        return result;
    }

    /**
     * The collider's scale times the object's global scale, per axis.
     */
    public Vector3 getShapeScale(GameObject gameObject) {
        Vector3 s = scale != null ? scale : new Vector3(1);
        return gameObject.transform.getGlobalScale().multiply(s);
    }

    /**
     * Any change in type, file, loaded model object (by identity), size, position or rotation that
     * shows in the printed values produces a new string.
     */
    private String signatureOf(Transform relative, Vector3 size) {
        return shape + "|" + modelFile + "|" + System.identityHashCode(vertex) + "|" + size + "|"
                + relative.origin + "|" + relative.basis;
    }

    private void attach(PhysicsController controller, Transform relative, Vector3 size) {
        CompoundShape compound = controller.getBulletShape();
        childTransform = relative;
        childShapes.clear();

        // Every triangle becomes its own child at the same transform; its corners already include
        // the scale.
        if (shape == Type.SDModel) {
            buildTriangles(size);
            for (int i = 0; i < shapeList.size(); i++) {
                ColliderPair pair = shapeList.getQuick(i);
                compound.addChildShape(relative, pair.getShape());
                childShapes.add(pair.getShape());
            }
        } else {
            CollisionShape collisionShape = buildShape(size);
            // Returning here skips recording the controller, so isLoaded stays false.
            if (collisionShape == null) return;
            compound.addChildShape(relative, collisionShape);
            childShapes.add(collisionShape);
        }

        attachedController = controller;
        attachedCompound = compound;
        // Makes a Rigidbody derive its inertia again from the changed compound.
        if (controller instanceof Rigidbody) ((Rigidbody) controller).lastSentMass = 0;
    }

    /**
     * Can be called any number of times: after the first call nothing is attached and childShapes
     * is empty, so later calls notify no controller.
     */
    private void detach() {
        if (attachedCompound != null) {
            for (CollisionShape s : childShapes) attachedCompound.removeChildShape(s);
            attachedCompound.recalculateLocalAabb();
        }
        if (attachedController != null) attachedController.onDeletedCollider();
        childShapes.clear();
        attachedCompound = null;
        attachedController = null;
        builtSignature = null;
    }

    private CollisionShape buildShape(Vector3 size) {
        switch (shape) {
            case BoxCollider:
                // JBullet's BoxShape takes half extents, so a size of 1 gives a 2-unit cube; abs
                // keeps mirrored, negative scales usable.
                return new BoxShape(new Vector3f(Math.abs(size.x), Math.abs(size.y), Math.abs(size.z)));
            case SphereCollider:
                // A sphere cannot stretch per axis, so the largest axis sets the radius. Example:
                // size (1,3,-2) gives 3.
                return new SphereShape(Math.max(Math.abs(size.x), Math.max(Math.abs(size.y), Math.abs(size.z))));
            case ConvexModel: {
                float[] vertices = readVertices();
                if (vertices == null) return null;
                ObjectArrayList<Vector3f> points = new ObjectArrayList<>();
                // Each complete x,y,z triple becomes one scaled hull point; one or two leftover
                // floats are skipped.
                for (int i = 0; i + 2 < vertices.length; i += 3)
                    points.add(new Vector3f(vertices[i] * size.x, vertices[i + 1] * size.y, vertices[i + 2] * size.z));
                return new ConvexHullShape(points);
            }
            default: {
                float[] vertices = readVertices();
                int[] indices = readIndices();
                // At least one triangle's worth of indices is needed.
                if (vertices == null || indices == null || indices.length < 3) return null;
                ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());
                for (int i = 0; i + 2 < vertices.length; i += 3) {
                    vertexBuffer.putFloat(vertices[i] * size.x);
                    vertexBuffer.putFloat(vertices[i + 1] * size.y);
                    vertexBuffer.putFloat(vertices[i + 2] * size.z);
                }
                vertexBuffer.flip();
                // Extra indices are dropped. Example: 10 indices make 3 triangles, and the tenth
                // is not copied.
                int triangles = indices.length / 3;
                ByteBuffer indexBuffer = ByteBuffer.allocateDirect(triangles * 3 * 4).order(ByteOrder.nativeOrder());
                for (int i = 0; i < triangles * 3; i++) indexBuffer.putInt(indices[i]);
                indexBuffer.flip();
                // 12-byte strides are three 4-byte floats or ints per entry; the vertex count
                // rounds down.
                TriangleIndexVertexArray mesh = new TriangleIndexVertexArray(triangles, indexBuffer, 3 * 4,
                        vertices.length / 3, vertexBuffer, 3 * 4);
                // true turns on quantized bounding-box compression for the BVH.
                return new BvhTriangleMeshShape(mesh, true);
            }
        }
    }

    /**
     * SDModel: one TriangleShape per triangle; the pairs keep the unscaled corners for the range
     * test, which SphericalDeactivation scales with the same size.
     */
    private void buildTriangles(Vector3 size) {
        // Fresh lists for every build, so triangles set aside from an old build are dropped with
        // it.
        shapeList = new ObjectArrayList<>();
        outPhysicsShapeList = new ObjectArrayList<>();
        sdRemovedShapeList = new ObjectArrayList<>();
        sdToAddShapeList = new ObjectArrayList<>();
        float[] vertices = readVertices();
        int[] indices = readIndices();
        // With no model data, shapeList stays empty and attach records an attachment with no
        // children.
        if (vertices == null || indices == null) return;
        for (int i = 0; i + 2 < indices.length; i += 3) {
            Vector3 v0 = corner(vertices, indices[i]);
            Vector3 v1 = corner(vertices, indices[i + 1]);
            Vector3 v2 = corner(vertices, indices[i + 2]);
            TriangleShape triangle = new TriangleShape(v0.multiply(size).toVector3f(),
                    v1.multiply(size).toVector3f(), v2.multiply(size).toVector3f());
            shapeList.add(new ColliderPair(triangle, v0, v1, v2));
        }
    }

    private static Vector3 corner(float[] vertices, int index) {
        // Corners are packed as x,y,z. Example: index 4 reads elements 12, 13 and 14.
        return new Vector3(vertices[index * 3], vertices[index * 3 + 1], vertices[index * 3 + 2]);
    }

    private float[] readVertices() {
        if (vertex == null) return null;
        // The plain array is used when the model has one; otherwise the native buffer is copied.
        if (vertex.getVERTICES_ARRAY() != null) return vertex.getVERTICES_ARRAY();
        NativeFloatBuffer buffer = vertex.getVERTICES();
        if (buffer == null) return null;
        // Copies the whole capacity from index 0, whatever the buffer's position.
        float[] out = new float[buffer.capacity()];
        for (int i = 0; i < out.length; i++) out[i] = buffer.get(i);
        return out;
    }

    private int[] readIndices() {
        if (vertex == null) return null;
        if (vertex.getINDICES_ARRAY() != null) return vertex.getINDICES_ARRAY();
        NativeIntBuffer buffer = vertex.getNativeIndices();
        if (buffer == null) return null;
        int[] out = new int[buffer.capacity()];
        for (int i = 0; i < out.length; i++) out[i] = buffer.get(i);
        return out;
    }

    /**
     * Finds each target's object in the loaded scene by name while it has none.
     */
    private void resolveTargets() {
        if (sdTargets == null) sdTargets = new ObjectArrayList<>();
        // Rebuilt on every update, so targets that were removed or not found drop out.
        sdTargets.clear();
        if (targets == null) return;
        for (Target target : targets) {
            if (target == null) continue;
            // The object is looked up only while the target has none; once found, it is kept. A
            // target not found this update is searched for again on the next.
            if (target.gameObject == null && target.name != null && Core.worldController.loadedScene != null)
                target.gameObject = Core.worldController.loadedScene.findGameObjectWithName(target.name);
            if (target.gameObject != null) sdTargets.add(target);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // COMPONENT
    ////////////////////

    @Override
    public Component clone(Engine engine, Context context) {
        // The vectors are cloned so that edits to the copy leave the original alone. The copy has
        // no model or attachment and builds its own on its first update.
        Collider collider = new Collider(shape, modelFile,
                offsetPosition != null ? offsetPosition.clone() : null,
                offsetRotation != null ? offsetRotation.clone() : null,
                scale != null ? scale.clone() : null, showColliderGizmo);
        collider.sphericalRadius = sphericalRadius;
        // Targets are copied by name only, so the copy resolves its objects anew.
        if (targets != null)
            for (Target target : targets) collider.targets.add(new Target(target.name));
        return collider;
    }

    @Override
    public String getTittle() {
        return "Collider";
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Collider;
    }

    @Override
    public JAVARuntime.Collider toJAVARuntime() {
        if (run == null) return run = new JAVARuntime.Collider(this);
        return run;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVA INTERPRETE
    ////////////////////

    public static CD[] dictionary;
    public static List<CD> constructors;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                // On a missing collider, the getter logs the error and returns null.
                if (parent != null && parent.type == Variable.Type.Collider && parent.collider != null)
                    return new Variable("_nv", parent.collider.enabled);
                Core.console.LogError("Trying to get enabled on a null Collider");
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if (parent != null && parent.type == Variable.Type.Collider && parent.collider != null) {
                    // Only a non-null Boolean value is stored; anything else is logged and
                    // ignored.
                    if (value != null && value.type == Variable.Type.Boolean && value.booolean_value != null)
                        parent.collider.enabled = value.booolean_value;
                    else
                        Core.console.LogError("Trying to set enabled on a Collider with a null variable or a variable that is not Boolean");
                } else
                    Core.console.LogError("Trying to set enabled on a null Collider");
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // A new collider is a unit box.
        constructors.add(new CD(new Caller("Collider()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Returns null unless the parent variable's type is New.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new Collider(Type.BoxCollider));
                return null;
            }
        }, 0, Variable.Type.Collider)));
    }
}
