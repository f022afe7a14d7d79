/*
 * Holds a scene's root game objects, its light, physics and editor-camera settings, and the skybox
 * object that follows the active camera. Structural edits are not applied at once: reparent
 * requests, objects to instantiate and objects to delete wait in synchronized queues, and
 * makeInstantiates applies them in that order and clears each queue. updateSkybox runs with the
 * camera each call, creating the skybox on demand and reapplying its rotation, scale and material.
 * Saving merges a Gson tree of the scene's fields with a separately built "serializedObjects"
 * array, and loading rebuilds root objects from "childrens" and "serializedObjects".
 */
package com.lorritro.icescream7.Engines.Engine.VOS.World;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateObj;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.EditorCameraSettings;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.PhysicsSettings;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Utils.Interator;
import com.lorritro.icescream7.Engines.Utils.ListInterator;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.FileGUID;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization is declared through Serializable, but the JSON form built by serialize and
 * deserialize is the one this class produces and reads itself.
 */
public class Scene implements Serializable {
    /**
     * Marked transient, so Java serialization skips it; nothing in this class calls it.
     */
    public transient SaveListener saveListener;

    /**
     * Root-level objects. An object whose parent is null is expected to sit in this list:
     * setParents, makeInstantiates and the delete queue all treat a null parent as meaning this
     * list.
     */
    public List<GameObject> children = new LinkedList<>();
    public transient GameObject skybox;
    /**
     * Pending instantiations, drained by makeInstantiates after the moves queue. Each entry holds
     * either a ready GameObject or an InstantiateObj description.
     */
    public transient List<InstantiateDic> toInstantiate = Collections.synchronizedList(new LinkedList<>());
    /**
     * Reparent requests, applied first in makeInstantiates so later instantiations and deletions
     * see the new hierarchy.
     */
    public transient List<Moves> moves = Collections.synchronizedList(new LinkedList<>());
    /**
     * Objects to remove and dispose, handled last in makeInstantiates. The parent's list or the
     * root list is chosen by whether the parent is still live.
     */
    public transient List<GameObject> toDeleteObject = Collections.synchronizedList(new LinkedList<>());
    /**
     * Created lazily on the first deletion batch and reused afterwards.
     */
    public transient ListInterator deleteInterator = null;

    /**
     * Accessed through getLigthSettings, which substitutes a default instance when loading leaves
     * this null; the same holds for the next two settings fields.
     */
    @Expose
    private LigthSettings ligthSettings;
    @Expose
    private PhysicsSettings physicsSettings;
    @Expose
    public EditorCameraSettings editorCameraSettings;

    public transient int physicsObjsCount;

    public transient int physicsCollidersCount;

    public transient int drawCalls = 0;

    public transient int physicsTerrainChunks = 0;

    public transient int pooledObjectCount;

    public transient int visiblePooledObjectCount;

    public transient int MatrixCount;

    @Expose
    public boolean createExampleWhenOpen;

    /**
     * Plain counter exposed through getObjCount and setObjCount; nothing in this class changes it
     * otherwise.
     */
    public transient int ObjCount;
    @Expose
    public String fileName, folder;
    /**
     * setFG also pushes this value down to every non-null root object.
     */
    @Expose
    public FileGUID fg;

    public transient boolean pendingSave = false;

    public Scene() {
    }

    /**
     * The lists passed in are stored as given, so toInstantiate replaces the synchronized default.
     * Physics and editor-camera settings stay null here until their getters create defaults.
     */
    public Scene(List<GameObject> children, List<InstantiateDic> toInstantiate, GameObject skybox, LigthSettings ligthSettings, int objCount, String fileName, String folder, boolean createExampleWhenOpen, Camera lastCamera) {
        this.children = children;
        this.toInstantiate = toInstantiate;
        this.skybox = skybox;
        this.ligthSettings = ligthSettings;
        ObjCount = objCount;
        this.fileName = fileName;
        this.folder = folder;
        this.createExampleWhenOpen = createExampleWhenOpen;
    }

