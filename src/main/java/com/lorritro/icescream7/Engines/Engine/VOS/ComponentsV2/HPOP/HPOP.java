/*
 * Scatters many copies of one source model, one per HPO entry in an HPOPFile loaded from
 * hpopFilePath, and draws them in one of two ways. In the dynamic way the component registers
 * itself in the graphics engine's hpopList. In the baked way the copies are merged into chunked
 * Vertex meshes, each drawn by its own ModelRenderer. update runs a per-frame state machine:
 * makeScheduledChanges applies queued HPO edits and reloads the file on a worker thread when the
 * path changes, then the mode picks workDynamic or workBake, and scheduleBakeGen starts
 * generateBake on a low-priority thread that waits its turn in HPOPGenQueue. blockUpdate,
 * bakeGenerated and isLoaded are the flags shared between the frame thread and those workers. The
 * static dictionary and constructors expose a few fields and a no-argument constructor to node
 * scripts by name.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP;

import JAVARuntime.Console;
import JAVARuntime.Log;

import android.content.Context;

import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.AbsCallBacks;
import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.EditorTask;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.RandomF;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HPOP extends Component implements Serializable {
    /**
     * Divided by the source model's vertex count to get how many HPOs go into one bake chunk. For
     * example, a 10000-vertex model gives 120000 / 10000 = 12 HPOs per chunk, and one of more than
     * 60000 vertices can't be baked.
     */
    private static final int MAX_VERTICES_PER_BAKE_CHUNK = 120000;
    private static final int MAX_TRIANGLES_PER_BAKE_CHUNK = 2 << 24;
    private static final int CHUNK_MARGIN = 2;
    /**
     * update upgrades older data step by step. Below version 2 a DYNAMIC mode becomes AUTOMATIC;
     * below version 3 keepScaleSquare is forced to true; the stored version then equals this
     * value.
     */
    private static final int CURRENT_VERSION = 3; //Version 3 - keepScaleSquare
    public static final String SERIALIZED_NAME = "HPOP";

    @Expose
    public boolean enableMaxRenderDistance = false;
    @Expose
    public float maxRenderDistance = 150f;
    @Expose
    public ModeType type = ModeType.AUTOMATIC;
    /**
     * getAppliedPivot creates this lazily, so a null read from saved data becomes a zero vector on
     * first access.
     */
    @Expose
    private Vector3 appliedPivot = null;
    public Vector3 pivot = null;
    @Expose
    public boolean randomizeRotX = false;
    @Expose
    public boolean randomizeRotY = false;
    @Expose
    public boolean randomizeRotZ = false;
    /**
     * generateBake overwrites this with the computed chunk size, so the stored 256 only matters
     * until the first bake runs.
     */
    @Expose
    public int HPOS_PER_VERTEX = 256;
    /**
     * getMinScale and getMaxScale recreate these defaults when deserialization leaves them null.
     */
    @Expose
    public Vector3 minScale = new Vector3(.8f);
    @Expose
    public Vector3 maxScale = new Vector3(1.2f);
    @Expose
    public boolean keepScaleSquare = true;
    @Expose
    public boolean castShadow = true;
    @Expose
    private int version = CURRENT_VERSION;
    @Expose
    public boolean fovCulling;
    @Expose
    public float fovcBias;
    @Expose
    public float fovObjectSize = 1f;
    @Expose
    public float minimalDistance = 10f;
    @Expose
    public float editorBrushSize = 5f;
    @Expose
    public float editorObjectSize = 2f;
    private transient boolean calculateFov = false;
    /**
     * Set by update (automatic mode without a bake, bake mode without a bake) and by invalideBake.
     * It is consumed only once the source renderer has a loaded model and vertex data.
     */
    private transient boolean scheduleBakeGen = false;
    /**
     * When true, the next finished bake does not mark changesSaved false; it is reset after every
     * bake attempt that gets past the null checks.
     */
    private transient boolean scheduleBakeGenDisableSave = false;
    /**
     * True while a worker thread loads the file or builds a bake. update then skips edits and
     * rendering work and reports isLoaded as false, so the worker owns hpopFile until it clears
     * this flag.
     */
    private transient AtomicBoolean blockUpdate = new AtomicBoolean();
    /**
     * Set by the bake worker once every chunk is built. It is cleared by clearBakes or when the
     * HPO count no longer matches bakeGeneratedCount.
     */
    private transient AtomicBoolean bakeGenerated = new AtomicBoolean();
    /**
     * HPO count recorded when the bake was scheduled. Example: a bake of 500 HPOs followed by 3
     * added ones gives 503 != 500, so automatic mode drops back to dynamic drawing and bakes
     * again.
     */
    private transient int bakeGeneratedCount = 0;
    private transient float genDelay = 0f;
    private transient float genDelaySec = RandomF.Range(.8f, 1.2f);
    /**
     * Synchronized queues that addHPO and removeHPO may fill from any thread. makeScheduledChanges
     * drains them into the HPO list from the update path instead of the list being edited
     * mid-iteration.
     */
    public transient List<HPO> appendHPOs = Collections.synchronizedList(new LinkedList<>());
    public transient List<HPO> removeHPOs = Collections.synchronizedList(new LinkedList<>());
    /**
     * Readiness flag read through getIsLoaded. It is true when there is nothing to draw or after a
     * draw pass, and false while a load or bake is blocking.
     */
    public AtomicBoolean isLoaded = new AtomicBoolean(false);
    public transient Component component;
    /**
     * In automatic mode the first dynamic frame reports isLoaded as the trigger's old value
     * (false). The trigger is then set to true, so later dynamic frames report loaded.
     */
    public AtomicBoolean automaticGenTrigger = new AtomicBoolean(false);
    /**
     * Flipped on every call to isCalculateDistance.
     */
    boolean calculateDistance = false;
    /**
     * Source model that every HPO copies; it is never drawn itself, only its geometry and material
     * are reused.
     */
    @Expose
    private ModelRenderer meshRenderer;
    /**
     * AUTOMATIC draws dynamically until a bake exists and then switches to the bake. DYNAMIC
     * always uses the graphics engine's per-instance path. BAKE draws only baked meshes and
     * schedules one when missing.
     */
    public enum ModeType {
        AUTOMATIC, DYNAMIC,  BAKE
    }
    @Expose
    private String hpopFilePath;

    /**
     * Null until the background load in makeScheduledChanges finishes; getHpos guards against
     * that, getHposNonCheck does not.
     */
    public transient HPOPFile hpopFile;

    /**
     * Unlike the field initializers, these constructors turn FOV culling on with a 0.2 bias.
     */
    public HPOP() {
        super(SERIALIZED_NAME);
        fovCulling = true;
        fovcBias = .2f;
    }

    /**
     * Used by clone. Mode, scale range and randomize flags are not passed, so they keep their
     * field defaults.
     */
    public HPOP(ModelRenderer meshRenderer, String hpopFilePath, boolean fovCulling, float fovcBias, float minimalDistance, float fovObjectSize) {
        super(SERIALIZED_NAME);
        this.meshRenderer = meshRenderer;
        this.hpopFilePath = hpopFilePath;
        this.fovObjectSize = fovObjectSize;
        this.fovCulling = fovCulling;
        this.fovcBias = fovcBias;
        this.minimalDistance = minimalDistance;
    }

    public HPOP(String hpopFilePath) {
        super(SERIALIZED_NAME);
        fovCulling = true;
        fovcBias = .2f;
        this.hpopFilePath = hpopFilePath;
    }

    /**
     * The source renderer is started so its model loads but stays disabled, since the copies are
     * drawn through hpopList or the bake renderers. makeScheduledChanges then starts the first
     * file load.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.start(gameObject, engine, context, editor);
        getMeshRenderer().enabled = false;
        getMeshRenderer().start(gameObject, engine, context, editor);
        makeScheduledChanges(engine, context);
    }

    /**
     * Cached runtime wrapper returned by toJAVARuntime.
     */
    JAVARuntime.HPOP run;
    /**
     * Path that was last handed to the loader; a different hpopFilePath triggers a reload.
     */
    private transient String loadedFile;
    /**
     * update reassigns this at its end, to true or to the editor visibility in world-edit mode, so
     * a value set through the script dictionary lasts only until then.
     */
    public transient boolean enabled;

    /**
     * Order matters: queued edits and loads first, then the version upgrade, then the
     * automatic-mode switch, then the bake scheduling, then the per-mode draw work, and finally
     * the visibility flag.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.update(gameObject, engine, context, editor);
        if (gameObject == null) return;
        makeScheduledChanges(engine, context);

        //UPGRADE HPOS IF NECESSARY
        if (version < 2) {
            version = 2;
            if (type == ModeType.DYNAMIC) {
                type = ModeType.AUTOMATIC;
            }
        }
        if (version < 3) {
            version = CURRENT_VERSION;
            keepScaleSquare = true;
        }

        // With no file, or an empty one, there is nothing to draw, so the component reports loaded
        // and does no further work this frame.
        if (hpopFile == null) {
            getIsLoaded().set(true);
            return;
        } else if (getHpos().size() == 0) {
            getIsLoaded().set(true);
            return;
        }

        if (type == ModeType.AUTOMATIC) {
            //Run bake if already generated
            if (bakeGenerated.get() && !blockUpdate.get()) {
                // The bake is used only if it still covers exactly the current number of HPOs;
                // otherwise bakeGenerated is dropped and this frame falls through to the dynamic
                // path.
                if(bakeGeneratedCount == getHpos().size()) {
                    // Baked vertices already carry each HPO's matrix, and the bake renderers use
                    // this object's global matrix as their render matrix. Resetting the transform
                    // to identity keeps the copies from being offset a second time.
                    gameObject.transform.getPosition().set(0f);
                    gameObject.transform.getRotation().setIdentity();
                    gameObject.transform.getScale().set(1f);
                    workBake(engine, context, editor, true);
                    getIsLoaded().set(true);
                }else{
                    bakeGenerated.set(false);
                }
            }

            // While no bake exists, the copies are drawn dynamically and a bake is requested again
            // on every unblocked frame.
            if (!bakeGenerated.get()) {
                workDynamic(engine, context, editor);
                if (!blockUpdate.get()) {
                    if(automaticGenTrigger == null) {
                        automaticGenTrigger = new AtomicBoolean();
                    }
                    getIsLoaded().set(automaticGenTrigger.get());
                    scheduleBakeGen = true;
                    genDelay = 0;
                    automaticGenTrigger.set(true);
                }
            }
        }

        // Reached after the automatic branch; any load or bake in flight suppresses the rest of
        // the frame.
        if (blockUpdate.get()) {
            getIsLoaded().set(false);
            return;
        }

        // The bake waits until the source model and its vertex data are loaded. Old bake meshes
        // are freed first, and the HPO count is captured before generateBake sets blockUpdate on
        // this thread.
        if (scheduleBakeGen && getMeshRenderer().getVertex() != null && getMeshRenderer().hasModel() && getMeshRenderer().getModelsLoaded().get()) {
            getIsLoaded().set(false);
            clearBakes(engine, context);
            bakeGeneratedCount = getHpos().size();
            generateBake(engine, context);
            scheduleBakeGen = false;
        }

        if (!blockUpdate.get()) {
            if (type == ModeType.DYNAMIC) {
                workDynamic(engine, context, editor);
                getIsLoaded().set(true);
            } else if (type == ModeType.BAKE) {
                workBake(engine, context, editor, false);
                getIsLoaded().set(true);
                // Bake mode has no dynamic fallback, so a missing bake is simply requested for a
                // later frame.
                if (!bakeGenerated.get() && !blockUpdate.get()) {
                    scheduleBakeGen = true;
                }
            }
        }

        enabled = true;
        // In world-edit rendering, visibility follows the editor's visibility of the owning game
        // object.
        if(Core.editor.worldViewConfig != null) {
            if(Core.editor.worldViewConfig.renderingWorldEditMode) {
                enabled = gameObject.getEditor().isVisible();
            }
        }
    }

    /**
     * Tracks membership in the graphics engine's hpopList so the component is added and removed at
     * most once per switch.
     */
    private boolean onGraphicsEngine;

    /**
     * Joins hpopList, which draws the copies per instance. The source renderer is still updated
     * but kept from drawing, and it passes castShadow on.
     */
    private void workDynamic(Engine engine, Context context, boolean editor) {
        if (!onGraphicsEngine && engine != null) {
            if (engine.graphicsEngine != null) {
                engine.graphicsEngine.hpopList.add(this);
                onGraphicsEngine = true;
            }
        }

        getMeshRenderer().enabled = false;
        getMeshRenderer().update(gameObject, engine, context, editor);
        getMeshRenderer().allowRender = false;
        getMeshRenderer().castShadow = castShadow;
    }

    /**
     * Leaves hpopList and keeps the source renderer current through disabledUpdate. It then makes
     * sure there is one drawing ModelRenderer per baked Vertex.
     */
    private void workBake(Engine engine, Context context, boolean editor, boolean automatic) {
        if (onGraphicsEngine && engine != null) {
            if (engine.graphicsEngine != null) {
                engine.graphicsEngine.hpopList.remove(this);
                onGraphicsEngine = false;
            }
        }

        getMeshRenderer().enabled = false;
        getMeshRenderer().disabledUpdate(gameObject, engine, context, editor);
        getMeshRenderer().allowRender = false;

        //Apply bake
        try {
            if (hpopFile != null) {
                // A count mismatch, for example 3 baked vertices but 0 renderers after a fresh
                // bake, discards every existing renderer and refills the list with 3 null slots
                // for the loop below to fill.
                if (hpopFile.getBakeVertexes().size() != hpopFile.getBakeRenderer().size()) {
                    for (ModelRenderer mr : hpopFile.getBakeRenderer()) {
                        if (mr != null) {
                            mr.turnGarbage(engine, context);
                        }
                    }
                    hpopFile.getBakeRenderer().clear();
                    for (int i = 0; i < hpopFile.getBakeVertexes().size(); i++) {
                        hpopFile.getBakeRenderer().add(null);
                    }
                }

                for (int i = 0; i < hpopFile.getBakeVertexes().size(); i++) {
                    Vertex vertex = hpopFile.getBakeVertexes().get(i);
                    ModelRenderer mr = hpopFile.getBakeRenderer().get(i);
                    // Empty slots get a new renderer that shares the source material and opts out
                    // of static batching.
                    if (mr == null) {
                        mr = new ModelRenderer("", "");
                        mr.enabled = true;
                        mr.setModel(new Model(vertex));
                        mr.setMaterial(getMeshRenderer().material);
                        mr.disableStaticBatching = true;
                        try {
                            hpopFile.getBakeRenderer().set(i, mr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Each call reassigns the model and points renderMatrix at the game object's
                    // global matrix, so moving the object moves every chunk.
                    mr.setModel(new Model(vertex));
                    mr.makeScheduledChanges(engine, context);
                    mr.enabled = true;
                    mr.gameObject = gameObject;
                    mr.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                    mr.allowRender = true;
                    mr.castShadow = castShadow;
                    mr.disableStaticBatching = true;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.disabledUpdate(gameObject, engine, context, editor);
        if (onGraphicsEngine && engine != null) {
            if (engine.graphicsEngine != null) {
                Core.engine.graphicsEngine.hpopList.remove(this);
                onGraphicsEngine = false;
            }
        }
        if (hpopFile != null) {
            for (ModelRenderer mr : hpopFile.getBakeRenderer()) {
                if (mr != null) mr.allowRender = false;
            }
        }
        getMeshRenderer().makeScheduledChanges(engine, context);
    }

    /**
     * Does nothing while a worker holds blockUpdate, so queued edits wait until the load or bake
     * ends. Appends run before removals: an HPO queued in both during one frame ends up removed.
     */
    private void makeScheduledChanges(Engine engine, Context context) {
        if (blockUpdate.get()) return;

        if (!appendHPOs.isEmpty()) {
            try {
                System.out.println("Running appends");
                getHpos().addAll(appendHPOs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            appendHPOs.clear();
        }

        if (!removeHPOs.isEmpty()) {
            try {
                getHpos().removeAll(removeHPOs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeHPOs.clear();
        }

        getMeshRenderer().makeScheduledChanges(engine, context);

        // A change of path, including the first call when loadedFile is null, starts an
        // asynchronous load. changesSaved is set to true so serialize does not write back pending
        // state while the new file is loading.
        if (loadedFile == null || !loadedFile.equals(hpopFilePath)) {
            loadedFile = hpopFilePath;
            blockUpdate.set(true);
            changesSaved = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Full load through the shared builder, bake vertices included.
                        hpopFile = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(hpopFilePath, context), HPOPFile.class);
                    } catch (OutOfMemoryError error) {
                        try {
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setExclusionStrategies(new ExclusionStrategy() {
                                @Override
                                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                                    if (fieldAttributes.getName().equals("bakeVertexes")) {
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean shouldSkipClass(Class<?> aClass) {
                                    return false;
                                }
                            }).create();

                            InputStream is = Core.classExporter.getLoadInputStream(hpopFilePath, context);
                            JsonReader json = new JsonReader(new InputStreamReader(is));

                            hpopFile = gson.fromJson(json, HPOPFile.class);

                            Log log = new Log();
                            log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                            log.setMessage("This HPOPFile was loaded without bake information due to OutOfMemory error, the bake will be regenerated automatically, maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                            Console.log(log);
                        } catch (OutOfMemoryError error1) {

                            Log log = new Log();
                            log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                            log.setMessage("Maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                            Console.log(log);

                            error1.printStackTrace();
                        } catch (Exception e) {

                            Console.log("Failed to load HPOPFile: " + hpopFilePath);
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Console.log("Failed to load HPOPFile: " + hpopFilePath);
                        e.printStackTrace();
                    }
                    // Reached after success and after each caught failure, which lets update
                    // proceed.
                    blockUpdate.set(false);
                }
            }).start();
        }
    }


    /**
     * Writes the file without bake data on a new thread; it needs both a loaded file and a
     * non-empty path. Any exception only logs a generic message.
     */
    public void SaveFile(Context context) {
        if(hpopFile != null) {
            if (hpopFilePath != null && !hpopFilePath.isEmpty()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HPOPFile.saveWithouBake(hpopFile, hpopFilePath, loadedFile, context);
                        } catch (Exception e) {
                            Console.log("Failed to save HPOP, something wen't wrong");
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new HPOP((ModelRenderer) meshRenderer.clone(engine, context), hpopFilePath, fovCulling, fovcBias, minimalDistance, fovObjectSize);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        try {
            if (onGraphicsEngine) {
                engine.graphicsEngine.hpopList.remove(this);
                onGraphicsEngine = false;
            }
        } catch (Exception e) {
        }
        clearBakes(engine, context);
        super.turnGarbage(engine, context);
    }

    @Override
    public Type getType() {
        return Type.HPOP;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    /**
     * Returns the live list when loaded. Before that it returns a new empty list each call, so
     * anything added to that list is lost.
     */
    public ArrayList<HPO> getHpos() {
        if (hpopFile != null) {
            return hpopFile.getHpos();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * No guard: this throws a NullPointerException if the file has not loaded yet.
     */
    public ArrayList<HPO> getHposNonCheck() {
        return hpopFile.getHpos();
    }

    public boolean isFovCulling() {
        return fovCulling;
    }

    public float getFovcBias() {
        return fovcBias;
    }

    public ModelRenderer getMeshRenderer() {
        if (meshRenderer == null) {
            meshRenderer = new ModelRenderer("", false);
        }
        return meshRenderer;
    }

    // Toggles the flag and returns its new value
    public boolean isCalculateDistance() {
        return calculateDistance ^= true;
    }

    /**
     * Negative values are clamped to 0 and written back into the field.
     */
    public float getMinimalDistance() {
        if (minimalDistance < 0) minimalDistance = 0;
        return minimalDistance;
    }

    public float getFovObjectSize() {
        return fovObjectSize;
    }

    public Vector3 getAppliedPivot() {
        if (appliedPivot == null) appliedPivot = new Vector3();
        return appliedPivot;
    }

    /**
     * Each baked Vertex is removed from the engine's vertexController and its GL buffers
     * invalidated, then every bake renderer is disposed. Nothing happens when bakeVertexes is
     * already null, so the flags are left as they are in that case.
     */
    private void clearBakes(Engine engine, Context context) {
        if (hpopFile != null) {
            if (hpopFile.bakeVertexes != null) {
                for (Vertex v : hpopFile.getBakeVertexes()) {
                    engine.vertexController.remove(v);
                    v.invalidateOGLBuffers();
                }
                hpopFile.getBakeVertexes().clear();
                for (ModelRenderer modelRenderer : hpopFile.getBakeRenderer()) {
                    if (modelRenderer != null) {
                        modelRenderer.turnGarbage(engine, context);
                    }
                }
                hpopFile.getBakeRenderer().clear();
                hpopFile.bakeVertexes = null;
                bakeGenerated.set(false);
                bakeGeneratedCount = 0;
            }
        }
    }

    /**
     * False means edits are pending; serialize saves the file while the game is stopped and then
     * sets this to true.
     */
    @Expose
    private boolean changesSaved;

    public void addHPO(HPO hpo) {
        tryAdding(hpo, 0);
        changesSaved = false;
    }

    /**
     * On a ConcurrentModificationException it retries while tries < 3, giving at most 4 attempts
     * (tries 0 to 3).
     */
    private void tryAdding(HPO hpo, int tries) {
        try {
            appendHPOs.add(hpo);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            if (tries < 3) {
                tryAdding(hpo, tries + 1);
            }
        }
    }


    public void removeHPO(HPO hpo) {
        removeHPOs.add(hpo);
        changesSaved = false;
    }

    public void removeHPO(ArrayList<HPO> hpo) {
        removeHPOs.addAll(hpo);
        changesSaved = false;
    }

    /**
     * Queues every HPO present at call time; HPOs appended later in the same frame are applied
     * before this removal.
     */
    public void removeAllHPO() {
        removeHPOs.addAll(getHpos());
        changesSaved = false;
    }

    public void invalidateSave() {
        changesSaved = false;
    }

    /**
     * blockUpdate is set before the thread starts, so update stops touching hpopFile immediately.
     * The worker waits for its queue turn, the source model and its vertex buffers, builds the
     * chunks, sets bakeGenerated and clears blockUpdate.
     */
    public void generateBake(Engine engine, Context context) {
        blockUpdate.set(true);
        meshRenderer.makeScheduledChanges(engine, context);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The progress label drops the text "hpop" in any letter case and cuts names of 11
                // or more characters to 10. Example: "Grass Field West" becomes "Grass Fiel" plus
                // "..", shown as "Baking Grass Fiel..".
                EditorTask et = new EditorTask(new AbsCallBacks() {
                    @Override
                    public String refresh() {
                        String t = gameObject.transform.name;
                        if (t == null || t.isEmpty()) {
                            return "Baking HPOP";
                        }
                        t = t.replaceAll("(?i)hpop", "");
                        t = t.replaceAll("(?i)hpop", "");

                        int maxLenght = 11;
                        if (t.length() >= maxLenght) {
                            t = t.substring(0, maxLenght - 1);
                            if (t.endsWith(" ")) {
                                t = t.substring(0, t.length() - 1);
                            }
                            t = t + "..";
                        }

                        if (t == null || t.isEmpty()) {
                            return "Baking HPOP";
                        } else {
                            return "Baking " + t;
                        }
                    }
                });
                // An empty queue means this bake runs at once. Otherwise it appends itself and
                // polls every 5 ms until it is first or has been removed, giving up and clearing
                // blockUpdate if its game object is no longer valid.
                if (HPOPGenQueue.list.isEmpty()) {
                    HPOPGenQueue.list.add(HPOP.this);
                } else {
                    HPOPGenQueue.list.add(HPOP.this);
                    try {
                        while (true) {
                            if (HPOPGenQueue.list.contains(HPOP.this)) {
                                if (HPOPGenQueue.list.get(0) == HPOP.this) {
                                    break;
                                } else {
                                    if (!ObjectUtils.notGarbage(gameObject)) {
                                        HPOPGenQueue.list.remove(HPOP.this);
                                        blockUpdate.set(false);
                                        return;
                                    }
                                }
                            } else {
                                break;
                            }
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (hpopFile != null && meshRenderer != null) {
                        // Waits with no time limit for the source model to finish loading.
                        while (!meshRenderer.getModelsLoaded().get()) {
                            try {
                                Thread.sleep(5);
                            } catch (Exception | Error e) {
                            }
                        }
                        Vertex vertex = meshRenderer.getVertex();
                        if (vertex != null) {

                            int count = 0;
                            // Waits at most 50 polls of 5 ms (about 250 ms) for the vertex
                            // buffers. On timeout it leaves the queue and unblocks without a bake,
                            // so automatic mode requests another bake later.
                            while (vertex.blockRender.get() && !vertex.preparedNIOB.get()) {
                                count++;
                                if (count >= 50) {
                                    blockUpdate.set(false);
                                    HPOPGenQueue.list.remove(HPOP.this);
                                    return;
                                }
                                try {
                                    Thread.sleep(5);
                                } catch (Exception | Error e) {
                                }
                            }


                            int verticesQuant = vertex.getVERTICES_COUNT();

                            //Calculate how many HPOs fit in one bake chunk
                            HPOS_PER_VERTEX = MAX_VERTICES_PER_BAKE_CHUNK / verticesQuant;
                            // A model of more than 120000 vertices gives 0, raised to 1, and a
                            // chunk size of 1 skips the bake branch below. Baking therefore needs
                            // at most 60000 vertices, where 120000 / 60000 = 2.
                            if (HPOS_PER_VERTEX <= 0) {
                                HPOS_PER_VERTEX = 1;
                            }
                            //Calculate sub-bakes
                            if (HPOS_PER_VERTEX > 1) {
                                // After the first failure the partial chunks are cleared and the
                                // remaining iterations build nothing, so bakeGenerated stays
                                // false.
                                boolean examine = false;
                                // With an empty HPO list the loop body never runs and the bake
                                // counts as generated with no chunks.
                                for (int i = 0, stop = HPOS_PER_VERTEX; i < getHpos().size(); i += HPOS_PER_VERTEX, stop += HPOS_PER_VERTEX) {
                                    //Limit stop to HPOS list length limit
                                    if (stop > getHpos().size()) stop = getHpos().size();
                                    //Generate vertex bake
                                    if (!examine) {
                                        try {
                                            Vertex v = generateVertexBakeFromHPOS(vertex, getHpos().subList(i, stop));
                                            hpopFile.addVertex(v);


                                        } catch (OutOfMemoryError ee) {
                                            Core.console.Log("HPOP Bake failed: " + ee.toString());
                                            hpopFile.getBakeVertexes().clear();
                                            ee.printStackTrace();
                                            examine = true;
                                        } catch (RuntimeException ef) {
                                            Core.console.Log("HPOP Bake failed: " + ef.toString());
                                            hpopFile.getBakeVertexes().clear();
                                            ef.printStackTrace();
                                            examine = true;
                                        } catch (Exception e) {
                                            Core.console.Log("HPOP Bake failed: " + e.toString());
                                            hpopFile.getBakeVertexes().clear();
                                            e.printStackTrace();
                                            examine = true;
                                        }
                                    }

                                    // stop is clamped to the list size, so the last, possibly
                                    // shorter, chunk ends the loop.
                                    if (stop >= getHpos().size()) {
                                        break;
                                    }
                                }
                                if (!examine) {
                                    HPOPGenQueue.list.remove(HPOP.this);
                                    bakeGenerated.set(true);
                                }
                            } else {
                                // bakeGenerated stays false, so automatic mode keeps drawing
                                // dynamically and schedules the bake again.
                                Core.console.Log("HPOP Bake failed, vertex has more vertices than 60000");
                            }
                        } else {
                            // A source renderer without vertex data is treated as a finished,
                            // empty bake.
                            HPOPGenQueue.list.remove(HPOP.this);
                            bakeGenerated.set(true);
                        }

                        // Marks the file dirty so the next serialize while stopped saves it.
                        if (!scheduleBakeGenDisableSave) {
                            changesSaved = false;
                        }
                        scheduleBakeGenDisableSave = false;
                    }
                    blockUpdate.set(false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // The label switches to a success message even on the failure paths that reach
                // this point.
                et.callbacks = new AbsCallBacks() {
                    @Override
                    public String refresh() {
                        String t = gameObject.transform.name;
                        if (t == null || t.isEmpty()) {
                            return "Baking HPOP success";
                        }
                        t = t.replaceAll("(?i)hpop", "");
                        t = t.replaceAll("(?i)hpop", "");

                        int maxLenght = 11;
                        if (t.length() >= maxLenght) {
                            t = t.substring(0, maxLenght - 1);
                            if (t.endsWith(" ")) {
                                t = t.substring(0, t.length() - 1);
                            }
                            t = t + "..";
                        }

                        if (t == null || t.isEmpty()) {
                            return "Baking HPOP success";
                        } else {
                            return "Bake " + t + " success";
                        }
                    }
                };
                et.setDestroyTime(1f);
                // Removes this component from the queue on every path that reaches the end, so the
                // next queued HPOP can proceed.
                HPOPGenQueue.list.remove(HPOP.this);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * The bake is rebuilt on a later update, once the source model is ready.
     */
    public void invalideBake() {
        this.scheduleBakeGen = true;
    }

    public Vector3 getMinScale() {
        if (minScale == null) {
            minScale = new Vector3(.8f);
        }
        return minScale;
    }

    public void setMinScale(Vector3 minScale) {
        this.minScale = minScale;
    }

    public Vector3 getMaxScale() {
        if (maxScale == null) {
            maxScale = new Vector3(1.2f);
        }
        return maxScale;
    }

    public void setMaxScale(Vector3 maxScale) {
        this.maxScale = maxScale;
    }

    //Generate bake from HPO
    private Vertex generateVertexBakeFromHPOS(Vertex hpoVertex, List<HPO> hpos) {
        Vertex vertex = new Vertex();
        NativeFloatBuffer HPOVERTICES = hpoVertex.getVERTICES();
        NativeFloatBuffer NORMALS = hpoVertex.getNORMALS();
        NativeFloatBuffer TEXT_COORD = hpoVertex.getTEX_COORD();
        NativeIntBuffer indices = hpoVertex.getNativeIndices();

        // These are buffer capacities in floats or ints, not vertex counts, which is why the
        // position and normal loops step by 3.
        final int vertices = HPOVERTICES.capacity();
        final int vertices_normals = NORMALS.capacity();
        final int vertices_text_coord = TEXT_COORD.capacity();
        final int vertices_indices = indices.capacity();

        int hposQuantity = hpos.size();
        NativeFloatBuffer finalVertices = new NativeFloatBuffer(vertices * hposQuantity);
        NativeFloatBuffer finalNORMALS = new NativeFloatBuffer(vertices_normals * hposQuantity);
        NativeFloatBuffer finalTEXT_COORD = new NativeFloatBuffer(vertices_text_coord * hposQuantity);
        NativeIntBuffer finalIndices = new NativeIntBuffer(vertices_indices * hposQuantity);

        int finalVerticesCount = 0;

        Matrix4f m = new Matrix4f();
        Vector3f v = new Vector3f();
        for (int currentHPOIndex = 0; currentHPOIndex < hposQuantity; currentHPOIndex++) {
            HPO hpo = hpos.get(currentHPOIndex);
            // With the second argument false, jME reads the float array in column-major order.
            m.set(hpo.getMatrix(), false);

            // Each copy reuses the source triangles, shifted by the number of vertices written for
            // earlier copies.
            for (int i = 0; i < vertices_indices; i++) {
                //TRANSLATE INDEX
                finalIndices.put(indices.get(i) + finalVerticesCount);
            }

            for (int i = 0; i < vertices; i += 3) {
                v.x = HPOVERTICES.get(i + 0);
                v.y = HPOVERTICES.get(i + 1);
                v.z = HPOVERTICES.get(i + 2);

                //TRANSFORMS VERTEX
                v = m.mult(v, v);

                finalVertices.put(v.x);
                finalVertices.put(v.y);
                finalVertices.put(v.z);

                finalVerticesCount += 1;
            }

            //TRANSLATING NORMALS ORIENTATION
            for (int i = 0; i < vertices_normals; i += 3) {
                // multNormal ignores translation, and the result is renormalized because scaling
                // in the HPO matrix changes the normal's length.
                v.x = NORMALS.get(i + 0);
                v.y = NORMALS.get(i + 1);
                v.z = NORMALS.get(i + 2);

                //TRANSFORMS NORMALS
                v = m.multNormal(v, v);
                v.normalizeLocal();

                finalNORMALS.put(v.x);
                finalNORMALS.put(v.y);
                finalNORMALS.put(v.z);
            }

            //TEXTURE COORDINATES ARE COPIED UNCHANGED
            for (int i = 0; i < vertices_text_coord; i++) {
                // Texture coordinates are copied unchanged, so every copy maps the material the
                // same way as the source.
                finalTEXT_COORD.put(TEXT_COORD.get(i));
            }
        }
        // The puts above advanced each buffer's position; rewinding to 0 lets the Vertex read from
        // the start.
        finalVertices.position(0);
        vertex.setVERTICES(finalVertices);

        finalNORMALS.position(0);
        vertex.setNORMALS(finalNORMALS);

        finalTEXT_COORD.position(0);
        vertex.setTEX_COORD(finalTEXT_COORD);

        finalIndices.position(0);
        vertex.setIndices(finalIndices);

        // Both bounds accessors are called here on the worker thread, and their return values are
        // discarded.
        vertex.getBoundingBox();

        vertex.getBoundingSize();

        vertex.turnVolatile();

        hpopFile.volatileVertexes = true;

        return vertex;
    }

    /**
     * Recreates the flag when deserialization leaves it null.
     */
    public AtomicBoolean getIsLoaded() {
        if (isLoaded == null) {
            isLoaded = new AtomicBoolean();
        }
        return isLoaded;
    }


    /**
     * Script-visible properties of an HPOP, each resolved by name to a getter and setter on a
     * Variable of type HPOP.
     */
    public static CD[] dictionary;

    /**
     * Boolean setters treat a null value as false and write that back into the passed variable.
     * Float setters also accept Int variables. Invalid targets or values only log an error, and
     * the getters return null in that case.
     */
    public static void initInterpreteList() {
        List<CD> definitions = new ArrayList<>();
        definitions.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.enabled);
                } else {
                    Core.console.LogError("Trying to get enable on a null " + compName);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn != null && vn.type == Variable.Type.Boolean) {
                        // The coerced false is stored in the caller's variable as well as in the
                        // component.
                        if (vn.booolean_value == null) {
                            vn.booolean_value = false;
                        }
                        en.hpop.enabled = vn.booolean_value;
                    } else {
                        Core.console.LogError("Trying to set enable on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + compName);
                }
            }
        }));
        definitions.add(new CD("fovCulling", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.fovCulling);
                } else {
                    Core.console.LogError("Trying to get fovCulling on a null " + compName);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn != null && vn.type == Variable.Type.Boolean) {
                        if (vn.booolean_value == null) {
                            vn.booolean_value = false;
                        }
                        en.hpop.fovCulling = vn.booolean_value;
                    } else {
                        Core.console.LogError("Trying to set fovCulling on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }
                } else {
                    Core.console.LogError("Trying to set fovCulling on a null " + compName);
                }
            }
        }));
        definitions.add(new CD("enableMaxRenderDistance", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.enableMaxRenderDistance);
                } else {
                    Core.console.LogError("Trying to get enableMaxRenderDistance on a null " + compName);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                String compName = "HPOP";
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn != null && vn.type == Variable.Type.Boolean) {
                        if (vn.booolean_value == null) {
                            vn.booolean_value = false;
                        }
                        en.hpop.enableMaxRenderDistance = vn.booolean_value;
                    } else {
                        Core.console.LogError("Trying to set enableMaxRenderDistance on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }
                } else {
                    Core.console.LogError("Trying to set enableMaxRenderDistance on a null " + compName);
                }
            }
        }));
        definitions.add(new CD("fovcBias", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.fovcBias);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + en.name + " ) TYPE ( " + en.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn.type == Variable.Type.Float) {
                        en.hpop.fovcBias = vn.float_value;
                    } else if (vn.type == Variable.Type.Int) {
                        // The int value is widened to float.
                        en.hpop.fovcBias = vn.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + vn.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        definitions.add(new CD("minimalDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.minimalDistance);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + en.name + " ) TYPE ( " + en.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn.type == Variable.Type.Float) {
                        en.hpop.minimalDistance = vn.float_value;
                    } else if (vn.type == Variable.Type.Int) {
                        en.hpop.minimalDistance = vn.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + vn.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        definitions.add(new CD("maxRenderDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.maxRenderDistance);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + en.name + " ) TYPE ( " + en.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn.type == Variable.Type.Float) {
                        en.hpop.maxRenderDistance = vn.float_value;
                    } else if (vn.type == Variable.Type.Int) {
                        en.hpop.maxRenderDistance = vn.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + vn.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        definitions.add(new CD("fovObjectSize", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable en) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    return new Variable("_nv", en.hpop.fovObjectSize);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + en.name + " ) TYPE ( " + en.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable en, Variable vn) {
                if (en != null && en.type == Variable.Type.HPOP && en.hpop != null) {
                    if (vn.type == Variable.Type.Float) {
                        en.hpop.fovObjectSize = vn.float_value;
                    } else if (vn.type == Variable.Type.Int) {
                        en.hpop.fovObjectSize = vn.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + vn.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // The result is sized to the number of definitions, seven here.
        dictionary = definitions.toArray(dictionary = new CD[definitions.size()]);
        getConstructors();
    }

    public static List<CD> constructors;

    /**
     * Registers the script constructor "HPOP()". It returns a new component only when the parent
     * variable is of type New, and returns null otherwise.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("HPOP()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new HPOP());
                }
                return null;
            }
        }, 0, Variable.Type.HPOP)));
    }

    @Override
    public JAVARuntime.HPOP toJAVARuntime() {
        JAVARuntime.HPOP run = this.run;
        if (run == null) {
            return this.run = new JAVARuntime.HPOP(this);
        }else{
            return run;
        }
    }

    @Override
    public JsonElement serialize(Context context) {
        if (!changesSaved) {
            if (Core.gameController.isStopped()) {
                SaveFile(context);
            }
            changesSaved = true;
        }
        return super.serialize(context);
    }
}
