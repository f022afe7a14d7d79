/*
 * Renderer component that binds a mesh (a Model wrapping a Vertex) and a Material to a GameObject,
 * and decides each frame whether it may be drawn and with which matrix. Most changes are staged:
 * reload, setModel, the network and script setters write scheduled fields, and
 * makeScheduledChanges applies them from everyUpdate on start and on each update, once an engine
 * and context exist. Vertex and Material objects are link-counted through addLink and removeLink,
 * which setModel, setMaterial, makeScheduledChanges and turnGarbage keep paired. Static tables
 * expose the enabled, modelFile, material and vertex properties and a zero-argument constructor to
 * the node-script interpreter.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh;

import JAVARuntime.AtomicBoolean;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.GLCache;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelRenderer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "ModelRenderer";

    // SERIALIZABLE
    @Expose
    public char version = 0;
    // SERIALIZABLE
    @Expose
    public String meshFile = "";
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public Editor skeletonEditor = new Editor(false);
    @Expose
    public Editor materialEditor = new Editor(false);
    @Expose
    public boolean castShadow = true;
    // SERIALIZABLE
    @Expose
    public boolean wireFrame = false;
    @Expose
    public String materialFile;
    public transient boolean disableStaticBatching = false; //Disables static batching
    public boolean allowRender = true;
    /**
     * Current linked model; getModel creates an empty one on demand, so after that call it is
     * never null.
     */
    private transient Model model; //ONLY USED INTERNALLY
    /**
     * Overwritten on every everyUpdate with the transform's global matrix; a failed or null fetch
     * blocks rendering.
     */
    public float[] renderMatrix = new float[16]; //Matrix for render the model
    public float[] staticBatchingMatrix = new float[16]; //Matrix for render the model
    public Vertex staticBatchingVertex = null; //Vertex for static batching operation

    /**
     * Consumed by makeScheduledChanges before scheduledSkeleton, so when both are set the
     * scheduled skeleton ends up installed.
     */
    public boolean scheduleDeleteSkeleton = false;
    public transient Material material;
    private transient ModelRenderer gizmoRenderer;
    /**
     * Pending mesh path; null means nothing is pending. reload copies meshFile here, and it stays
     * set until a load branch clears it.
     */
    public transient String scheduledMeshF;
    public transient boolean scheduledMeshFFA;
    public transient boolean disableGraphicsFovTesting;
    public float sqrtDistanceFromCamera;
    /**
     * Material file that was last resolved; makeScheduledChanges only looks a material up again
     * when materialFile differs from this.
     */
    public transient String loadedMaterialF;
    /**
     * Set by setMaterial so the next reload keeps the current model and material; reload clears it
     * after one use.
     */
    public boolean overrideReload = false;
    private transient GLCache glCache;
    public Skeleton scheduledSkeleton;
    // SERIALIZABLE
    @Expose
    public Skeleton skeleton; //shared Skeleton
    /**
     * Model waiting to replace model; it is swapped in only after its vertex reports preparedNIOB.
     */
    private Model scheduledModel; //ONLY USED INTERNALLY
    /**
     * Request to drop the current model on the next makeScheduledChanges; takes precedence over
     * scheduledModel in that pass.
     */
    private boolean scheduledNullModel; //ONLY USED INTERNALLY
    /**
     * Cleared while a scheduled model is waiting for its vertex to be prepared, set once nothing
     * is pending.
     */
    public AtomicBoolean modelsLoaded = new AtomicBoolean(false);
    /**
     * Runtime wrapper created on first toJAVARuntime call and reused afterwards.
     */
    JAVARuntime.ModelRenderer run;

    /**
     * reload only schedules meshFile and clears material; nothing loads until makeScheduledChanges
     * runs with an engine and context.
     */
    public ModelRenderer() {
        super("ModelRenderer");
        allowRender = true;
        castShadow = true;
        reload();
    }

    /**
     * Used by clone; it skips reload, so the given model and scheduled state are kept as is, and
     * the given AtomicBoolean is stored by reference.
     */
    public ModelRenderer(char version, String meshFile, boolean meshFileFromAssets, String materialFile, boolean castShadow, Model model, Material material, String scheduledMeshF, boolean scheduledMeshFFA, String loadedMaterialF, boolean allowRender, Model scheduledModel, boolean scheduledNullModel, AtomicBoolean modelsLoaded) {
        super("ModelRenderer");
        this.version = version;
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        this.materialFile = materialFile;
        this.castShadow = castShadow;
        this.model = model;
        this.material = material;
        this.scheduledMeshF = scheduledMeshF;
        this.scheduledMeshFFA = scheduledMeshFFA;
        this.loadedMaterialF = loadedMaterialF;
        this.allowRender = allowRender;
        this.scheduledModel = scheduledModel;
        this.scheduledNullModel = scheduledNullModel;
        this.modelsLoaded = modelsLoaded;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public ModelRenderer(String meshFile, Boolean meshFileFromAssets) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        allowRender = true;
        castShadow = true;
        reload();
    }

    public ModelRenderer(String meshFile, Boolean meshFileFromAssets, String materialFile) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        castShadow = true;
        this.materialFile = materialFile;
        allowRender = true;
        reload();
    }

    public ModelRenderer(String meshFile, Boolean meshFileFromAssets, String materialFile, boolean allowRender) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        castShadow = true;
        this.materialFile = materialFile;
        this.allowRender = allowRender;
        reload();
    }

    public ModelRenderer(String meshFile, Boolean meshFileFromAssets, String materialFile, boolean allowRender, boolean castShadow) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        this.castShadow = castShadow;
        this.materialFile = materialFile;
        this.allowRender = allowRender;
        reload();
    }

    public ModelRenderer(String meshFile, String materialFile) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        this.meshFileFromAssets = false;
        castShadow = true;
        this.materialFile = materialFile;
        allowRender = true;
        reload();
    }

    /**
     * allowRender is not set here and keeps its field default of true.
     */
    public ModelRenderer(String meshFile, boolean meshFromAssets, String materialFile, Skeleton skeleton, boolean castShadow) {
        super("ModelRenderer");
        this.meshFile = meshFile;
        meshFileFromAssets = meshFromAssets;
        this.materialFile = materialFile;
        this.skeleton = skeleton;
        this.castShadow = castShadow;
        reload();
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isRender) {
        super.start(gameObject, engine, context, isRender);

        // Marks models as not loaded before reload reschedules the mesh; makeScheduledChanges sets
        // it back once the schedule is settled.
        getModelsLoaded().set(false);

        reload();

        // Runs the same per-frame path as update, but with updateRun false passed to the skeleton.
        everyUpdate(gameObject, engine, context, isRender, false);

        if (version < 1) {
            version = 1;
            castShadow = true;
        }
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isRender) {
        super.update(gameObject, engine, context, isRender);
        everyUpdate(gameObject, engine, context, isRender, true);
    }

    /**
     * Applies pending changes first, so the hasModel and material checks below see this frame's
     * state, then refreshes the skeleton and computes allowRender and renderMatrix.
     */
    public void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean isRender, boolean updateRun) {
        makeScheduledChanges(engine, context);
        if (skeleton != null) {
            // Back-references are reassigned every frame so a skeleton installed through
            // scheduledSkeleton points at this renderer and object.
            skeleton.meshRenderer = this;
            skeleton.gameObject = gameObject;
            skeleton.update(engine, context, updateRun);
        }

        // allowRender starts true, takes the editor visibility in world edit mode, then is cleared
        // when no loaded model or no material exists; e.g. a visible object with a loaded model
        // but no material ends up false.
        allowRender = true;
        if (Core.editor.worldViewConfig != null)
            if (Core.editor.worldViewConfig.renderingWorldEditMode) {
                allowRender = gameObject.getEditor().isVisible();
            }

        if (!allowRender || !hasModel() || material == null)
            allowRender = false;
        else
            allowRender = true;
        // A transform that throws while building the matrix disables rendering for this frame
        // instead of propagating.
        try {
            renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        } catch (Exception e) {
            allowRender = false;
        }
        if (renderMatrix == null) {
            allowRender = false;
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isRender) {
        super.disabledUpdate(gameObject, engine, context, isRender);
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Models are copied, while material and modelsLoaded are shared with the source; skeleton,
        // wireFrame and the matrices are not passed, so the clone starts with field defaults for
        // them.
        return (new ModelRenderer(version, meshFile, meshFileFromAssets, materialFile, castShadow, model != null ? model.copy() : null,
                material, scheduledMeshF, scheduledMeshFFA, loadedMaterialF, allowRender,
                scheduledModel != null ? scheduledModel.copy() : null, scheduledNullModel, modelsLoaded));
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The gizmo renderer is released first, then this renderer's own links.
        if (gizmoRenderer != null) {
            gizmoRenderer.turnGarbage(engine, context);
        }

        // The vertex link is removed only for a loaded model, the same condition under which
        // setModel adds it.
        if (model != null && model.isLoaded()) {
            model.getVertex().removeLink(this);
        }
        model = null;

        if (material != null) {
            material.removeLink(this);
        }
        material = null;

        staticBatchingVertex = null;

        super.turnGarbage(engine, context);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.ModelRenderer;
    }

    @Override
    public void reload() {
        // Unless setMaterial armed overrideReload, drops model and material and reschedules
        // meshFile; clearing loadedMaterialF makes the material file resolve again on the next
        // makeScheduledChanges.
        if (!overrideReload) {
            material = null;
            model = null;

            scheduledMeshF = meshFile;
            scheduledMeshFFA = meshFileFromAssets;

            loadedMaterialF = null;
        }
        overrideReload = false;
    }

    /**
     * Applies, in order, the pending model, skeleton, mesh path and material file. Later steps can
     * schedule work for the next call: a mesh load goes through setModel, which only fills
     * scheduledModel.
     */
    public void makeScheduledChanges(Engine engine, Context context) {
        // Without an engine and context nothing is applied, so constructors can schedule before
        // the component is started.
        if (engine == null || context == null) {
            return;
        }
        // No model change pending, so models count as loaded.
        if (!scheduledNullModel && scheduledModel == null) {
            getModelsLoaded().set(true);
        }
        // A null-model request unlinks the current vertex before dropping the model.
        if (scheduledNullModel) {
            if (model != null && model.isLoaded()) {
                model.getVertex().removeLink(this);
            }
            model = null; //UnlinkModel
            scheduledNullModel = false;
            getModelsLoaded().set(true);
        }

        // A scheduled model whose vertex is not yet prepared leaves modelsLoaded false and stays
        // scheduled, so the swap is retried on the next update.
        if (scheduledModel != null && model != scheduledModel) {
            if (scheduledModel.isLoaded()) {
                if (scheduledModel.getVertex().preparedNIOB.get()) {
                    if (model != null && model.isLoaded()) {
                        model.getVertex().removeLink(this);
                    }
                    model = scheduledModel; //LinkModel
                    scheduledModel = null;
                    getModelsLoaded().set(true);
                } else
                    getModelsLoaded().set(false);
            } else {
                model = null; //UnlinkModel
                scheduledModel = null;
                getModelsLoaded().set(true);
            }
        }

        //Skeleton scheduling
        if (scheduleDeleteSkeleton) {
            skeleton = null;
            scheduleDeleteSkeleton = false;
        }
        if (scheduledSkeleton != null) {
            skeleton = scheduledSkeleton;
            scheduledSkeleton = null;
        }

        // An "@@ASSET@@" prefix forces asset mode and is stripped; e.g. "@@ASSET@@a.obj" becomes
        // path "a.obj" with the asset flag set, and is looked up again under "@@ASSET@@a.obj".
        if (scheduledMeshF != null) {
            if (scheduledMeshF.startsWith("@@ASSET@@")) {
                scheduledMeshFFA = true;
                scheduledMeshF = scheduledMeshF.replace("@@ASSET@@", "");
            }
            // For .obj paths an already registered vertex is reused; only when the lookup misses
            // is the file imported.
            if (scheduledMeshF.endsWith(".obj")) {
                String filename = scheduledMeshF;
                if (scheduledMeshFFA)
                    filename = "@@ASSET@@" + scheduledMeshF;

                Vertex find = engine.vertexController.find(filename);
                if (find != null) {
                    setModel(new Model(find));
                } else {
                    Vertex vertex = engine.objController.importObj(scheduledMeshF, scheduledMeshFFA, context);
                    setModel(new Model(vertex));
                }

                // meshFile is rewritten with the prefix when the mesh is from assets, then the
                // schedule is cleared so the load happens once.
                if (scheduledMeshFFA) {
                    meshFile = "@@ASSET@@" + scheduledMeshF;
                } else {
                    meshFile = scheduledMeshF;
                }
                meshFileFromAssets = scheduledMeshFFA;
                scheduledMeshFFA = false;
                scheduledMeshF = null;
            } else if (scheduledMeshF.endsWith(".vertex")) {
                try {
                    Vertex vertex = engine.vertexController.importVertex(scheduledMeshF, scheduledMeshFFA, context, false);
                    setModel(new Model(vertex));
                    if (scheduledMeshFFA) {
                        meshFile = "@@ASSET@@" + scheduledMeshF;
                    } else {
                        meshFile = scheduledMeshF;
                    }
                    meshFileFromAssets = scheduledMeshFFA;
                    scheduledMeshFFA = false;
                    scheduledMeshF = null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                setModel(null);


                if (scheduledMeshFFA) {
                    meshFile = "@@ASSET@@" + scheduledMeshF;
                } else {
                    meshFile = scheduledMeshF;
                }
                meshFileFromAssets = scheduledMeshFFA;
                scheduledMeshFFA = false;
                scheduledMeshF = null;
            }
        }

        //materialFile//
        if (materialFile != null && !materialFile.isEmpty()) {
            if (loadedMaterialF == null || !loadedMaterialF.equals(materialFile)) {
                if (engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null) {
                    // The old material is unlinked before a replacement is looked up, so the link
                    // count stays paired even when lookup fails.
                    if (material != null) material.removeLink(this);
                    Material mat = engine.graphicsEngine.materialManager.findMaterial(materialFile);
                    if (mat != null) {
                        material = mat;
                        material.addLink(this);
                        loadedMaterialF = materialFile;
                        // A managed material is reused; returning here ends the call, as this
                        // block is the last step.
                        return;
                    } else {
                        if (!"".equals(materialFile)) {
                            if (engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null) {
                                material = engine.graphicsEngine.materialManager.load(materialFile);
                                if (material != null) {
                                    material.addLink(this);
                                }
                            }
                        } else {
                            material = null;
                        }
                        // loadedMaterialF is recorded even when load returned null, so a missing
                        // file is not reloaded on every frame.
                        loadedMaterialF = materialFile;
                    }
                }
            }
        } else {
            // Without a material file, a saveable material is dropped while any other material set
            // directly is kept.
            if (material != null) {
                if (material.saveable) {
                    loadedMaterialF = null;
                    material = null;
                }
            } else {
                loadedMaterialF = null;
                material = null;
            }
        }
        //END materialFile//
    }

    /**
     * Never returns null; the lazily created empty Model lets hasModel and getVertex call isLoaded
     * without null checks.
     */
    public Model getModel() {
        if (model == null) {
            model = new Model();
        }
        return model;
    }

    /**
     * GLCache is created on first use and kept for the life of the renderer.
     */
    public GLCache getGlCache() {
        if (glCache == null) {
            glCache = new GLCache();
        }
        return glCache;
    }

    /**
     * Recreates the flag as false if the field is null, so callers can always call set on the
     * result.
     */
    public AtomicBoolean getModelsLoaded() {
        if (modelsLoaded == null) {
            modelsLoaded = new AtomicBoolean(false);
        }
        return modelsLoaded;
    }

    public boolean hasModel() {
        if (getModel().isLoaded()) {
            return true;
        }
        return false;
    }

    public Vertex getVertex() {
        if (getModel().isLoaded())
            return getModel().getVertex();
        else
            return null;
    }

    /**
     * Does not replace model directly; it schedules the change for makeScheduledChanges. Setting a
     * loaded model over one with the same vertex is ignored.
     */
    public void setModel(Model model) {
        if (this.model != null && model != null && this.model.isLoaded() && model.isLoaded() && this.model.getVertex() == model.getVertex()) {
            return;
        }

        // A loaded model is linked to its vertex right away and, if missing, registered in the
        // engine's vertex controller under a random UUID; a null or unloaded model schedules a
        // null model instead, e.g. setModel(null) makes the next update unlink and drop the
        // current model.
        scheduledModel = model;
        if (model != null && model.isLoaded()) {
            scheduledNullModel = false;
            if (scheduledModel.getVertex() != null) {
                scheduledModel.getVertex().addLink(this);
            }

            if (!Core.engine.vertexController.contains(scheduledModel.getVertex())) {
                Core.engine.vertexController.addVertex(StringUtils.randomUUID(), scheduledModel.getVertex());
            }
        } else {
            scheduledNullModel = true;
        }
    }

    /**
     * Applies immediately rather than through the schedule, unlinking the old material and linking
     * the new one.
     */
    public void setMaterial(Material material) {
        if (this.material != null) {
            this.material.removeLink(this);
        }

        this.material = material;

        // Passing null only unlinks; materialFile and loadedMaterialF stay as they were, so
        // makeScheduledChanges does not resolve the file again while they match.
        if (material != null) {
            material.addLink(this);

            // Writing the file into both materialFile and loadedMaterialF makes
            // makeScheduledChanges see no change, and overrideReload keeps the material through
            // the next reload.
            loadedMaterialF = material.file;

            materialFile = material.file;

            overrideReload = true;

            // Materials not yet known to the manager are registered so later findMaterial lookups
            // return them.
            if (!material.isOnController) {
                Core.engine.graphicsEngine.materialManager.addMaterial(material);
            }
        }
    }

    @Override
    public JAVARuntime.ModelRenderer toJAVARuntime() {
        // The wrapper is created once and cached in run.
        return run == null ? (run = new JAVARuntime.ModelRenderer(this)) : run;
    }

    @Override
    public JsonElement serialize(Context context) {
        return super.serialize(context);
    }

    /**
     * After the base class parses the codec, applies mesh, material file and castShadow from the
     * JSON; they take effect through the schedule on the next makeScheduledChanges.
     */
    @Override
    public JSONObject networkDeserialize(String codec) {
        JSONObject obj = super.networkDeserialize(codec);

        if (obj != null) {
            try {

                // A different mesh path is only scheduled; the incoming path may carry the asset
                // prefix, which makeScheduledChanges handles.
                String oMeshFile = obj.getString("meshFile");
                if (!meshFile.equals(oMeshFile)) {
                    scheduledMeshF = oMeshFile;
                    scheduledMeshFFA = obj.getBoolean("meshFileFromAssets");
                }

                // A changed materialFile no longer matches loadedMaterialF, so the next
                // makeScheduledChanges resolves it.
                String oMat = obj.getString("materialFile");
                if (!oMat.equals(materialFile)) {
                    materialFile = oMat;
                }

                castShadow = obj.getBoolean("castShadow");

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * Script constructors, rebuilt by getConstructors.
     */
    public static List<CD> constructors;

    /**
     * Script property table filled by initInterpreteList.
     */
    public static CD[] dictionary;

    /**
     * Builds the script property table, one CD per property pairing a name and type with a getter
     * and setter, then builds the constructor list.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            String OBJECTLC = "ModelRenderer";

            @Override
            public Variable get(ObjectScripts script, Variable caller) {

                // The getter needs a caller of type MeshRenderer holding a renderer; each other
                // case logs an error and returns null.
                if (caller != null) {
                    if (caller.type != null && caller.type == Variable.Type.MeshRenderer) {
                        if (caller.modelRenderer != null) {
                            return new Variable("_nv", caller.modelRenderer.enabled);
                        } else {
                            Core.console.LogError("Trying to get enable on a null " + OBJECTLC);
                            return null;
                        }
                    } else {
                        Core.console.LogError("Trying to get enable on a null " + OBJECTLC);
                        return null;
                    }
                } else {
                    Core.console.LogError("Trying to get enable on a null " + OBJECTLC);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable caller, Variable value) {
                if (caller != null) {
                    if (caller.type != null && caller.type == Variable.Type.MeshRenderer) {
                        if (caller.modelRenderer != null) {
                            if (value != null) {
                                if (value.type != null && value.type == Variable.Type.Boolean) {
                                    // A Boolean value with no content is treated as false before
                                    // being assigned.
                                    if (value.booolean_value == null) {
                                        value.booolean_value = false;
                                    }
                                    caller.modelRenderer.enabled = value.booolean_value;
                                } else {
                                    Core.console.LogError("Trying to set enable on a null " + OBJECTLC + " with a null variable or a variable that are not Boolean");
                                    return;
                                }
                            } else {
                                Core.console.LogError("Trying to set enable on a null " + OBJECTLC + " with a null variable or a variable that are not Boolean");
                            }
                        } else {
                            Core.console.LogError("Trying to set enable on a null " + OBJECTLC);
                        }
                    } else {
                        Core.console.LogError("Trying to set enable on a null " + OBJECTLC);
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + OBJECTLC);
                }
            }
        }));

        list.add(new CD("modelFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable caller) {
                // Unlike the enabled getter, caller is not checked for null before its type is
                // read.
                if (caller.type == Variable.Type.MeshRenderer) {
                    if (caller.modelRenderer != null) {
                        return new Variable("_nv" , caller.modelRenderer.meshFile);
                    } else {
                        Core.console.LogError("Trying to call model on a null MODELRENDERER");
                        return null;
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + caller.type + " Expected " + Variable.Type.MeshRenderer);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable caller, Variable value) {
                if (caller != null && value != null) {
                    Variable.Type requiredType = Variable.Type.File;
                    if (value.type == requiredType) {
                        if (caller.modelRenderer != null) {
                            // The path is only scheduled; a null string becomes an empty path,
                            // which makeScheduledChanges handles by scheduling a null model. The
                            // asset flag stays as whatever scheduledMeshFFA holds, unless the path
                            // carries the prefix.
                            if (value.str_value == null) {
                                caller.modelRenderer.scheduledMeshF = "";
                            } else {
                                caller.modelRenderer.scheduledMeshF = value.str_value;
                            }
                        } else {
                            Core.console.LogError("Trying to call model on a null MODELRENDERER_value");
                        }
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + requiredType + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("material", Variable.Type.Material, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable caller) {
                if (caller.type == Variable.Type.MeshRenderer) {
                    if (caller.modelRenderer != null) {
                        return new Variable("_nv",caller.modelRenderer.material);
                    } else {
                        Core.console.LogError("Trying to call material on a null MODELRENDERER");
                        return null;
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + caller.type + " Expected " + Variable.Type.MeshRenderer);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable caller, Variable value) {
                if (caller != null && value != null) {
                    Variable.Type requiredType = Variable.Type.Material;
                    if (value.type == requiredType) {
                        if (caller.modelRenderer != null) {
                            // Goes through setMaterial, so the change is immediate and marks the
                            // material file as already loaded.
                            caller.modelRenderer.setMaterial(value.material_value);
                        } else {
                            Core.console.LogError("Trying to call material on a null MODELRENDERER_value");
                        }
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + requiredType + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("vertex", Variable.Type.Vertex, new CDInterface() {
            @Override
            public Variable get(ObjectScripts script, Variable caller) {
                if (caller.type == Variable.Type.MeshRenderer) {
                    if (caller.modelRenderer != null) {
                        // Returns a variable holding null when the model is not loaded.
                        return new Variable("_nv", caller.modelRenderer.getVertex());
                    } else {
                        Core.console.LogError("Trying to call vertex on a null ModelRenderer");
                        return null;
                    }
                } else {

                    Core.console.LogError("INVALID VARIABLE TYPE " + caller.type + " Expected " + Variable.Type.MeshRenderer);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts script, Variable caller, Variable value) {
                if (caller != null) {
                    if (value != null && value.type == Variable.Type.Vertex) {
                        if (caller.modelRenderer != null) {
                            // Sets the vertex on the model directly, bypassing setModel's
                            // scheduling and vertex linking.
                            caller.modelRenderer.getModel().setVertex(value.vertex);
                        } else {
                            Core.console.LogError("Trying to call vertex on a null MODELRENDERER_value");
                        }
                    } else {
                        // A null or non-vertex value clears the model's vertex
                        if (caller.modelRenderer != null) {
                            caller.modelRenderer.getModel().setVertex(null);
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // The array is sized to the list, so toArray fills it in place.
        dictionary = list.toArray(dictionary = new CD[list.size()]);
        // Constructors are rebuilt each time the property table is built.
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Registers "ModelRenderer()" with zero arguments returning a MeshRenderer; it only
        // creates an instance when the parent variable is of type New, and returns null otherwise.
        constructors.add(new CD(new Caller("ModelRenderer()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    // Empty mesh and material paths give a renderer with no model and no material
                    // until set.
                    return new Variable("", new ModelRenderer("", ""));
                }
                return null;
            }
        }, 0, Variable.Type.MeshRenderer)));
    }
}
