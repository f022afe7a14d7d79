/*
 * Models one node of a scene tree: a Transform that points back to its owner, an ordered list of
 * children, an enabled flag, a GUID created on first use, and three parts for physics, components
 * and scripts that are also created on first use. Spawning, instantiation, destruction and
 * reparenting do not edit the tree directly. Each one queues a request on
 * Core.worldController.loadedScene for the scene to apply later. Cloning, editor flags, garbage
 * teardown, reload, file-GUID propagation and wheel search all recurse through the children. A
 * static table of CD entries, built by initInterpreteList, gives node scripts access to properties
 * and calls, and serialize and deserialize turn the tree into JSON and back, with separate keys
 * for the three parts and for the children.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject;

import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheelSearch;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Components.ObjectComponents;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Moves;
import com.lorritro.icescream7.Utils.FileGUID;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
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

public class GameObject implements Serializable {

    /**
     * Older component list, kept in a synchronized ArrayList. In this class it is reached only
     * through getDeprecatedComponents and setDeprecatedComponents. Current components live in
     * ObjectComponents, which getObjectComponents hands out.
     */
    @Expose
    @Deprecated
    private List<Component> components = Collections.synchronizedList(new ArrayList<>());

    /**
     * isHierarchyActive and getAllVehicleWheels read this flag. When it is false,
     * isHierarchyActive is false for this object and every descendant, and the wheel search skips
     * this object's whole subtree. Scripts read and write it through the "enabled" dictionary
     * entry.
     */
    @Expose
    public boolean enabled = true;

    private List<GameObject> children = new LinkedList<>();

    /**
     * Every constructor sets transform.gameObject to this object, and deserialize restores that
     * link after Gson runs. A null transform is one of the two conditions that make isGarbage
     * return true, and clone returns null for such an object.
     */
    @Expose
    public Transform transform;
    /**
     * Can stay null until getGuid creates one. The three-argument component constructor and the
     * full constructor can supply it, and clone passes a clone of it to the new object.
     */
    @Expose
    private GUID guid;

    /**
     * Transient, so it is lost on serialization. reload restores it from the top down by setting
     * child.parent = this before it recurses. The script calls setParent and removeParent do not
     * write this field; they queue a Moves entry instead.
     */
    public transient GameObject parent;

    /**
     * Only turnGarbage sets this flag. isGarbage also reports garbage whenever transform is null.
     */
    private transient boolean garbage = false;


    /**
     * Changed only through setEditor, which pushes the same value to the whole subtree.
     */
    private transient boolean isEditor = false;
    /**
     * Cleared as the first step of reload. This class never sets it to true.
     */
    public transient boolean scheduleReload = false;

    private ObjectPhysics objectPhysics;
    private ObjectComponents objectComponents;
    private ObjectScripts objectScripts;
    /**
     * Scripts reach it through the "dontDestroyOL" dictionary entry. Nothing in this class reads
     * it.
     */
    @Expose
    public boolean dontDestroyOnLoad;
    /**
     * Created on first access by getEditor.
     */
    @Expose
    private Editor editor;

    /**
     * setFG assigns it to this object and to every descendant.
     */
    @Expose
    public FileGUID fg;



    //=================== Static data stuff ===================
    //global script things
    public static CD[] dictionary;
    /**
     * getConstructors fills this list with the script constructors. initInterpreteList builds the
     * dictionary array and then calls getConstructors, so both tables are rebuilt together each
     * time it runs.
     */
    public static List<CD> constructors;


    /**
     * Physics, components and scripts start as null, and the getters create them on first use. The
     * children list is always non-null after construction.
     */
    public GameObject(){

        transform = new Transform();
        transform.gameObject = this;
        children = new LinkedList<>();
    }

    /**
     * transform must not be null, because the constructor writes its back-reference right away.
     */
    public GameObject(Transform transform){
        this.transform = transform;
        transform.gameObject = this;
        children = new LinkedList<>();
    }
    /**
     * getObjectComponents creates the ObjectComponents part here, so this object starts with
     * exactly one component in its list.
     */
    public GameObject(Transform transform, com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component addComponent){
        this.transform = transform;
        transform.gameObject = this;
        children = new LinkedList<>();
        getObjectComponents().getComponentsList().add(addComponent);
    }
    /**
     * Same as the previous constructor, but the GUID is supplied rather than created later by
     * getGuid.
     */
    public GameObject(Transform transform, com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component addComponent, GUID guid){
        this.transform = transform;
        transform.gameObject = this;
        children = new LinkedList<>();
        this.guid = guid;
        getObjectComponents().getComponentsList().add(addComponent);
    }

    /**
     * The children list is stored exactly as passed in. Its entries do not have their parent field
     * set to this object; a later reload does that. clone uses this constructor and passes null as
     * parent, so a clone starts out detached.
     */
    public GameObject(Transform transform, GameObject parent, List<GameObject> children, boolean enabled, GUID guid,
                      ObjectPhysics objectPhysics, ObjectComponents objectComponents, ObjectScripts objectScripts){

        this.transform = transform;
        transform.gameObject = this;
        this.parent = parent;
        this.children = children;
        this.enabled = enabled;
        this.guid = guid;

        this.objectPhysics = objectPhysics;
        this.objectComponents = objectComponents;
        this.objectScripts = objectScripts;

    }

    /**
     * The only constructor that names the new Transform. The script constructor "Object()" uses
     * the Transform-taking constructor with the name "New Object" instead.
     */
    public GameObject(String name){

        transform = new Transform(name);
        transform.gameObject = this;
        children = new LinkedList<>();
    }

    /**
     * Queues this object for insertion at the top level, since the parent is null. When no scene
     * is loaded, the call does nothing and logs nothing.
     */
    public void Spawn(){
        if(Core.worldController.loadedScene != null) {
            InstantiateDic newIns = new InstantiateDic(this, null);
            Core.worldController.loadedScene.toInstantiate.add(newIns);
        }
    }
    /**
     * Queues the argument, not this object; the receiver only serves as the call target. A null
     * argument logs an error. When no scene is loaded, a non-null argument is dropped without a
     * log.
     */
    public void Instantiate(GameObject gameObject){
        if(gameObject != null) {
            if (Core.worldController.loadedScene != null) {
                InstantiateDic newIns = new InstantiateDic(gameObject, null);
                Core.worldController.loadedScene.toInstantiate.add(newIns);
            }
        }else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }

    /**
     * Passes a null parent, so the object is inserted at the top level after its position is set.
     */
    public void Instantiate(GameObject gameObject, Vector3 position){
        Instantiate(gameObject, position,null);
    }

    /**
     * The parent is stored in the queued InstantiateDic and is not assigned to gameObject.parent
     * here. The object is attached when the scene processes toInstantiate.
     */
    public void Instantiate(GameObject gameObject, GameObject parent){
        if(gameObject != null) {
            if (Core.worldController.loadedScene != null) {
                InstantiateDic newIns = new InstantiateDic(gameObject, parent);
                Core.worldController.loadedScene.toInstantiate.add(newIns);
            }
        }else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }

    /**
     * The position is written to the argument's transform before the scene check. If no scene is
     * loaded, the object is moved but never queued.
     */
    public void Instantiate(GameObject gameObject, Vector3 position, GameObject parent){
        if(gameObject != null) {
            gameObject.transform.setPosition(position);

            if (Core.worldController.loadedScene != null) {
                InstantiateDic newIns = new InstantiateDic(gameObject, parent);
                Core.worldController.loadedScene.toInstantiate.add(newIns);
            }
        }else {
            Core.console.LogError("Trying to instantiate a null GameObject");
        }
    }


    /**
     * Runs the script functions first, with the given parameter list, and then the component Java
     * functions with a null component argument. A function that exists in both therefore runs in
     * scripts before components.
     */
    public void callFunction(String  function, List<Variable> params, Engine engine, Context context){
        getObjectScripts().callFunction(function, params, engine, context);


        //Call all java functions on the components () too
        getObjectComponents().callFunction(null, function);

    }

    /**
     * Scripts get no parameters. Only the component side receives the component argument.
     */
    public void callFunction(String  function, Object component, Engine engine, Context context){
        getObjectScripts().callFunction(function, null, engine, context);


        //Call all java functions on the components () too
        getObjectComponents().callFunction(component, function);

    }
    /**
     * Skips scripts completely and calls only the component Java functions.
     */
    public void callFunctionJava(String  function, Object component, Engine engine, Context context){
        //Call all java functions on the components () too
        getObjectComponents().callFunction(component, function);

    }

    /**
     * The scripts receive a null parameter list, the same as with the two-argument callFunction
     * above.
     */
    public void callFunctionScripts(String  function, Engine engine, Context context){
        getObjectScripts().callFunction(function, null, engine, context);
    }
    /**
     * This overload and the ones that follow wrap a single value in a one-element list, as an
     * unnamed Variable whose type follows from the argument type. For example, passing 5 sends
     * [Variable("", 5)] to every script function with that name.
     */
    public void callFunctionScripts(String  function, int parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    public void callFunctionScripts(String  function, float parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    public void callFunctionScripts(String  function, String parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    /**
     * The file is passed by path, as a Variable typed File. parameter must not be null, because
     * getFilePath is called on it.
     */
    public void callFunctionScripts(String  function, PFile parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter.getFilePath(), Variable.Type.File));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    public void callFunctionScripts(String  function, boolean parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    public void callFunctionScripts(String  function, Vector3 parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }

    public void callFunctionScripts(String  function, Vector2 parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }
    public void callFunctionScripts(String  function, Quaternion parameter, Engine engine, Context context){
        List<Variable> params = new LinkedList<>();
        params.add(new Variable("", parameter));
        getObjectScripts().callFunction(function, params, engine, context);
    }

    /**
     * Queues this object on toDeleteObject; removal happens when the scene processes that list.
     * Unlike Spawn, it does not check whether loadedScene is null.
     */
    public void Destroy(){
        Core.worldController.loadedScene.toDeleteObject.add(this);
        return;
    }

    /**
     * Queues a Moves request instead of rewiring children and parent now. A null newParent is
     * queued as well; the script calls setParent with a null argument and removeParent use that to
     * detach.
     */
    public void setParent(GameObject newParent){
        Core.worldController.loadedScene.moves.add(new Moves(this, newParent));
    }



    public Transform getTransform() {
        return transform;
    }

    /**
     * Only the reference is replaced. transform.gameObject is left unchanged, whereas the
     * constructors set it.
     */
    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /**
     * Replaces a null list, such as the one turnGarbage leaves behind, with a new empty
     * LinkedList. Callers that iterate after teardown therefore see no children.
     */
    public List<GameObject> getChildren() {
        if(children == null){ children = new LinkedList<>(); }
        return children;
    }

    /**
     * Returns null when i is greater than or equal to the child count. With three children, i = 2
     * returns the last child and i = 3 returns null.
     */
    public GameObject getChild(int i){

        if(children.size() > i){

            return children.get(i);
        }

        return null;
    }

    /**
     * Appends directly, without going through the scene's move queue, and does not set
     * child.parent.
     */
    public void addChild(GameObject child){
        children.add(child);
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up as this
     * object's children.
     */
    public void setChildren(List<GameObject> children) {
        this.children = children;
    }



    /**
     * Creates the GUID on first request, so callers such as clone always get a non-null value.
     */
    public GUID getGuid() {
        if(guid == null){
            guid = new GUID();
        }
        return guid;
    }


    /**
     * Creates an empty ObjectPhysics on first request. Script lookups and turnGarbage call this,
     * so a physics part can appear on an object that never had one.
     */
    public ObjectPhysics getObjectPhysics() {
        if(objectPhysics == null){
            objectPhysics = new ObjectPhysics();
        }

        return objectPhysics;
    }

    /**
     * The setter used by deserialize once the serializedPhysics key has been decoded.
     */
    public void setObjectPhysics(ObjectPhysics objectPhysics) {
        this.objectPhysics = objectPhysics;
    }

    /**
     * Created on first request. Every component lookup, add and remove in the interpreter table
     * goes through here.
     */
    public ObjectComponents getObjectComponents() {
        if(objectComponents  == null){
            objectComponents = new ObjectComponents();
        }

        return objectComponents;
    }

    /**
     * The setter used by deserialize after it decodes serializedComponents.
     */
    public void setObjectComponents(ObjectComponents objectComponents) {
        this.objectComponents = objectComponents;
    }

    /**
     * Created on first request. All callFunction variants reach scripts through this getter.
     */
    public ObjectScripts getObjectScripts() {
        if(objectScripts == null){
            objectScripts = new ObjectScripts();
        }

        return objectScripts;
    }

    /**
     * The setter used by deserialize after it decodes serializedScripts.
     */
    public void setObjectScripts(ObjectScripts objectScripts) {
        this.objectScripts = objectScripts;
    }



    //=================== Cloning data stuff ===================
    public GameObject clone(Engine engine, Context context){
        // An object with no transform, which isGarbage treats as garbage, cannot be cloned and
        // yields null. Callers must check for that.
        if(transform == null){
            return null;
        }

        // Children are cloned depth first into a new list. Null entries, and children whose own
        // clone returns null, are left out.
        List<GameObject> clonedchildren = new LinkedList<>();

        if(children != null) {
            for (GameObject child : children) {
                if(child != null) {
                    // Children are cloned only when engine is not null. With a null engine the
                    // clone has no children at all, while the physics, component and script parts
                    // are still cloned with that null engine.
                    if (engine != null) {
                        GameObject clonedChild = child.clone(engine, context);
                        if (clonedChild != null) clonedchildren.add(clonedChild);
                    }
                }
            }
        }


        // The clone gets a null parent and a clone of this GUID. Its children's parent fields are
        // not set here; reload sets them. getGuid and the part getters create missing parts before
        // cloning, so the result always has all three parts.
        return new GameObject(transform.clone(),
                null,
                clonedchildren,
                enabled,
                getGuid().clone(),
                getObjectPhysics().clone(engine, context),
                getObjectComponents().clone(engine, context),
                getObjectScripts().clone(engine, context)
                );

    }


    /**
     * The flag is changed only through setEditor.
     */
    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Recurses through getChildren, so the whole subtree gets the same editor flag, and a garbage
     * object with a null child list is treated as having no children.
     */
    public void setEditor(boolean editor) {
        isEditor = editor;

        for(GameObject childs : getChildren()){
            childs.setEditor(editor);
        }
    }

    /**
     * Is Object turned into garbage?
     */
    public boolean isGarbage(){
        // true either after turnGarbage or whenever the transform has been cleared, even if the
        // garbage flag was never set.
        if(garbage) return true;
        if(transform == null) return true;

        return false;
    }

    /**
     * Add object to garbage
     */
    public void turnGarbage(Engine engine, Context context){
        //Children objects
        if(children != null) {
            // Children are torn down depth first before this object. The list is then cleared and
            // set to null, so getChildren returns a new empty list afterwards.
            for (GameObject childs : children) {
                childs.turnGarbage(engine, context);
            }

            children.clear();
            children = null;
        }

        //Some cleaning
        getObjectComponents().turnGarbage(engine, context);
        // The getters run here, so a missing part is created only to be torn down at once. The
        // order is components, then scripts, then physics.
        getObjectScripts().turnGarbage(engine, context);
        getObjectPhysics().turnGarbage(engine, context);

        // The transform gets its own teardown before the reference is dropped. Clearing it is
        // enough to make isGarbage report true.
        if(transform  != null) {
            transform.TurnGarbage();
        }
        transform = null;

        // Dropping the parent link ends the upward walk in isHierarchyActive at this object. The
        // flag is set last, after all teardown.
        parent = null;
        garbage = true;
    }

    /**
     * Reloads from the top down. The flag is cleared, then in editor mode each non-null component
     * is reloaded, then ObjectUtils.upgradeObject runs on this object, and then every child is
     * relinked and reloaded with the same isEditor value.
     */
    public void reload(Context context, boolean isEditor){

        // Cleared before any work, so a request to reload again that is raised during this reload
        // stays set.
        scheduleReload = false;

        if(isEditor) {

            // Only runs in editor mode. Null entries in the component list are skipped.
            for (com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component component : getObjectComponents().getComponentsList()) {
                if(component != null) {
                    component.reload();
                }

            }

        }

        //Upgrade the object, components
        ObjectUtils.upgradeObject(this);

        //Send the reload to all childrens
        for(GameObject child : getChildren()){
            // This is where parent links are rebuilt after deserialize or clone, since neither of
            // them sets child.parent. The link is set before the child reloads.
            child.parent = this;
            child.reload(context, isEditor);
        }

    }

    /**
     * Applies the same FileGUID to this object and to every non-null descendant, depth first.
     */
    public void setFG(FileGUID fileID){

        this.fg = fileID;

        //Update for all childrens
        for(GameObject child : getChildren()){
            if(child != null) {
                child.setFG(fileID);
            }
        }

    }

    //Runtime
    SpatialObject run;
    /**
     * Creates one SpatialObject wrapper for this object on the first call and returns that same
     * instance on every later call. deserialize calls it for each child read from
     * "serializedChildren".
     */
    public SpatialObject toJAVARuntime(){
        if(run == null){
            run = new SpatialObject(this);
            return run;
        }
        return run;
    }


    /**
     * Returns the stored deprecated list itself.
     */
    @Deprecated
    public List<Component> getDeprecatedComponents() {
        return components;
    }

    /**
     * Stores the given list as it is. A non-synchronized list replaces the synchronized one
     * created at field initialization.
     */
    @Deprecated
    public void setDeprecatedComponents(List<Component> components) {
        this.components = components;
    }


    /**
     * Transient, so neither Java serialization nor Gson writes these three fields. This class does
     * not assign them.
     */
    public transient GameObject attachedTo;
    public transient boolean hasUIRect;
    public transient GameObject masterParent;

    /**
     * Collects every VehicleWheel component in this subtree, depth first, each paired with the
     * object that owns it. This object's wheels come first, then each child's subtree in list
     * order. Example: an enabled root with one wheel and an enabled child with two wheels gives
     * three entries, the root's first. A disabled object adds nothing and hides all its
     * descendants, even enabled ones.
     */
    public List<VehicleWheelSearch> getAllVehicleWheels(){

        List<VehicleWheelSearch> allVehicles = new LinkedList<>();

        if(enabled) {

            //Add ourselfs
            ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component> wheels = getObjectComponents().findComponents(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.VehicleWheel);
            for(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component c : wheels) {
                allVehicles.add(new VehicleWheelSearch((VehicleWheel) c, this));
            }


            //Add childs
            if(children.size() > 0) {
                for (GameObject child : children) {
                    allVehicles.addAll(child.getAllVehicleWheels());
                }
            }
        }
        return allVehicles;
    }

    /**
     * Depth-first preorder search of the descendants, not including this object. Each child's name
     * is compared, case-sensitively, before its own subtree is searched, and the first match wins.
     * Example: children A, which has a grandchild named "X", and B, named "X", in that order; the
     * call returns A's grandchild, because A's subtree is searched before B is looked at.
     */
    public GameObject findChildObject(String name){

        for(GameObject child : children){
            if(child.transform.name.equals(name)){
                return child;
            }

            GameObject childFind = child.findChildObject(name);
            if(childFind != null){
                return childFind;
            }

        }

        return null;
    }


    //=================== Intepreter stuff ===================

    public static void initInterpreteList() {

        // Entries are collected in this list and copied into the static dictionary array at the
        // end. The order in which they are added is the order in the array.
        List<CD> dicList = new ArrayList<>();


        // Script property "enabled". The getter returns an unnamed Boolean variable, or null after
        // logging when the variable is null, is not a GameObject, or holds no object. The setter
        // changes the flag only when the value is a GameObject holding an object and toSet is a
        // Boolean with a non-null value; every other case logs an error and changes nothing.
        dicList.add(new CD("enabled", Variable.Type.Boolean,new CDInterface() {
            @Override
            public Variable get(ObjectScripts os, Variable variable) {

                if(variable == null) {
                    Core.console.LogError("Trying to get enable on a null Object ");
                    return null;
                }

                if(variable.type == Variable.Type.GameObject){
                    if(variable.gameObject_value != null){
                        return new Variable("_nv", variable.gameObject_value.enabled);
                    }else{
                        Core.console.LogError("Trying to get enable on a null Object ");
                    }

                }else{
                    Core.console.LogError("Trying to get enable on a a variable that are not a Object");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts os, Variable value, Variable toSet) {

                if(value == null) {
                    Core.console.LogError("Trying to set enable on a null Object ");
                    return;
                }

                if(value.type == Variable.Type.GameObject){
                    if(value.gameObject_value != null){
                        if(toSet != null && toSet.type == Variable.Type.Boolean) {
                            if (toSet.booolean_value != null) {
                                value.gameObject_value.enabled = toSet.booolean_value;
                            } else {
                                Core.console.LogError("Trying to set enable on a null Object with a null Boolean");
                            }
                        }else{
                            Core.console.LogError("Trying to set enable on a null Object with a null variable or a variable that are not Boolean");
                        }
                    }else{
                        Core.console.LogError("Trying to set enable on a null Object ");
                    }

                }else{
                    Core.console.LogError("Trying to set enable on a a variable that are not a Object");
                }


            }
        }));

        // Script property "name", stored on transform.name. The getter checks the variable, the
        // object and the transform for null before it checks the variable's type.
        dicList.add(new CD("name", Variable.Type.String,new CDInterface() {
            @Override
            public Variable get(ObjectScripts os, Variable variable) {

                if(variable != null && variable.gameObject_value != null && variable.gameObject_value.transform != null){
                    if(variable.type == Variable.Type.GameObject){
                        return new Variable("_nv", variable.gameObject_value.transform.name);
                    }else{
                        Core.console.LogError("INVALID VARIABLE TYPE " + variable.name);
                    }
                }else{
                    Core.console.LogError("Trying to get Name on a null Object");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts os, Variable value, Variable toSet) {

                if(value != null && value.gameObject_value != null && value.gameObject_value.transform != null){
                    if(toSet != null){


                            // Accepts String, Float or Int. Numbers are turned into text by string
                            // concatenation, so Float 2.5 becomes "2.5" and Int 7 becomes "7". Any
                            // other type logs an error and leaves the name unchanged.
                            if(toSet.type == Variable.Type.String){
                                value.gameObject_value.transform.name = toSet.str_value;

                            }else if(toSet.type == Variable.Type.Float){
                                value.gameObject_value.transform.name = "" +toSet.float_value;

                            }else if(toSet.type == Variable.Type.Int){
                                value.gameObject_value.transform.name = "" + toSet.int_value;

                            }else{
                                Core.console.LogError("trying to set object.name with with (" + toSet.type + ") but it needs a string/int/float variable.");
                            }


                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("Trying to set Name on a null Object");
                }

            }
        }));

        // Script property "transform". The getter wraps the object's Transform in a Variable. The
        // setter has an empty body, so script assignments to transform have no effect.
        dicList.add(new CD("transform", Variable.Type.Transform,new CDInterface() {
            @Override
            public Variable get(ObjectScripts os, Variable variable) {

                if(variable != null){
                    if(variable.gameObject_value != null) {
                        if(variable.type == Variable.Type.GameObject){
                            return new Variable("_nv", variable.gameObject_value.transform);
                        }else{
                            Core.console.LogError("INVALID VARIABLE TYPE " + variable.name);
                        }
                    }else{
                        Core.console.LogError("NS Error: trying to get transform on a null Object");
                    }
                }else{
                    Core.console.LogError("NS Error: trying to get transform on a null variable");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts os, Variable value, Variable toSet) {
            }
        }));

        // Script property "objectPhysics". The getter goes through getObjectPhysics, so reading it
        // creates a physics part if the object had none. As with transform, assignment has no
        // effect.
        dicList.add(new CD("objectPhysics", Variable.Type.ObjectPhysics,new CDInterface() {
            @Override
            public Variable get(ObjectScripts os, Variable variable) {

                if(variable != null){
                    if(variable.gameObject_value != null) {
                        if(variable.type == Variable.Type.GameObject){
                            return new Variable("_nv", variable.gameObject_value.getObjectPhysics());
                        }else{
                            Core.console.LogError("INVALID VARIABLE TYPE " + variable.name);
                        }
                    }else{
                        Core.console.LogError("NS Error: trying to get ObjectPhysics on a null Object");
                    }
                }else{
                    Core.console.LogError("NS Error: trying to get ObjectPhysics on a null variable");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts os, Variable value, Variable toSet) {
            }
        }));

        // Script call "destroy()" with no arguments. For a GameObject receiver it passes the
        // object to ObjectUtils.destroy and returns true as a Boolean variable. Any other receiver
        // gets null.
        dicList.add(new CD(new Caller("destroy()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject) {
                        ObjectUtils.destroy(PL.getParent().gameObject_value);
                        return new Variable("", true);
                    }
                }
                return null;
            }
        }, 0, Variable.Type.Boolean)));

        // Script call "instantiate(file)". It loads the JSON at the file variable's path through
        // Core.classExporter.loadJson and deserializes it with ignoreGUID false and
        // loadJavaComponents false. It places the result at clones of the receiver's global
        // position and rotation and queues it at the top level.
        dicList.add(new CD(new Caller("instantiate()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    // The receiver must be a GameObject with a transform that reports both a
                    // global position and a global rotation. Otherwise the call returns null
                    // without logging.
                    if(PL.getParent().type == Variable.Type.GameObject &&
                            PL.getParent().gameObject_value != null &&
                            PL.getParent().gameObject_value.transform != null &&
                            PL.getParent().gameObject_value.transform.getGlobalPosition() != null &&
                            PL.getParent().gameObject_value.transform.getGlobalRotation() != null){
                        if(PL.getVariables().get(0).type == Variable.Type.File){

                            if(PL.getVariables().get(0).str_value != null){

                                GameObject o = GameObject.deserialize(Core.classExporter.loadJson(PL.getVariables().get(0).str_value, PL.getContext()), false, false);
                                if(o != null) {

                                    // A deserialized object with no transform gets a new default
                                    // Transform, so the position and rotation writes below have a
                                    // target.
                                    if(o.transform == null){
                                        o.transform = new Transform();
                                    }

                                    // The copy is detached before queuing. The receiver's
                                    // transform values are cloned, so moving the copy later does
                                    // not move the receiver.
                                    o.parent = null;
                                    o.transform.setPosition(PL.getParent().gameObject_value.transform.getGlobalPosition().clone());
                                    o.transform.setRotation(PL.getParent().gameObject_value.transform.getGlobalRotation().clone());

                                    PL.getParent().gameObject_value.Instantiate(o);

                                    // Returns the new object right after it has been put on
                                    // toInstantiate, before the scene has processed that queue.
                                    return new Variable("", o);


                                }else{
                                    Core.console.LogError("NS Error: Instantiate() object could not be instantiated");
                                }
                            }

                        }else{
                            Core.console.LogError("NS Error: Instantiate() needs a file variable with an object");
                        }

                    }

                }
                return null;
            }
        }, 1, Variable.Type.GameObject)));

        // Script call "instantiateHasChild(file, parent)". It works like instantiate(), but
        // deserializes with loadJavaComponents true and accepts an optional second GameObject
        // argument as the parent.
        dicList.add(new CD(new Caller("instantiateHasChild()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: instantiateHasChild() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if(PL.getParent().type == Variable.Type.GameObject &&
                            PL.getParent().gameObject_value != null &&
                            PL.getParent().gameObject_value.transform != null &&
                            PL.getParent().gameObject_value.transform.getGlobalPosition() != null &&
                            PL.getParent().gameObject_value.transform.getGlobalRotation() != null){
                        if(PL.getVariables().get(0).type == Variable.Type.File){

                            if(PL.getVariables().get(0).str_value != null){
                                GameObject o = GameObject.deserialize(Core.classExporter.loadJson(PL.getVariables().get(0).str_value, PL.getContext()), false, true);
                                if(o != null) {

                                    if(o.transform == null){
                                        o.transform = new Transform();
                                    }


                                    GameObject parent = null;
                                    // A null second argument gives a top-level object. A second
                                    // argument that is not a GameObject logs an error, but the
                                    // call still goes on with a null parent.
                                    if(PL.getVariables().get(1) != null){
                                        if(PL.getVariables().get(1).type == Variable.Type.GameObject) {
                                            parent = PL.getVariables().get(1).gameObject_value;
                                        }else{
                                            Core.console.LogError("NS Error: instantiateHasChild() needs a Object second variable");
                                        }

                                    }
                                    // The parent is written to the object's field now and also
                                    // passed to Instantiate, which stores it in the queued
                                    // InstantiateDic.
                                    o.parent = parent ;
                                    o.transform.setPosition(PL.getParent().gameObject_value.transform.getGlobalPosition().clone());
                                    o.transform.setRotation(PL.getParent().gameObject_value.transform.getGlobalRotation().clone());

                                    PL.getParent().gameObject_value.Instantiate(o, parent);

                                    return new Variable("", o);


                                }else{
                                    Core.console.LogError("NS Error: instantiateHasChild() object could not be instantiated");
                                }
                            }

                        }else{
                            Core.console.LogError("NS Error: instantiateHasChild() needs a file variable with an object");
                        }

                    }

                }
                return null;
            }
        }, 2, Variable.Type.GameObject)));

        // Script call "instantiateToPosition(file, position)". Both arguments must be non-null. It
        // deserializes with loadJavaComponents true and, unlike instantiate(), does not copy the
        // receiver's rotation.
        dicList.add(new CD(new Caller("instantiateToPosition()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 1 variable null");
                    return null;
                }
                if(PL.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Instantiate() was called with the 2 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if(PL.getParent().type == Variable.Type.GameObject){
                        if(PL.getVariables().get(0).type == Variable.Type.File){

                            if(PL.getVariables().get(0).str_value != null){
                                GameObject o = GameObject.deserialize(Core.classExporter.loadJson(PL.getVariables().get(0).str_value, PL.getContext()), false, true);
                                // ObjectUtils.notGarbage is checked here, where the other two
                                // instantiate calls only check for null.
                                if(ObjectUtils.notGarbage(o)) {

                                    o.parent = null;
                                    // When the second argument has no vector3_value, the object
                                    // keeps the position stored in its JSON.
                                    if(PL.getVariables().get(1).vector3_value != null){
                                        o.transform.setPosition(PL.getVariables().get(1).vector3_value.clone());
                                    }

                                    PL.getParent().gameObject_value.Instantiate(o);

                                    return new Variable("", o);


                                }else{
                                    Core.console.LogError("NS Error: Instantiate() object could not be instantiated");
                                }
                            }

                        }else{
                            Core.console.LogError("NS Error: Instantiate() needs a file variable with an object");
                        }

                    }

                }
                return null;
            }
        }, 2, Variable.Type.GameObject)));

        // Script call "findComponent(x)". x is either a String, matched case-insensitively against
        // fixed names, or a variable whose type names the component. It returns the first matching
        // component wrapped in a Variable, or null when nothing matches.
        dicList.add(new CD(new Caller("findComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: FindComponent() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject) {

                        if(PL.getParent().gameObject_value != null) {

                            if(PL.getVariables().get(0).type == Variable.Type.String){


                                // Names are compared with equalsIgnoreCase, so "modelrenderer" and
                                // "MODELRENDERER" both find the ModelRenderer component.
                                if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Modelrenderer")){
                                    ModelRenderer component = (ModelRenderer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.ModelRenderer);

                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Collider")){
                                    Collider component = (Collider) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Collider);

                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Staticbody")){
                                    // Physics-backed names match only when the active physics
                                    // controller has that exact type. For example, "Rigidbody" on
                                    // an object whose active type is Staticbody returns null
                                    // without logging.
                                    if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Staticbody) {
                                        Staticbody component = (Staticbody) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                        if (component != null) {
                                            return new Variable("", component);
                                        }
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Rigidbody")){
                                    if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Rigidbody) {

                                        Rigidbody component = (Rigidbody) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                        if (component != null) {
                                            return new Variable("", component);
                                        }
                                    }
                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Light")){
                                    Light component = (Light)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Light);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("Camera")){
                                    Camera component = (Camera)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Camera);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("VehiclePhysics")){
                                    // VehiclePhysics is read from ObjectPhysics directly, not from
                                    // the active controller, so no type check is needed.
                                    VehiclePhysics component = PL.getParent().gameObject_value.getObjectPhysics().getVehiclePhysics();
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("VehicleWheel")){
                                    VehicleWheel component = (VehicleWheel) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.VehicleWheel);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIProgressBar")){
                                    UIProgressBar component = (UIProgressBar) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIProgressBar);
                                    if(component != null){
                                        return new Variable("", component);
                                    }
                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIRect")){
                                    UIRect component = (UIRect) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIRect);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIAnchor")){
                                    UIAnchor component = (UIAnchor) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIAnchor);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIText")){
                                    UIText component = (UIText) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIText);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIJoystick")){
                                    UIJoystick component = (UIJoystick) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIJoystick);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIImage")){
                                    UIImage component = (UIImage) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIImage);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIAspectRatio")){
                                    UIAspectRatio component = (UIAspectRatio) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIAspectRatio);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIController")){
                                    UIController component = (UIController) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIController);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("UIEventListener")){
                                    UIEventListener component = (UIEventListener) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIEventListener);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("SoundPlayer")){
                                    SoundPlayer component = (SoundPlayer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SoundPlayer);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("SoundListener")){
                                    SoundListener component = (SoundListener) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SoundListener);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("AnimationPlayer")){
                                    AnimationPlayer component = (AnimationPlayer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.AnimationPlayer);
                                    if(component != null){
                                        return new Variable("", component);
                                    }

                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("AreaTrigger")){
                                    if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger) {
                                        AreaTrigger component = (AreaTrigger) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                        if (component != null) {
                                            return new Variable("", component);
                                        }
                                    }
                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("ForceField")){
                                    if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.ForceField) {
                                        ForceField component = (ForceField) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                        if (component != null) {
                                            return new Variable("", component);
                                        }
                                    }
                                }else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("HPOP")){
                                    HPOP component = (HPOP) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.HPOP);

                                    if(component != null){
                                        return new Variable("", component);
                                    }
                                }
                                else if(PL.getVariables().get(0).str_value.equalsIgnoreCase("SkeletonBone")){
                                    SkeletonBone component = (SkeletonBone) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SkeletonBone);
                                    if(component != null){
                                        return new Variable("", component);
                                    }
                                }
                                
                                
                                else{
                                    // Only a name outside the list is logged. A known name whose
                                    // component is missing returns null silently.
                                    Core.console.LogError("NS Error: FindComponent() unknown component (" +PL.getVariables().get(0).str_value + ")");
                                }


                            }else if(PL.getVariables().get(0).type == Variable.Type.MeshRenderer){
                                ModelRenderer component = (ModelRenderer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.ModelRenderer);

                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.Collider){
                                Collider component = (Collider) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Collider);

                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.StaticBody){
                                // As in the name branch, a physics type is returned only when it
                                // matches the active controller type.
                                if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Staticbody) {
                                    Staticbody component = (Staticbody) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                    if (component != null) {
                                        return new Variable("", component);
                                    }
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.Rigidbody){
                                if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.Rigidbody) {

                                    Rigidbody component = (Rigidbody) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                    if (component != null) {
                                        return new Variable("", component);
                                    }
                                }
                            }else if(PL.getVariables().get(0).type == Variable.Type.Light){
                                Light component = (Light)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Light);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.Camera){
                                Camera component = (Camera)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.Camera);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.VehiclePhysics){
                                VehiclePhysics component = PL.getParent().gameObject_value.getObjectPhysics().getVehiclePhysics();
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.VehicleWheel){
                                VehicleWheel component = (VehicleWheel)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.VehicleWheel);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIProgressBar){
                                UIProgressBar component = (UIProgressBar) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIProgressBar);
                                if(component != null){
                                    return new Variable("", component);
                                }
                            }else if(PL.getVariables().get(0).type == Variable.Type.UIRect){
                                UIRect component = (UIRect) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIRect);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAnchor){
                                UIAnchor component = (UIAnchor) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIAnchor);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIText){
                                UIText component = (UIText) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIText);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIImage){
                                UIImage component = (UIImage) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIImage);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAspectRatio){
                                UIAspectRatio component = (UIAspectRatio) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIAspectRatio);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIController){
                                UIController component = (UIController) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIController);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIEventListener){
                                UIEventListener component = (UIEventListener) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIEventListener);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIJoystick){
                                UIJoystick component = (UIJoystick) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.UIJoystick);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundPlayer){
                                SoundPlayer component = (SoundPlayer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SoundPlayer);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundListener){
                                SoundListener component = (SoundListener) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SoundListener);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.AnimationPlayer){
                                AnimationPlayer component = (AnimationPlayer) PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.AnimationPlayer);
                                if(component != null){
                                    return new Variable("", component);
                                }

                            }else if(PL.getVariables().get(0).type == Variable.Type.AreaTrigger){
                                if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.AreaTrigger) {
                                    AreaTrigger component = (AreaTrigger) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                    if (component != null) {
                                        return new Variable("", component);
                                    }
                                }
                            }else if(PL.getVariables().get(0).type == Variable.Type.ForceField){
                                if(PL.getParent().gameObject_value.getObjectPhysics().getType() == PhysicsController.Type.ForceField) {
                                    ForceField component = (ForceField) PL.getParent().gameObject_value.getObjectPhysics().getActivePhysicsController();

                                    if (component != null) {
                                        return new Variable("", component);
                                    }
                                }
                            }else if(PL.getVariables().get(0).type == Variable.Type.HPOP){
                                HPOP component = (HPOP)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.HPOP);
                                if(component != null){
                                    return new Variable("", component);
                                }
                            }else if(PL.getVariables().get(0).type == Variable.Type.SkeletonBone){
                                SkeletonBone component = (SkeletonBone)PL.getParent().gameObject_value.getObjectComponents().findComponent(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component.Type.SkeletonBone);
                                if(component != null){
                                    return new Variable("", component);
                                }
                            }
                            else{
                                // Reached for variable types other than String that are not in
                                // this list. A known type whose component is missing returns null
                                // without this log.
                                Core.console.LogError("NS Error: FindComponent() unknown component.");
                            }

                        }else{
                            Core.console.LogError("NS Error: calling findComponent() on a null Object");
                        }

                    }
                }


                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Script call "findScript(name)". It looks through the object's scripts in order and
        // returns the first one whose file name, as produced by StringUtils.getFileName with its
        // flag set to true, equals the argument exactly.
        dicList.add(new CD(new Caller("findScript()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: findScript() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject) {

                        if(PL.getParent().gameObject_value != null) {

                            if(PL.getVariables().get(0).type == Variable.Type.String){

                                // A NullPointerException inside the loop, for example from a null
                                // fileName or a null argument string, is printed and ends the
                                // search, and the call returns null.
                                try {
                                    for(NodeScript ns : PL.getParent().gameObject_value.getObjectScripts().scripts) {
                                        String name = StringUtils.getFileName(ns.fileName, true);
                                        if (name.equals(PL.getVariables().get(0).str_value)) {
                                            return new Variable("", ns);
                                        }
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }


                            }
                        }else{
                            Core.console.LogError("NS Error: calling findComponent() on a null Object");
                        }

                    }
                }


                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Script call "addComponent(component)". It chooses the Variable field that matches the
        // argument's type and appends it through ObjectComponents.appendComponent. It returns null
        // whether or not anything was added.
        dicList.add(new CD(new Caller("addComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: addComponent() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject) {

                        if(PL.getParent().gameObject_value != null) {

                            // Physics types such as Rigidbody, StaticBody, AreaTrigger, ForceField
                            // and VehiclePhysics have no branch here and end in the "unknown
                            // component" error.
                            if (PL.getVariables().get(0).type == Variable.Type.MeshRenderer) {
                                //If all go well, add the component to the object
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).modelRenderer);

                            } else if(PL.getVariables().get(0).type == Variable.Type.Collider){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).collider);

                            }else if(PL.getVariables().get(0).type == Variable.Type.Light){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).light);

                            }else if(PL.getVariables().get(0).type == Variable.Type.Camera){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).camera);

                            }else if(PL.getVariables().get(0).type == Variable.Type.VehicleWheel){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).vehicleWheel);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIProgressBar){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiProgressBar);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIRect){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiRect);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAnchor){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiAnchor);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIText){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiText);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIImage){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiImage);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAspectRatio){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiAspectRatio);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIController){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiController);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIEventListener){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiEventListener);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIJoystick){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).uiJoystick);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundPlayer){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).soundPlayer);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundListener){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).soundListener);

                            }else if(PL.getVariables().get(0).type == Variable.Type.AnimationPlayer){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).animationPlayer);

                            }else if(PL.getVariables().get(0).type == Variable.Type.HPOP){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).hpop);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SkeletonBone){
                                PL.getParent().gameObject_value.getObjectComponents().appendComponent(PL.getVariables().get(0).skeletonBone);

                            }
                            else{
                                Core.console.LogError("NS Error: addComponent() unknown component.");
                            }

                        }else{
                            Core.console.LogError("NS Error: calling addComponent() on a null Object");
                        }

                    }
                }


                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Script call "removeComponent(component)". It mirrors addComponent with the same
        // type-to-field mapping, passing the value to ObjectComponents.removeComponent, and always
        // returns null.
        dicList.add(new CD(new Caller("removeComponent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: removeComponent() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject) {

                        if(PL.getParent().gameObject_value != null) {

                            if (PL.getVariables().get(0).type == Variable.Type.MeshRenderer) {
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).modelRenderer);

                            } else if(PL.getVariables().get(0).type == Variable.Type.Collider){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).collider);

                            }else if(PL.getVariables().get(0).type == Variable.Type.Light){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).light);

                            }else if(PL.getVariables().get(0).type == Variable.Type.Camera){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).camera);

                            }else if(PL.getVariables().get(0).type == Variable.Type.VehicleWheel){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).vehicleWheel);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIProgressBar){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiProgressBar);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIRect){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiRect);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAnchor){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiAnchor);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIText){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiText);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIImage){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiImage);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIAspectRatio){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiAspectRatio);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIController){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiController);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIEventListener){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiEventListener);

                            }else if(PL.getVariables().get(0).type == Variable.Type.UIJoystick){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).uiJoystick);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundPlayer){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).soundPlayer);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SoundListener){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).soundListener);

                            }else if(PL.getVariables().get(0).type == Variable.Type.AnimationPlayer){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).animationPlayer);

                            }else if(PL.getVariables().get(0).type == Variable.Type.HPOP){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).hpop);

                            }else if(PL.getVariables().get(0).type == Variable.Type.SkeletonBone){
                                PL.getParent().gameObject_value.getObjectComponents().removeComponent(PL.getVariables().get(0).skeletonBone);

                            }
                            else{
                                Core.console.LogError("NS Error: removeComponent() unknown component.");
                            }

                        }else{
                            Core.console.LogError("NS Error: calling removeComponent() on a null Object");
                        }

                    }
                }


                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // Script call "getParent()". It returns the receiver's parent field wrapped in a Variable.
        // A top-level object therefore gives a Variable holding null. The receiver's type is not
        // checked, only its gameObject_value.
        dicList.add(new CD(new Caller("getParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getParent() != null) {
                    if (PL.getParent().gameObject_value != null) {
                        return new Variable("", PL.getParent().gameObject_value.parent);
                    }else{
                        Core.console.LogError("NS Error: trying to find a Parent on a null Object.");
                    }

                }else{
                    Core.console.LogError("NS Error: trying to find a Parent on a null Object.");
                }
                return null;
            }
        }, 0, Variable.Type.GameObject)));

        // Script call "setParent(obj)". A null argument means detach and queues setParent(null). A
        // GameObject argument queues a move under that object. Either way the hierarchy changes
        // only when the scene processes its moves, so getParent() right after still returns the
        // old parent.
        dicList.add(new CD(new Caller("setParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {

                    if(PL.getParent().type == Variable.Type.GameObject && PL.getParent().gameObject_value != null) {
                        PL.getParent().gameObject_value.setParent(null);
                    }else{
                        Core.console.LogError("NS Error: trying to set parent on a null Object");
                    }
                    return null;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().type == Variable.Type.GameObject && PL.getParent().gameObject_value != null) {
                        if(PL.getVariables().get(0).type == Variable.Type.GameObject) {
                            if (PL.getVariables().get(0).gameObject_value != null) {

                                PL.getParent().gameObject_value.setParent(PL.getVariables().get(0).gameObject_value);
                            }else{
                                Core.console.LogError("NS Error: setParent() called with a Object, but the Object is null");
                            }
                        }else{
                            Core.console.LogError("NS Error: setParent() needs a Object variable");
                        }

                    }else{
                        Core.console.LogError("NS Error: trying to set parent on a null Object");
                    }
                }
                return null;
            }
        }, 1, Variable.Type.GameObject)));

        // Script call "removeParent()". It has the same effect as setParent with a null argument
        // and queues a move to the top level.
        dicList.add(new CD(new Caller("removeParent()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if(PL.getParent().type == Variable.Type.GameObject && PL.getParent().gameObject_value != null) {
                    PL.getParent().gameObject_value.setParent(null);
                }else{
                    Core.console.LogError("NS Error: trying to remove parent on a null Object");
                }
                return null;
            }
        }, 0, Variable.Type.GameObject)));

        // Script call "findChildObject(name)". Invalid input gets an empty GameObject-typed
        // Variable instead of null. The name must be non-null and non-empty, and is checked before
        // its type.
        dicList.add(new CD(new Caller("findChildObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                Variable nullReturn = new Variable("", Variable.Type.GameObject);

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable null");
                    return nullReturn;
                }

                if(PL.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable null");
                    return nullReturn;
                }

                if(PL.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: findChildObject() was called with the 1 variable empty");
                    return nullReturn;
                }

                if(PL.getParent() != null) {
                    if (PL.getParent().gameObject_value != null) {
                        if(PL.getVariables().get(0).type == Variable.Type.String){

                            // Uses the depth-first search above, which does not include the
                            // receiver. A name that is not found gives a Variable holding null.
                            GameObject find = PL.getParent().gameObject_value.findChildObject(PL.getVariables().get(0).str_value);
                            return new Variable("_NV", find);
                        }else{
                            Core.console.LogError("NS Error: findChildObject() needs a string variable");
                        }


                    }else{
                        Core.console.LogError("NS Error: trying to find a child on a null Object.");
                    }

                }else{
                    Core.console.LogError("NS Error: trying to find a child on a null Object.");
                }
                return nullReturn;
            }
        }, 1, Variable.Type.GameObject)));

        // Script call "getChildAt(index)". It accepts Float or Int. A Float is cast to int, which
        // drops the fraction, so 1.9 gives index 1, the second child. An index at or past the
        // child count gives a Variable holding null.
        dicList.add(new CD(new Caller("getChildAt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                Variable nullReturn = new Variable("", Variable.Type.GameObject);

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getChildAt() was called with the 1 variable null");
                    return nullReturn;
                }


                if(PL.getParent() != null) {
                    if (PL.getParent().gameObject_value != null) {
                        if(PL.getVariables().get(0).type == Variable.Type.Float){

                            GameObject find = PL.getParent().gameObject_value.getChild((int) PL.getVariables().get(0).float_value);
                            return new Variable("_NV", find);
                        }else if(PL.getVariables().get(0).type == Variable.Type.Int){

                            GameObject find = PL.getParent().gameObject_value.getChild(PL.getVariables().get(0).int_value);
                            return new Variable("_NV", find);
                        }else{
                            Core.console.LogError("NS Error: getChildAt() needs a Float/Int variable");
                        }


                    }else{
                        Core.console.LogError("NS Error: trying to find a child on a null Object.");
                    }

                }else{
                    Core.console.LogError("NS Error: trying to find a child on a null Object.");
                }
                return nullReturn;
            }
        }, 1, Variable.Type.GameObject)));

        // Script call "getChildList()". Each call builds a new list that wraps every direct child
        // in its own Variable. A garbage receiver, whose getChildren returns an empty list, gives
        // an empty list.
        dicList.add(new CD(new Caller("getChildList()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                Variable nullReturn = new Variable("", Variable.Type.GameObject);

                if(PL.getParent() != null) {
                    if (PL.getParent().gameObject_value != null) {
                        List<Variable> childs = new LinkedList<>();
                        for(GameObject gj : PL.getParent().gameObject_value.getChildren()){
                            childs.add(new Variable("", gj));
                        }
                        return new Variable("", childs);

                    }else{
                        Core.console.LogError("NS Error: trying get child list on a null Object.");
                    }

                }else{
                    Core.console.LogError("NS Error: trying to get child list on a null Object.");
                }
                return nullReturn;
            }
        }, 0, Variable.Type.GameObject)));

        // Script call "callFunction(name, args)". It goes through GameObject.callFunction, so
        // script functions run first and then component Java functions.
        dicList.add(new CD(new Caller("callFunction()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: callFunction() was called with the 1 variable null");
                    return null;
                }

                if(PL.getParent() != null){
                    if(PL.getParent().type == Variable.Type.GameObject &&
                            PL.getParent().gameObject_value != null){
                        if(PL.getVariables().get(0).type == Variable.Type.String){


                            if(PL.getVariables().get(0).str_value != null){
                                if(PL.getVariables().get(1) != null){
                                    // A List second argument is passed as the parameter list, but
                                    // a List variable with a null list_value makes no call. Any
                                    // other non-null second argument is wrapped in a one-element
                                    // list. A null second argument makes the call with null
                                    // parameters.
                                    if(PL.getVariables().get(1).type == Variable.Type.List){
                                        if(PL.getVariables().get(1).list_value != null){
                                            //Call function

                                            PL.getParent().gameObject_value.callFunction(PL.getVariables().get(0).str_value, PL.getVariables().get(1).list_value, PL.getEngine(), PL.getContext());
                                        }
                                    }else{
                                        List<Variable> params = new LinkedList<>();
                                        params.add(PL.getVariables().get(1));
                                        PL.getParent().gameObject_value.callFunction(PL.getVariables().get(0).str_value, params, PL.getEngine(), PL.getContext());
                                    }

                                }else{
                                    PL.getParent().gameObject_value.callFunction(PL.getVariables().get(0).str_value, null, PL.getEngine(), PL.getContext());
                                }
                            }

                        }else{
                            Core.console.LogError("NS Error: callFunction() needs a String 1 variable");
                        }
                    }else{
                        Core.console.LogError("NS Error: callFunction() was called on a null Object");
                    }
                }else{
                    Core.console.LogError("NS Error: callFunction() was called on a null Object");
                }
                return null;
            }
        }, 2, Variable.Type.Boolean)));


        // Script property "dontDestroyOL". It follows the same checks as "enabled": a Boolean
        // variable on get, a non-null Boolean on set, and logged errors otherwise.
        dicList.add(new CD("dontDestroyOL", Variable.Type.Boolean,new CDInterface() {
            @Override
            public Variable get(ObjectScripts os, Variable variable) {

                if(variable == null) {
                    Core.console.LogError("Trying to get dontDestroyOnLoad on a null Object ");
                    return null;
                }

                if(variable.type == Variable.Type.GameObject){
                    if(variable.gameObject_value != null){
                        return new Variable("_nv", variable.gameObject_value.dontDestroyOnLoad);
                    }else{
                        Core.console.LogError("Trying to get dontDestroyOnLoad on a null Object ");
                    }

                }else{
                    Core.console.LogError("Trying to get dontDestroyOnLoad on a a variable that are not a Object");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts os, Variable value, Variable toSet) {

                if(value == null) {
                    Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object ");
                    return;
                }

                if(value.type == Variable.Type.GameObject){
                    if(value.gameObject_value != null){
                        if(toSet != null && toSet.type == Variable.Type.Boolean) {
                            if (toSet.booolean_value != null) {
                                value.gameObject_value.dontDestroyOnLoad = toSet.booolean_value;
                            } else {
                                Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object with a null Boolean");
                            }
                        }else{
                            Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object with a null variable or a variable that are not Boolean");
                        }
                    }else{
                        Core.console.LogError("Trying to set dontDestroyOnLoad on a null Object ");
                    }

                }else{
                    Core.console.LogError("Trying to set dontDestroyOnLoad on a a variable that are not a Object");
                }


            }
        }));


        // Script call "getChildIndex()". It returns the receiver's position among its parent's
        // children, or among the loaded scene's top-level children when the parent is null or
        // garbage. indexOf gives -1 when the object is not in that list, and an invalid receiver
        // logs an error and gets 0.
        dicList.add(new CD(new Caller("getChildIndex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                GameObject me = PL.getParent() != null ? PL.getParent().gameObject_value : null;

                // The receiver's garbage state is checked through ObjectUtils.notGarbage before me
                // is dereferenced.
                if(PL.getParent() != null && ObjectUtils.notGarbage(me)) {

                    if(ObjectUtils.notGarbage(me.parent)){
                        int idx = me.parent.getChildren().indexOf(me);
                        return new Variable("", idx);
                    }else{
                        int idx = Core.worldController.loadedScene.getChildren().indexOf(me);
                        return new Variable("", idx);
                    }

                }else{
                    Core.console.LogError("NS Error: trying to getChildIndex on a null Object.");
                }
                return new Variable("", 0);
            }
        }, 0, Variable.Type.GameObject)));

        // The array is presized to the list, so toArray fills that same array. The static
        // dictionary is replaced in one step at the end.
        dictionary = new CD[dicList.size()];
        dictionary = dicList.toArray(dictionary);


        //=================================== CONSTRUCTOR ===================================
        getConstructors();

    }

    /**
     * Rebuilds the list on every call. "Object()" returns a new object only when the receiver
     * variable is typed New, and the object is not queued into any scene.
     */
    public static void getConstructors(){


        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Object()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if(PL.getParent() != null) {
                    if(PL.getParent().type == Variable.Type.New) {

                            return new Variable("", new GameObject(new Transform("New Object")));

                    }
                }
                return null;
            }
        }, 0 , Variable.Type.GameObject)));


    }

    /**
     * Created on first request, like the other parts.
     */
    public Editor getEditor() {
        if(editor == null){
            editor = new Editor();
        }
        return editor;
    }

    /**
     * Check if the object and all of its parents are enabled.
     */
    public boolean isHierarchyActive(){

        // Walks up the parent links: any disabled ancestor makes the result false. Example: this
        // object and its parent are enabled but the grandparent is disabled, so the result is
        // false. A null or garbage parent ends the walk as active.
        if(enabled) {
            if (ObjectUtils.notGarbage(parent)){
               return parent.isHierarchyActive();
            }else{
                return true;
            }
        }else{
            return false;
        }

    }

    /**
     * Rebuilds an object tree from JSON in stages. Gson builds the object from json, then the
     * physics, component and script parts are read from their own keys, then the children are read
     * from "childrens" and "serializedChildren". Invalid JSON is printed and gives null. Parent
     * fields are not set here; a later reload does that.
     */
    public static GameObject deserialize(String json, boolean ignoreGUID, boolean loadJavaComponents){

        Gson gson = Core.classExporter.getBuilder();
        GameObject o = null;

        try {
            o = gson.fromJson(json, GameObject.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }


        if(o != null){
            // Gson builds the transform without its back-reference, which the parent chain needs.
            if(o.transform != null) o.transform.gameObject = o;
            boolean allow = true;
            if(allow) {

                // When Gson leaves children null, the object gets a synchronized ArrayList instead
                // of the LinkedList the constructors use.
                if(o.children == null) o.children = Collections.synchronizedList(new ArrayList<GameObject>());

                JSONObject serizlied;
                ObjectPhysics objectPhysics;
                try {
                    // The raw JSON is parsed again by org.json for each key. A missing key throws
                    // JSONException, which is caught, and the part is then left to its lazy
                    // default.
                    serizlied = new JSONObject(json).getJSONObject("serializedPhysics");
                    objectPhysics = ObjectPhysics.deserialize(serizlied.toString());
                    o.setObjectPhysics(objectPhysics);
                }catch (JSONException e){}

                ObjectComponents objectComponents;
                try {
                    serizlied = new JSONObject(json).getJSONObject("serializedComponents");
                    // Components get the new object and the loadJavaComponents flag. The
                    // instantiate() script call passes false here, and the other two instantiate
                    // calls pass true.
                    objectComponents = ObjectComponents.deserialize(serizlied.toString(), o, loadJavaComponents);
                    o.setObjectComponents(objectComponents);
                }catch (JSONException e){}

                ObjectScripts objectScripts;
                try {
                    serizlied = new JSONObject(json).getJSONObject("serializedScripts");
                    objectScripts = ObjectScripts.deserialize(serizlied.toString());
                    o.setObjectScripts(objectScripts);
                }catch (JSONException e){}

                //Children object
                try {
                    // Children under the key "childrens" are read recursively with the same flags.
                    // A child that deserializes to null is still added; clone and setFG skip null
                    // entries.
                    JSONArray serizlizedChildsObjects = new JSONObject(json).getJSONArray("childrens");
                    if (serizlizedChildsObjects != null) {
                        for (int i = 0; i < serizlizedChildsObjects.length(); i++){

                            JSONObject objJson = serizlizedChildsObjects.getJSONObject(i);
                            GameObject o2 = GameObject.deserialize(objJson.toString(), ignoreGUID, loadJavaComponents);
                            o.getChildren().add(o2);
                        }
                    }
                }catch (JSONException exception){}

                try {
                    // "serializedChildren" is the key that serialize writes. Each non-null child
                    // read here also gets its runtime wrapper created through toJAVARuntime.
                    JSONArray serizlizedChildsObjects = new JSONObject(json).getJSONArray("serializedChildren");
                    for (int i = 0; i < serizlizedChildsObjects.length(); i++){

                        JSONObject objJson = serizlizedChildsObjects.getJSONObject(i);

                        GameObject o2 = GameObject.deserialize(objJson.toString(), ignoreGUID, loadJavaComponents);
                        o.getChildren().add(o2);

                        if(o2 != null){
                            o2.toJAVARuntime();
                        }
                    }
                }catch (JSONException exception){}

            }
        }


        return o;

    }



    /**
     * Builds the JSON that deserialize reads back. Gson writes the object's own fields, then the
     * three parts are added under their keys, then each child is serialized recursively into the
     * "serializedChildren" array in list order.
     */
    public JsonElement serialize(Context context){

        Gson gson = Core.classExporter.getBuilder();
        JsonElement element = gson.toJsonTree(this);

        // The cast requires Gson to produce a JSON object for a GameObject, which is where the
        // extra keys are added.
        JsonObject object = (JsonObject) element;
        object.add("serializedPhysics", getObjectPhysics().serialize(context));
        object.add("serializedComponents", getObjectComponents().serialize(context));
        object.add("serializedScripts", getObjectScripts().serialize(context));


        JsonArray array = new JsonArray();
        for(GameObject child : getChildren()){
            array.add(child.serialize(context));
        }
        object.add("serializedChildren", array);

        return object;

    }


}