    /**
     * Records which skybox type the current mesh was built for. updateSkybox compares it against
     * the settings to notice a type change; createSkybox sets it when building the object.
     */
    public transient LigthSettings.SkyboxType loadedSkyboxType;

    //UpdateSkybox
    public void updateSkybox(Camera camera, LigthSettings ligthSettings, Engine engine, Context context) {
        // A type change with no skybox only leaves loadedSkyboxType stale; createSkybox below then
        // sets it, so the check stops firing.
        if (loadedSkyboxType != ligthSettings.skyboxType) {
            if (skybox != null) {
                ModelRenderer modelRenderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                if (modelRenderer != null) {
                    switch (ligthSettings.skyboxType) {
                        // Only the mesh reference and a flag are set here; the swap itself happens
                        // later in this method through makeScheduledChanges.
                        case Cubic:
                            modelRenderer.scheduledMeshF = Core.settingsController.engine.SKYBOX_MESH;
                            modelRenderer.scheduledMeshFFA = true;
                            break;
                        case Panorama:
                            modelRenderer.scheduledMeshF = Core.settingsController.engine.SKYBOX_MESH_PANORAMA;
                            modelRenderer.scheduledMeshFFA = true;
                            break;
                    }
                }
                loadedSkyboxType = ligthSettings.skyboxType;
            }
        }
        if (skybox == null) {
            createSkybox(ligthSettings, engine.graphicsEngine);
        }

        if (skybox != null) {

            // The rotation is rebuilt from identity every call, so angles from earlier frames
            // never accumulate.
            if (ligthSettings.skyboxRotationY == 0 && ligthSettings.skyboxRotationX == 0 && ligthSettings.skyboxRotationZ == 0) {
                skybox.transform.getRotation().fromIdentity();
            } else {
                skybox.transform.getRotation().fromIdentity();
                // Rotations are multiplied about Y, then X, then Z, so changing this order changes
                // the final orientation whenever two or more angles are non-zero.
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(0, 1, 0, Mathf.toRadians(ligthSettings.skyboxRotationY)));
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(1, 0, 0, Mathf.toRadians(ligthSettings.skyboxRotationX)));
                skybox.transform.getRotation().mul(Quaternion.createFromAxisAngle(0, 0, 1, Mathf.toRadians(ligthSettings.skyboxRotationZ)));
            }

            // The skybox is centred on the camera's world position, so it stays around the viewer
            // as the camera moves.
            skybox.transform.setPosition(camera.gameObject.transform.getGlobalPosition());

            if (skybox.transform.getScale() == null) {
                skybox.transform.setScale(new Vector3());
            }

