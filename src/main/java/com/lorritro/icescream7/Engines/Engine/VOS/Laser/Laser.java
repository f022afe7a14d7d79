/*
 * Casts rays for scripts and the editor, either against the triangles of visible scene meshes or
 * against physics colliders. Mesh tracing walks the loaded scene tree and transforms each mesh's
 * triangles into world space. It collects at most one hit per mesh in a shared synchronized list,
 * then picks the hit with the smallest distance. Collider tracing hands the ray to PhysicsUtils
 * and picks the runtime or the editor physics path by whether the game is running. A gizmo
 * renderer with its own unsaved material can be built once and disposed later, and static setup
 * registers the script-facing property, methods and constructor.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Laser;

import JAVARuntime.Point3;

import android.content.Context;
import android.os.Build;

import com.lorritro.icescream7.Core.Components.Settings.Editor.Gizmo;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.PerfTest;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.Ray;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.lorritro.icescream7.Engines.Physics.Objects.PhysicsUtils;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Laser {
    /**
     * Set only by createGizmo, and only while it is still null; turnGarbage disposes it.
     */
    private ModelRenderer gizmoRenderer;
    private GameObject gizmoObject;

    /**
     * Read and written by the script color property; createGizmo takes its color from the gizmo
     * instead.
     */
    public ColorINT gizmoColor = new ColorINT(255,0,0);

    /**
     * Filled by every mesh trace, cleared at the start of each one and handed back to the caller
     * as is. It is synchronized because hits are added from parallel stream threads.
     */
    List<LaserHit> tempThreadedHits = Collections.synchronizedList(new ArrayList<>());
    /**
     * Returns the hit with the smallest t among all mesh hits, or null when nothing was hit.
     * Example: hits with t 5, 2 and 7 end with minimal_id 1; a later hit with an equal t does not
     * replace it because the comparison is strict.
     */
    public LaserHit traceEditorMeshRenderers(Ray ray){
        List<LaserHit> hits = traceEditorVisualizationPassable(ray, false);
        // -1 marks that no hit has been seen yet, so the first hit seeds the minimum instead of
        // being compared with 0.
        int minimal_id = -1;
        float minimal_value = 0;
        for(int x = 0; x < hits.size(); x++){
            if(minimal_id == -1){
                minimal_id = x;
                minimal_value = hits.get(x).t;
            }else{
                if(minimal_value > hits.get(x).t){
                    minimal_id = x;
                    minimal_value = hits.get(x).t;
                }
            }
        }

        // minimal_id stays -1 only when the list is empty, so this guard keeps get(-1) from being
        // reached.
        if(hits.size() > 0)
            return hits.get(minimal_id);
        else
            return null;
    }

    /**
     * Returns null when the ray or its direction is null; otherwise the result comes from
     * PhysicsUtils.
     */
    public LaserHit traceColliders(Ray ray, Engine engine, Context context, boolean ignoreGizmo){
        if(ray != null && ray.rayDirection != null){
            LaserHit laserHit = null;
            // While the game runs, the ray goes straight to the dynamics world; in the editor the
            // whole physics engine is passed to the other PhysicsUtils entry.
            if(Core.gameController.gameRunning)
                laserHit = PhysicsUtils.traceRayRuntime(ray, engine.physicsEngine.dynamicsWorld);
            else
                laserHit = PhysicsUtils.traceRay(ray, engine.physicsEngine);

            return laserHit;
        }
        return null;
    }

    /**
     * Chooses the physics path the same way as traceColliders, but does not first check the ray or
     * its direction for null.
     */
    public LaserHit traceCollidersNonGizmo(Ray ray, Engine engine, Context context){
        LaserHit laserHit = null;
        if(Core.gameController.gameRunning)
            laserHit = PhysicsUtils.traceRayRuntime(ray, engine.physicsEngine.dynamicsWorld);
        else
            laserHit = PhysicsUtils.traceRay(ray, engine.physicsEngine);

        return laserHit;
    }

    /**
     * Walks the scene only when editor is false and a scene is loaded; with editor true the
     * cleared list comes back empty. A null direction is logged and also yields an empty list.
     */
    private List<LaserHit> traceEditorVisualizationPassable(Ray ray, boolean editor){
        if(tempThreadedHits == null)
            tempThreadedHits = Collections.synchronizedList(new ArrayList<>());
        else
            tempThreadedHits.clear();

        if(ray.rayDirection != null){
            if(!editor && Core.worldController.loadedScene != null){
                // Parallel streams need API level 24 (N); older devices walk the top-level objects
                // one by one.
                if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    Core.worldController.loadedScene.getChildren().parallelStream().forEach(o -> {
                        traceEditorVisualizationObjectWithChilds(o, ray);
                    });
                }else{
                    for(GameObject o : Core.worldController.loadedScene.children){
                        traceEditorVisualizationObjectWithChilds(o, ray);
                    }
                }
            }
        }else{
            Core.console.LogError("Raycast was called with a null rayDirection");
        }
        // The list itself is returned, not a copy, so its contents change on the next trace
        // through this Laser.
        return tempThreadedHits;
    }

    /**
     * Depth-first walk that adds a hit for this object's own mesh, then recurses into its children
     * the same way.
     */
    private void traceEditorVisualizationObjectWithChilds(GameObject o, Ray ray){
        // A disabled object skips its whole subtree, while an object hidden in the editor skips
        // only its own mesh and still has its children checked.
        if(o.enabled){
            if(o.getEditor().isVisible()){
                // Objects without a ModelRenderer, or whose renderer has no model, add nothing but
                // still pass on to their children.
                ModelRenderer mc = (ModelRenderer) o.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                if(mc != null)
                    if(mc.hasModel()){
                        LaserHit hit = checkMeshInterception(mc.getVertex(), o, ray);
                        if(hit != null)
                            tempThreadedHits.add(hit);
                    }
            }

            // Children are also traced in parallel where streams exist, so the order of hits in
            // the list is not fixed.
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                o.getChildren().parallelStream().forEach(oc -> {
                    traceEditorVisualizationObjectWithChilds(oc, ray);
                });

            }else{
                for(GameObject oc : o.getChildren()){
                    traceEditorVisualizationObjectWithChilds(oc, ray);
                }
            }
        }
    }

    /**
     * Disposes the gizmo object and renderer if they exist, removing the renderer's material from
     * the graphics engine's material manager before the renderer itself is disposed.
     */
    public void turnGarbage(Engine engine, Context context){
        if(gizmoObject != null)
            gizmoObject.turnGarbage(engine, context);
        if(gizmoRenderer != null){
            if(gizmoRenderer.material != null){
                Material mat = gizmoRenderer.material;
                engine.graphicsEngine.materialManager.removeMaterial(mat);
            }
            gizmoRenderer.turnGarbage(engine, context);
        }
    }

    /**
     * Returns the first triangle in index order that the ray hits within range, not necessarily
     * the nearest one on this mesh. Returns null if any input or transform part is null, or if no
     * triangle is hit.
     */
    private LaserHit checkMeshInterception( Vertex VERTEX, GameObject object, Ray ray){
        if(VERTEX == null || object == null || object.transform == null ||
                object.transform.getGlobalPosition() == null || object.transform.getGlobalRotation() == null ||
                object.transform.getGlobalScale() == null)
            return null;

        // Vertex positions are packed as x, y, z floats, and the indices come in groups of three
        // per triangle.
        final NativeFloatBuffer buffer = VERTEX.getVERTICES();
        final NativeIntBuffer INDICES = VERTEX.getNativeIndices();
        // The object's global matrix turns local vertex positions into world space; it is read
        // once per mesh.
        final Matrix4f global_matrix = new Matrix4f(
                object.transform.getMatrixPack().getGlobalMatrix()
        );


        Vector3f vert1  = new Vector3f();
        Vector3f vert2  = new Vector3f();
        Vector3f vert3  = new Vector3f();
        Point3 verticeID = new Point3();
        Vector3 normal = new Vector3();
        Triangle tri = new Triangle();
        // Steps three indices per triangle. Example: indices 0, 1, 2 are read at x2 = 0 and 3, 4,
        // 5 at x2 = 3.
        for(int x2 = 0; x2 < INDICES.capacity(); x2 += 3){
            verticeID.setX(INDICES.get(x2 + 0));
            verticeID.setY(INDICES.get(x2 + 1));
            verticeID.setZ(INDICES.get(x2 + 2));

            //Set the local values of the vertices
            vert1.x = buffer.get(verticeID.getX() * 3 + 0);
            // Each index selects a vertex whose floats start at index * 3. Example: index 5 reads
            // buffer positions 15, 16 and 17.
            vert1.y = buffer.get(verticeID.getX() * 3 + 1);
            vert1.z = buffer.get(verticeID.getX() * 3 + 2);

            vert2.x = buffer.get(verticeID.getY() * 3 + 0);
            vert2.y = buffer.get(verticeID.getY() * 3 + 1);
            vert2.z = buffer.get(verticeID.getY() * 3 + 2);

            vert3.x = buffer.get(verticeID.getZ() * 3 + 0);
            vert3.y = buffer.get(verticeID.getZ() * 3 + 1);
            vert3.z = buffer.get(verticeID.getZ() * 3 + 2);

            //Converting the values of the vertice to the global space
            vert1 = global_matrix.mult(vert1, vert1);
            // mult stores the transformed point back into the same vector, so the local values are
            // replaced by world-space ones before the test.
            vert2 = global_matrix.mult(vert2, vert2);
            vert3 = global_matrix.mult(vert3, vert3);

            normal = Vector3.triangleNormal(vert1, vert2, vert3);

            tri.v0.set(vert1);
            tri.v1.set(vert2);
            tri.v2.set(vert3);
            //Setting the triangle normal to the surface normal
            tri.normal.set(normal);

            //Checking the intersection
            LaserHit chit = checkTriangleIntersetion(tri, object, ray);
            // Stops at the first triangle hit, so the remaining triangles of this mesh are not
            // tested.
            if(chit != null){
                return chit;
            }
        }

        return null;
    }

    /**
     * t is the distance along the ray given by PerfTest, and negative values count as a miss. A
     * ray distance of zero or less means no range limit. Example: t 4 is kept with distance 10,
     * rejected with distance 3 and kept with distance 0.
     */
    private LaserHit checkTriangleIntersetion(Triangle tri, GameObject object, Ray ray){
        float t = PerfTest.rayTriangleIntersect(ray, tri.v0, tri.v1, tri.v2 );

        if(t >= 0f){
            boolean VALID = true;
            if(ray.distance > 0f)
                if(t > ray.distance)
                    VALID = false;

            if(VALID){
                // The hit point is origin + direction * t. Example: origin (0,0,0), direction
                // (0,0,1) and t 4 give (0,0,4).
                Vector3 direction = ray.rayDirection.dir.multiply(t);
                direction.selfAdd(ray.rayDirection.orig);
                return new LaserHit(direction, object, t);
            }
        }
        return null;
    }

    /**
     * Applies the same range rule as checkTriangleIntersetion but only reports whether the ray
     * hits, without building a LaserHit.
     */
    private boolean isRayIntersectTriangle(Triangle tri, Ray ray){
        float t = PerfTest.rayTriangleIntersect(ray, tri.v0.toVec3(), tri.v1.toVec3(), tri.v2.toVec3() );

        if(t >= 0f){
            boolean VALID = false;
            if(ray.distance > 0f){
                if(t <= ray.distance){
                    VALID = true;
                }
            }else
                VALID = true;

            return VALID;
        }
        return false;
    }

    /**
     * Builds the gizmo renderer only when none exists yet and a gizmo is given; after a success,
     * further calls change nothing.
     */
    public void createGizmo(GraphicsEngine renderer, Gizmo gizmo){
        // One random name links the renderer to its material, since both the ModelRenderer and
        // material.file receive it.
        String mat_name = StringUtils.randomUUID();
        if(gizmoRenderer == null && gizmo != null){
            gizmoRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, mat_name);
            gizmoRenderer.castShadow = false;

            gizmoRenderer.disableStaticBatching = true;

            // The material is marked unsaveable and uses the gizmo's shader and its color for
            // u_diffuseColor. It uses the gizmo's texture for a_albedoTexture only when one is
            // present.
            Material material = new Material();
            material.file = mat_name;
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            ColorINT color = gizmo.color;
            material.getShadeEntries().add(new ShaderEntryMaterial(
                    "u_diffuseColor", "Color", color));

            if(gizmo.TEXTURE != null){
                material.getShadeEntries().add(new ShaderEntryMaterial(
                        "a_albedoTexture", "Texture", gizmo.TEXTURE));
            }

            // Without a graphics engine or material manager the renderer is dropped again, leaving
            // gizmoRenderer null so a later call can build it anew.
            if (renderer != null && renderer.materialManager != null)
                gizmoRenderer.setMaterial(material);
            else
                gizmoRenderer = null;
        }
    }

    /**
     * Script-facing members of Laser, filled by initInterpreteList; they stay null until it runs.
     */
    public static CD[] dictionary;
    /**
     * Registers the color property and the traceRay(), trace(), newRay() and destroy() methods,
     * then rebuilds the constructor list, so calling it again replaces both.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // The color property reads and writes gizmoColor of the Laser held by the variable; on
        // failure it logs, and the getter then returns null.
        list.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter.type == Variable.Type.Laser){
                    if(enter.laser_value != null){
                        return new Variable("_nv", enter.laser_value.gizmoColor);
                    }else
                        Core.console.LogError("Trying to call color on a null Laser");
                }else
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.type + " Expected " + Variable.Type.UIText);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable content) {
                if(enter != null && content != null){
                    if(enter.laser_value != null){
                        // Only Color variables are accepted; other types are logged and leave
                        // gizmoColor unchanged.
                        if(content.type == Variable.Type.Color)
                            enter.laser_value.gizmoColor = content.color_value;
                        else
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + content.type + " )");
                    }else
                        Core.console.LogError("Trying to call color on a null Laser");
                }else
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // traceRay(ray) takes one argument and returns a LaserHit variable built from a collider
        // trace.
        list.add(new CD(new Caller("traceRay()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: traceRay() was called with the 0 variable null");
                    return null;
                }

                if(pl.getParent() != null){
                    if(pl.getParent().laser_value != null){
                        // When the parent is not of type Laser, nothing is logged and the method
                        // ends with null.
                        if(pl.getParent().type == Variable.Type.Laser)
                            if(pl.getVariables().get(0).type == Variable.Type.Ray){
                                if(pl.getVariables().get(0).ray_value != null){
                                    // The ray's direction is normalized in place, so the caller's
                                    // Ray is changed by the call.
                                    if(pl.getVariables().get(0).ray_value.rayDirection != null)
                                        pl.getVariables().get(0).ray_value.rayDirection.dir.selfNormalize();
                                }
                                // A Ray variable holding a null ray still reaches this point;
                                // traceColliders then returns null, which is wrapped in the
                                // returned variable.
                                return new Variable("", pl.getParent().laser_value.traceColliders(
                                        pl.getVariables().get(0).ray_value, pl.getEngine(), pl.getContext(), false));
                            }else
                                Core.console.LogError("NS Error: traceRay() needs a ray variable");
                    }else
                        Core.console.LogError("NS Error: Calling traceRay() on a null Laser");
                }else
                    Core.console.LogError("NS Error: Calling traceRay() on a null Laser");
                return null;
            }
        }, 1, Variable.Type.LaserHit)));

        // trace(origin, direction, distance) builds a fresh Ray from two Vector3 arguments and an
        // optional distance, then traces colliders with it.
        list.add(new CD(new Caller("trace()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: trace() was called with the 0 variable null");
                    return null;
                }

                if(pl.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: trace() was called with the 1 variable null");
                    return null;
                }

                if(pl.getParent() != null){
                    if(pl.getParent().laser_value != null){
                        if(pl.getParent().type == Variable.Type.Laser){
                            Vector3 orig = null;
                            if(pl.getVariables().get(0).type == Variable.Type.Vector3)
                                orig = pl.getVariables().get(0).vector3_value;

                            Vector3 dir = null;
                            if(pl.getVariables().get(1).type == Variable.Type.Vector3)
                                dir = pl.getVariables().get(1).vector3_value;

                            // The distance stays 0 when the third argument is null or is neither
                            // Float nor Int. An Int is widened, so 10 becomes 10.0f.
                            float distance = 0f;
                            if(pl.getVariables().get(2) != null){
                                if(pl.getVariables().get(2).type == Variable.Type.Float)
                                    distance = pl.getVariables().get(2).float_value;
                                else if(pl.getVariables().get(2).type == Variable.Type.Int)
                                    distance = pl.getVariables().get(2).int_value;
                            }
                            // If the origin or the direction is not a Vector3, the call logs the
                            // expected signatures and returns null. The direction is passed
                            // through normalize() before it enters the Ray.
                            if(orig != null && dir != null)
                                return new Variable("", pl.getParent().laser_value.traceColliders(
                                        new Ray(
                                                new RayDirection(orig, dir.normalize()), distance),
                                        pl.getEngine(), pl.getContext(), false));
                            else
                                Core.console.LogError("NS Error: Calling trace() needs a (Vector3, Vector3, Float) or (Vector3, Vector3, Null)");
                        }
                    }else
                        Core.console.LogError("NS Error: Calling trace() on a null Laser");
                }else
                    Core.console.LogError("NS Error: Calling trace() on a null Laser");
                return null;
            }
        }, 3, Variable.Type.LaserHit)));

        // newRay() returns a Ray with no direction and distance 0. traceRay() on it yields a null
        // hit until its direction is set, because traceColliders returns null for a null
        // direction.
        list.add(new CD(new Caller("newRay()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null){
                    if(pl.getParent().laser_value != null){
                        if(pl.getParent().type == Variable.Type.Laser){
                            return new Variable("",new Ray(null, 0f));
                        }
                    }else
                        Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                }else
                    Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                return null;
            }
        }, 0, Variable.Type.Ray)));

        // destroy() disposes this Laser's gizmo through turnGarbage and returns null on every
        // path.
        list.add(new CD(new Caller("destroy()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null){
                    if(pl.getParent().laser_value != null){
                        if(pl.getParent().type == Variable.Type.Laser){
                            pl.getParent().laser_value.turnGarbage(pl.getEngine(), pl.getContext());
                        }
                    }else
                        Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                }else
                    Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                return null;
            }
        }, 0, Variable.Type.Ray)));


        // toArray fills the presized array with the entries in registration order.
        dictionary = new CD[list.size()];

        dictionary = list.toArray(dictionary);

        getConstructors();
    }


    public static List<CD> constructors;

    /**
     * Replaces constructors with a new list that holds the Laser() constructor.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Laser()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null){
                    // A new Laser is made only when the parent variable is of type New; any other
                    // parent gives null.
                    if(pl.getParent().type == Variable.Type.New){
                        return new Variable("", new Laser());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.Laser)));
    }
}
