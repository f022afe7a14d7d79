/*
 * A component that keeps a skinned mesh and its material loaded from file names and, each frame,
 * rebuilds the joint matrices needed to draw it. start and update both run everyUpdate, which
 * first calls makeScheduledChanges to load or swap the Vertex and Material whenever meshFile or
 * materialFile differs from what was last loaded. It then walks the joint hierarchy under the game
 * object's first child to fill jointMatrices, and sets allowRender and renderMatrix. setVertex and
 * setMaterial register this component as a link on the mesh and material, and networkDeserialize
 * only changes file names, which the next frame then loads.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkinJoint;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinnedModelRenderer extends Component implements Serializable {

    /**
     * Passed to the base constructor and returned as the title, so it names this component both
     * when serialized and in the editor.
     */
    public static final String SERIALIZED_NAME = "SkinnedModelRenderer";

    @Expose
    public char    version = 0;
    @Expose
    public String meshFile = "";
    @Expose
    public String materialFile;
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public boolean castShadow = true;
    @Expose
    public int jointQuantity;
    @Expose
    public boolean showSkinBonesGizmo = false;

    @Expose
    public Editor materialEditor = new Editor(false);

    /**
     * Not serialized; rebuilt from materialFile by makeScheduledChanges or set directly through
     * setMaterial.
     */
    public transient Material material;
    private transient Vertex vertex;

    public boolean allowRender = true;
    /**
     * Replaced each frame with the game object's global matrix; if reading it throws, the previous
     * value stays.
     */
    public float[] renderMatrix = new float[16];


    /**
     * Rebuilt every frame in depth-first order starting at rootJoint.
     */
    public transient List<JointMatrix> jointMatrices;
    public transient GameObject rootJoint;
    /**
     * Set after the first search even when no child was found, so a child added later never
     * becomes the root joint; with no children at the first everyUpdate, rootJoint stays null and
     * everyUpdate stops before building jointMatrices every frame after.
     */
    private transient boolean rootSearched;

    /**
     * The file names last acted on; makeScheduledChanges compares them to meshFile and
     * materialFile to detect a change, so a name only triggers a load once.
     */
    public transient String loadedMeshF;
    public transient String loadedMaterialF;

    /**
     * Created once by toJAVARuntime and then reused.
     */
    JAVARuntime.SkinnedModelRenderer run;

    /**
     * castShadow keeps its default of true and meshFileFromAssets stays false with this
     * constructor.
     */
    public SkinnedModelRenderer(String initialModelFile, String initialMaterialFile, int jointQuantity) {
        super(SERIALIZED_NAME);
        this.meshFile     = initialModelFile;
        this.materialFile = initialMaterialFile;
        this.jointQuantity = jointQuantity;
    }

    public SkinnedModelRenderer(String initialModelFile, boolean meshFileFromAssets, String initialMaterialFile, boolean castShadow, int jointQuantity) {
        super(SERIALIZED_NAME);
        this.meshFile           = initialModelFile;
        this.meshFileFromAssets = meshFileFromAssets;
        this.materialFile       = initialMaterialFile;
        this.castShadow         = castShadow;
        this.jointQuantity      = jointQuantity;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean map) {
        super.start(gameObject, engine, context, map);
        reload();
        everyUpdate(gameObject,engine,context,map, false);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean mapMode) {
        super.update(gameObject, engine, context, mapMode);
        everyUpdate(gameObject,engine,context,mapMode,true);
    }

    /**
     * makeScheduledChanges runs first so a file name changed since the last frame is loaded before
     * the checks below. An early return (no mesh, no game object or no root joint) leaves
     * allowRender, renderMatrix and jointMatrices at their previous values. normalUpdate is not
     * read here.
     */
    public void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean mapMode,boolean normalUpdate){
        makeScheduledChanges(engine,context);

        if(vertex == null){
            return;
        }

        if(gameObject == null){
            return;
        }

        // Resets the game object's scale to 1 every frame, overwriting any scale set on it.
        gameObject.transform.getScale().set(1f);

        if(rootJoint == null && !rootSearched){
            if(gameObject.getChildren().size() > 0){
                this.rootJoint = gameObject.getChildren().get(0);
            }
            rootSearched = true;
        }

        if(rootJoint == null){
            return;
        }

        jointMatrices = getJointTransforms();

        allowRender = true;
        // In world edit mode the editor visibility decides first; rendering then also needs a
        // loaded mesh and a material.
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            allowRender = gameObject.getEditor().isVisible();
        }
        if (allowRender && hasModel() && material != null) {
            allowRender = true;
        } else {
            allowRender = false;
        }
        try{
            renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        }catch (Exception exception){

        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean mapMode) {
        super.disabledUpdate(gameObject, engine, context, mapMode);
    }

    /**
     * Returns null until a root joint exists; otherwise returns a new list copied from the
     * recursive walk.
     */
    public List<JointMatrix> getJointTransforms(){
        if(rootJoint == null || gameObject == null || gameObject.transform == null){
            return null;
        }

        List<JointMatrix> matrixList = addJointsToArray(rootJoint,null,null);

        return new LinkedList<>(matrixList);
    }

    /**
     * Recursive pre-order walk: each joint's SkinJoint matrix is computed from its parent's, then
     * its children follow. For root R with children A and B, where A has child C, the list is R,
     * A, C, B. A child without a SkinJoint component returns an empty list, so its whole subtree
     * is skipped. If getBoneMatrix returns null, that entry keeps JointMatrix's default matrix and
     * its children receive a null parent matrix.
     */
    private List<JointMatrix> addJointsToArray(GameObject headJoint, SkinJoint parentBone, float[] parentMatrix){
        List<JointMatrix> jointMatrices = new LinkedList<>();

        if(headJoint == null || headJoint.transform == null){
            return jointMatrices;
        }

        SkinJoint bone = (SkinJoint) headJoint.getObjectComponents().findComponent(Component.Type.SkinJoint);
        if(bone == null || bone.gameObject == null || bone.gameObject.transform == null){
            return jointMatrices;
        }
        JointMatrix jointMatrix = new JointMatrix();
        float[] jointTransform = bone.getBoneMatrix(parentMatrix,parentBone);
        if(jointTransform != null){
            jointMatrix.matrix = bone.inverseMatrix(jointTransform);
        }
        jointMatrix.boneID = bone.id;
        jointMatrix.jointIndex = bone.index;
        jointMatrices.add(jointMatrix);

        for(GameObject childJoint : headJoint.getChildren()){
            jointMatrices.addAll(addJointsToArray(childJoint,bone,jointTransform));
        }

        return jointMatrices;
    }

    /**
     * material must not be null, since addLink is called on it. The old material is unlinked
     * first, and loadedMaterialF is set together with materialFile so makeScheduledChanges sees no
     * change and does not reload over it.
     */
    public void setMaterial(Material material){
        if(this.material != null){
            this.material.removeLink(this);
        }
        this.material = material;
        this.material.addLink(this);
        loadedMaterialF = material.file;
        materialFile = material.file;

        if(!material.isOnController){
            Core.engine.graphicsEngine.materialManager.addMaterial(material);
        }
    }

    /**
     * Accepts null to detach the mesh. A vertex not yet known to the controller is registered
     * under a random UUID key. loadedMeshF is not touched here.
     */
    public void setVertex(Vertex vertex){
        if(this.vertex != null){
            this.vertex.removeLink(this);
        }
        this.vertex = vertex;
        if(vertex != null){
            vertex.addLink(this);
            if(!Core.engine.vertexController.contains(vertex)){
                Core.engine.vertexController.addVertex(StringUtils.randomUUID(),vertex);
            }
        }
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Copies only file names and flags; mesh, material and joints are loaded again when the
        // copy runs makeScheduledChanges, and showSkinBonesGizmo and materialEditor take their
        // defaults.
        return new SkinnedModelRenderer(meshFile,meshFileFromAssets,materialFile,castShadow,jointQuantity);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        if(material != null){
            material.removeLink(this);
        }
        material = null;
        super.turnGarbage(engine, context);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SkinnedModelRenderer;
    }

    /**
     * Mesh: loads only when meshFile is non-empty and differs from loadedMeshF. An
     * OutOfMemoryError is swallowed before loadedMeshF is updated, so the load is tried again next
     * frame; a null result from importVertex still records the name, so it is not retried.
     */
    public void makeScheduledChanges(Engine engine, Context context) {
        try {
            if(meshFile != null && !meshFile.isEmpty()) {
                if (loadedMeshF == null || !loadedMeshF.equals(meshFile)) {
                    Vertex vertex = engine.vertexController.importVertex(meshFile, false, context, false);
                    setVertex(vertex);
                    loadedMeshF = meshFile;
                }
            }
        }catch (OutOfMemoryError error){

        }

        if(materialFile != null && !materialFile.isEmpty()) {
            if (loadedMaterialF == null || !loadedMaterialF.equals(materialFile) ) {
                if(engine != null && engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null){
                    // An already managed material with this file is reused first; otherwise the
                    // manager loads it, and loadedMaterialF is recorded even if loading returned
                    // null, so a failed load is not repeated until materialFile changes.
                    Material material = engine.graphicsEngine.materialManager.findMaterial(materialFile);
                    if(material != null){
                        this.material = material;
                        this.material.addLink(this);
                        loadedMaterialF = materialFile;
                    }else {
                        if(!"".equals(materialFile)) {
                            if(engine.graphicsEngine != null && engine.graphicsEngine.materialManager != null){
                                this.material = engine.graphicsEngine.materialManager.load(materialFile);
                                if (this.material != null) {
                                    this.material.addLink(this);
                                }
                            }else {
                                Core.console.LogError("SKINNEDMODELRENDERER FAILED TO FIND GRAPHICS ENGINE");
                            }
                        }else {
                            this.material = null;
                        }
                        loadedMaterialF = materialFile;
                    }
                }
            }
        }else{
            // With an empty materialFile the current material is dropped only when it is saveable;
            // a non-saveable material stays.
            if (material != null) {
                if (material.saveable) {
                    loadedMaterialF = null;
                    material = null;
                }
            }else {
                loadedMaterialF = null;
                material = null;
            }
        }
    }

    public boolean hasModel() {
        return vertex != null;
    }
    public Vertex getVertex() {
        return vertex;
    }

    @Override
    public JAVARuntime.SkinnedModelRenderer toJAVARuntime() {
        if(run == null){
            run = new JAVARuntime.SkinnedModelRenderer(this);
            return run;
        }else{
            return run;
        }
    }

    @Override
    public JsonElement serialize(Context context) {
        return super.serialize(context);
    }

    @Override
    public JSONObject networkDeserialize(String jsonString) {
        JSONObject jsonObj = super.networkDeserialize(jsonString);

        if(jsonObj != null){
            try {
                String newFile = jsonObj.getString("meshFile");
                if(!meshFile.equals(newFile)){
                    meshFile = newFile;
                    boolean newMeshFileFromAssets = jsonObj.getBoolean("meshFileFromAssets");
                    meshFileFromAssets = newMeshFileFromAssets;
                }

                String newMaterialFile = jsonObj.getString("materialFile");
                // materialFile may be null here when no material file was set.
                if(!newMaterialFile.equals(materialFile)){
                    materialFile = newMaterialFile;
                }

                boolean newCastShadow = jsonObj.getBoolean("castShadow");
                castShadow = newCastShadow;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }
}