            // Scale is half the render distance on each axis, e.g. renderDistance 1000 gives 1000
            // - 500 = 500.
            skybox.transform.getScale().x = camera.renderDistance - camera.renderDistance * 0.5f;
            skybox.transform.getScale().y = camera.renderDistance - camera.renderDistance * 0.5f;
            skybox.transform.getScale().z = camera.renderDistance - camera.renderDistance * 0.5f;
            ModelRenderer modelRenderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (modelRenderer != null) {
                // Applies the mesh swap scheduled above before the material is touched.
                modelRenderer.makeScheduledChanges(engine, context);
                // A non-empty skyboxTexture is shown tinted by getSkyboxColor; an empty one falls
                // through to a flat white texture tinted by the clear color.
                if (!ligthSettings.skyboxTexture.equals("")) {
                    if (modelRenderer.material != null) {
                        // Overrides the SKYBOX_SHADER that createSkybox assigned, so the skybox
                        // renders self-illuminated.
                        if (!modelRenderer.material.shaderName.equals("SelfIlumin/Simple")) {
                            modelRenderer.material.shaderName = "SelfIlumin/Simple";
                        }
                        if (modelRenderer.material != null) {
                            for (ShaderEntryMaterial shadeEntry : modelRenderer.material.getShadeEntries()) {
                                if (shadeEntry.codeName.equals("a_albedoTexture")) {
                                    // The texture file is reassigned only when it differs, so the
                                    // texture is not set again every frame.
                                    if (!shadeEntry.textureFile.equals(ligthSettings.skyboxTexture)) {
                                        shadeEntry.setTextureFile(ligthSettings.skyboxTexture);
                                    }
                                } else if (shadeEntry.codeName.equals("u_diffuseColor")) {
                                    shadeEntry.setColor(ligthSettings.getSkyboxColor());
                                }
                            }
                        }

                        modelRenderer.gameObject = skybox;
                        modelRenderer.allowRender = true;
                        // The render matrix is taken from a freshly computed global matrix, so
                        // position, rotation and scale changed above take effect this frame.
                        modelRenderer.renderMatrix = skybox.transform.calculateMatrixes(null).getGlobalMatrix();
                    }
                } else {
                    if (modelRenderer.material != null) {
                        if (!modelRenderer.material.shaderName.equals("SelfIlumin/Simple")) {
                            modelRenderer.material.shaderName = "SelfIlumin/Simple";
                        }
                        if (modelRenderer.material != null) {
                            for (ShaderEntryMaterial shadeEntry : modelRenderer.material.getShadeEntries()) {
                                if (shadeEntry.codeName.equals("a_albedoTexture")) {
                                    // With no skybox texture, white times the clear color leaves
                                    // the sky as a solid clear color.
                                    shadeEntry.setTexture(engine.graphicsEngine.textureManager.whiteTexture);
                                } else if (shadeEntry.codeName.equals("u_diffuseColor")) {
                                    shadeEntry.setColor(ligthSettings.getClearColor());
                                }
                            }
                        }

                        modelRenderer.gameObject = skybox;
                        modelRenderer.allowRender = true;
                        modelRenderer.renderMatrix = skybox.transform.calculateMatrixes(null).getGlobalMatrix();
                    }
                }
                if (modelRenderer.material != null) {
                    // Runs after the shade entries change so the material's vertex map matches
                    // them.
                    modelRenderer.material.refreshVertexesMap();
                }
            }
        }
    }

    //DisableUpdateSkybox
    public void disableUpdateSkybox(Camera camera, LigthSettings ligthSettings, Engine engine, Context context) {
        if (skybox != null) {
            ModelRenderer modelRenderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);
            if (modelRenderer != null) {
                if (modelRenderer.material != null) {
                    modelRenderer.gameObject = skybox;
                    modelRenderer.allowRender = false;
                }
            }
        }
    }

    /**
     * Depth-first search in list order: each root's name is checked before its subtree, and the
     * first match wins. Returns null when nothing matches.
     */
    public GameObject findGameObjectWithName(String name) {
        for (GameObject o : getChildren()) {
            if (o != null) {
                if (o.transform.name.equals(name)) {
                    return o;
                } else {
                    GameObject busca = findGameObjectWithName(o, name);
                    if (busca != null) {
                        return busca;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recursive step of the search. It calls name.equals, so name must not be null here. Entries
     * that are null or have no transform are skipped.
     */
    public GameObject findGameObjectWithName(GameObject parent, String name) {
        if (parent != null && parent.getChildren() != null && parent.getChildren().size() > 0) {
            for (GameObject o : parent.getChildren()) {
                if (o != null && o.transform != null) {
                    if (name.equals(o.transform.name)) {
                        return o;
                    } else {
                        GameObject busca = findGameObjectWithName(o, name);
                        if (busca != null) {
                            return busca;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears each root's parent before reloading it, so root objects keep a null parent as the
     * rest of the scene expects.
     */
    public void onSceneLoad(Context context, boolean isEditor) {
        for (GameObject o : getChildren()) {
            o.parent = null;
            o.reload(context, isEditor);
        }
    }

    /**
     * Call with null to relink the whole tree: roots get a null parent and every descendant gets
     * the object whose child list holds it.
     */
    public void setParents(GameObject parent) {
        if (parent == null) {
            for (GameObject o : getChildren()) {
                o.parent = null;
                setParents(o);
            }
        } else {
            for (GameObject oC : parent.getChildren()) {
                oC.parent = parent;
                setParents(oC);
            }
        }
    }

    public void createSkybox(LigthSettings ligthSettings, GraphicsEngine graphicsEngine) {

        switch (ligthSettings.skyboxType) {
            case Cubic:
                skybox = new GameObject(new Transform("Skybox", new Vector3(0, 0, 0), new Quaternion(180, 0, 180), new Vector3(10, 10, 10)),
                        new ModelRenderer(Core.settingsController.engine.SKYBOX_MESH, Core.settingsController.engine.SKYBOX_MESH_FROM_ASSETS));
                break;
            case Panorama:
                skybox = new GameObject(new Transform("Skybox", new Vector3(0, 0, 0), new Quaternion(180, 0, 180), new Vector3(10, 10, 10)),
                        new ModelRenderer(Core.settingsController.engine.SKYBOX_MESH_PANORAMA, Core.settingsController.engine.SKYBOX_MESH_FROM_ASSETS));
                break;
        }
        // Prevents the next updateSkybox from scheduling a redundant mesh swap for the type just
        // built.
        loadedSkyboxType = ligthSettings.skyboxType;

        ModelRenderer modelRenderer = (ModelRenderer) skybox.getObjectComponents().findComponent(Component.Type.ModelRenderer);

        if (modelRenderer != null) {
            Material material = new Material();
            material.file = "@SKYBOX@";
            material.saveable = false;
            material.shaderName = Core.settingsController.engine.SKYBOX_SHADER;
            // reloadEntries runs first so that the shader's entries exist before the "Texture"
            // entry is given the skybox texture.
            material.reloadEntries();
            material.setTextureFile("Texture", ligthSettings.skyboxTexture);
            modelRenderer.setMaterial(material);
        }
    }

    /**
     * Applies the three pending queues in a fixed order: reparenting, then instantiation, then
     * deletion. Each queue is cleared after its pass so a request runs only once.
     */
    public void makeInstantiates(boolean notifyWorldHierarqyuViwer, Engine engine, Context context) {
        if (!moves.isEmpty()) {
            new ListInterator().interate(moves, new Interator() {
                @Override
                public void onObject(Object o, int index) {
                    Moves move = (Moves) o;

                    if (move.o != null) {

                        // Detaches the object from whichever container holds it now: the parent's
                        // list if it has one, otherwise the root list.
                        if (move.o.parent != null) {
                            move.o.parent.getChildren().remove(move.o);
                        } else {
                            children.remove(move.o);
                        }

                        if (move.newParent != null) {
                            move.newParent.getChildren().add(move.o);
                            move.o.parent = move.newParent;
                        } else {
                            children.add(move.o);
                            // The parent is still the old one here, so the global values still
                            // reflect the old hierarchy. Copying them into the local transform
                            // keeps the object in place in world space once it becomes a root.
                            move.o.transform.getPosition().set(move.o.transform.getGlobalPosition().clone());
                            move.o.transform.getRotation().set(move.o.transform.getGlobalRotation().clone());
                            move.o.transform.getScale().set(move.o.transform.getGlobalScale().clone());
                        }

                        // Also sets the parent to null for moves to the root, which the branch
                        // above does not do.
                        move.o.parent = move.newParent;

                    }
                }

                @Override
                public void onNull(int index) {

                }
            });
            moves.clear();
        }

        if (getToInstantiate() != null && !getToInstantiate().isEmpty()) {
            // The size is read again on each pass of the loop.
            for (int i = 0; i < getToInstantiate().size(); i++) {
                InstantiateDic o = ListTryGet.tryGet(i, getToInstantiate());
                if (o.gameObject != null) {

                    // A null parent puts the object at the root; otherwise it is inserted into the
                    // parent, at o.index when useIndex is set.
                    if (o.parent == null) {
                        children.add(o.gameObject);
                    } else {
                        if (o.useIndex) {
                            ObjectUtils.addToChild(o.parent, o.gameObject, o.index, 0);
                        } else {
                            ObjectUtils.addToChild(o.parent, o.gameObject, 0);
                        }
                    }
                    o.gameObject.reload(context, false);
                    o.gameObject.parent = o.parent;
                    o.gameObject.getObjectComponents().removeNulls();
                } else if (o.instantiateObj != null) {
                    GameObject toCreate = null;

                    try {
                        // OBJ entries become a new object at (0, 3, 0) that renders the model file
                        // with the given material. PREFAB entries are deserialized from the JSON
                        // stored at the project path.
                        if (o.instantiateObj.type == InstantiateObj.Type.OBJ) {
                            String objMaterial = o.instantiateObj.material;

                            toCreate = new GameObject(new Transform(o.instantiateObj.onSceneName, new Vector3(0, 3, 0)), new ModelRenderer(o.instantiateObj.inProjectDirectory, objMaterial));

                        } else if (o.instantiateObj.type == InstantiateObj.Type.PREFAB) {

                            toCreate = GameObject.deserialize(Core.classExporter.loadJson(o.instantiateObj.inProjectDirectory, context), false, true);
                        }

                        if (toCreate != null) {

                            // A created object is added to the root list only if it has no parent;
                            // otherwise it is not placed anywhere here.
                            if (toCreate.parent == null) {
                                children.add(toCreate);
                            }

                            toCreate.reload(context, false);

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
            toInstantiate.clear();
        }
        if (!toDeleteObject.isEmpty()) {

            if (deleteInterator == null) {
                deleteInterator = new ListInterator();
            }
            deleteInterator.interate(toDeleteObject, new Interator() {
                @Override
                public void onObject(Object object, int index) {
                    GameObject o = (GameObject) object;


                    // A parent that is already garbage is treated like a missing one, so the
                    // object is removed from the root list instead. It is then disposed either
                    // way.
                    if (ObjectUtils.notGarbage(o.parent)) {
                        o.parent.getChildren().remove(o);
                    } else {
                        children.remove(o);
                    }
                    o.turnGarbage(engine, context);
                }

                @Override
                public void onNull(int index) {

                }
            });
            toDeleteObject.clear();
        }
    }

    public List<InstantiateDic> getToInstantiate() {
        return toInstantiate;
    }

    public void setToInstantiate(List<InstantiateDic> toInstantiate) {
        this.toInstantiate = toInstantiate;
    }

    /**
     * Recreates the list as an empty synchronized list when it is null, for example after
     * TurnGarbage, so callers never receive null.
     */
    public List<GameObject> getChildren() {
        if (children == null) {
            children = Collections.synchronizedList(new LinkedList<>());
        }
        return children;
    }

    public void setChildren(List<GameObject> children) {
        this.children = children;
    }

    public int getObjCount() {
        return ObjCount;
    }

    public void setObjCount(int objCount) {
        ObjCount = objCount;
    }

    /**
     * Stores the GUID and passes it to every non-null root object.
     */
    public void setFG(FileGUID fg) {
        this.fg = fg;
        for (GameObject child : getChildren()) {
            if (child != null) {
                child.setFG(fg);
            }
        }
    }

    /**
     * Creates default settings on first access when none were loaded; the physics and
     * editor-camera getters below do the same.
     */
    public LigthSettings getLigthSettings() {
        if (ligthSettings == null) {
            ligthSettings = new LigthSettings();
        }
        return ligthSettings;
    }

    public void setLigthSettings(LigthSettings ligthSettings) {
        this.ligthSettings = ligthSettings;
    }

    public PhysicsSettings getPhysicsSettings() {
        if (physicsSettings == null) {
            physicsSettings = new PhysicsSettings();
        }
        return physicsSettings;
    }

    public void setPhysicsSettings(PhysicsSettings physicsSettings) {
        this.physicsSettings = physicsSettings;
    }

    public EditorCameraSettings getEditorCameraSettings() {
        if (editorCameraSettings == null) {
            editorCameraSettings = new EditorCameraSettings();
        }
        return editorCameraSettings;
    }

    /**
     * Tears the scene down: disposes root objects, the skybox and queued instantiations, then
     * nulls the lists and file fields. getChildren recreates an empty list if the scene is used
     * again.
     */
    public void TurnGarbage(Engine engine, Context context) {
        if (children != null) {
            for (GameObject o : children) {
                if (o != null) {
                    // Roots flagged dontDestroyOnLoad are not disposed here unless already
                    // garbage, yet the clear below still drops them from this scene.
                    if (o.isGarbage() || !o.dontDestroyOnLoad)
                        o.turnGarbage(engine, context);
                }
            }
            children.clear();
        }
        children = null;
        if (skybox != null) {
            skybox.turnGarbage(engine, context);
        }
        skybox = null;
        folder = null;
        fileName = null;

        if (toInstantiate != null) {
            for (InstantiateDic i : toInstantiate) {
                i.TurnGarbage(engine, context);
            }
            toInstantiate.clear();
        }
        toInstantiate = null;
    }

    /**
     * Combines Gson's tree of this scene with a "serializedObjects" array of root objects. Returns
     * null when the objects could not be serialized after retries.
     */
    public JsonElement serialize(Context context) {


        Gson gson = Core.classExporter.getBuilder();
        JsonElement serialize = gson.toJsonTree(this);
        JsonObject o = (JsonObject) serialize;
        JsonArray objects = serializeObjects(0, context);
        if (objects != null) {
            o.add("serializedObjects", objects);
            return serialize;
        } else {
            return null;
        }
    }

    /**
     * On any exception it retries with a fresh array, recursing while tries is below 5: starting
     * from 0, that is at most 6 attempts before returning null.
     */
    public JsonArray serializeObjects(int tries, Context context) {
        try {
            JsonArray objects = new JsonArray();
            new ListInterator().interate(getChildren(), new Interator() {
                @Override
                public void onObject(Object o, int index) {
                    GameObject chidren = (GameObject) o;
                    objects.add(chidren.serialize(context));
                }

                @Override
                public void onNull(int index) {

                }
            });

            return objects;
        } catch (Exception e) {
            e.printStackTrace();
            if (tries < 5)
                return serializeObjects(tries + 1, context);
        }
        return null;
    }

    /**
     * Same as the two-argument form with ignoreGUID false.
     */
    public static Scene deserialize(String json) {
        return deserialize(json, false);
    }

    public static Scene deserialize(String json, boolean ignoreGUID) {

        Gson gson = Core.classExporter.getBuilder();

        // Gson fills the scene's fields first; root objects are then appended from the raw JSON
        // arrays below.
        Scene world = gson.fromJson(json, Scene.class);
        if (world != null) {

            boolean allow = true;
            if (allow) {
                if (world.children == null) {
                    world.children = Collections.synchronizedList(new ArrayList<>());
                }

                try {

                    // Reads the "childrens" array, then the "serializedObjects" array, appending
                    // the objects from each. A missing key raises JSONException, which is ignored,
                    // so a file may contain either array, both or neither.
                    JSONArray serializedObjects = new JSONObject(json).getJSONArray("childrens");
                    for (int i = 0; i < serializedObjects.length(); i++) {
                        JSONObject objJson = serializedObjects.getJSONObject(i);
                        GameObject gameObject = GameObject.deserialize(objJson.toString(), true, false);
                        world.getChildren().add(gameObject);
                    }

                } catch (JSONException e) {

                    //Ignore, its doenst have any children's
                }
                try {
                    JSONArray serializedObjects = new JSONObject(json).getJSONArray("serializedObjects");
                    for (int i = 0; i < serializedObjects.length(); i++) {
                        JSONObject objJson = serializedObjects.getJSONObject(i);
                        GameObject gameObject = GameObject.deserialize(objJson.toString(), true, false);
                        world.getChildren().add(gameObject);
                    }

                } catch (JSONException e) {

                    //Ignore, its doenst have any children's
                }
            }
        }
        return world;
    }
}
