/*
 * Holds an object's physics controller and optional vehicle physics, and forwards per-frame
 * update, disabled-update and post-physics calls to them only while the game object is its own
 * master parent, disabling both otherwise. Replacements asked for through changePhysicsTo and
 * changeVehicleTo are only recorded, and take effect when runSchedules runs, which first disposes
 * or disables the current one. initInterpreteList builds the static tables that expose typed
 * controller getters, changeTo(), a vehiclePhysics property and a no-argument constructor to the
 * NodeScript interpreter. serialize adds a "type" name to the Gson tree, and deserialize uses that
 * name to rebuild the controller as the matching subclass.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectPhysics implements Serializable {

    /**
     * Current controller; null is read as Disabled by getType and getTypeName.
     */
    @Expose private PhysicsController physicsController;
    @Expose
    private VehiclePhysics vehiclePhysics;

    /**
     * Pending replacement written by changePhysicsTo and consumed by runSchedules; transient, so
     * neither Java serialization nor Gson's default rules write it.
     */
    private transient PhysicsController changePhysics;
    /**
     * Pending vehicle replacement written by changeVehicleTo; runSchedules installs it and then
     * clears it.
     */
    private transient VehiclePhysics changeVehicle;
    /**
     * Runtime wrapper, created on first toJAVARuntime call and reused after that.
     */
    JAVARuntime.ObjectPhysics run;

    ///////////////////////////////////////////////////////////////////////////
    // INTERNAL SCHEDULES
    ////////////////////

    private boolean scheduleChange = false;
    /**
     * Set by changeVehicleTo and cleared by runSchedules; scheduleChange plays the same role for
     * changePhysics.
     */
    private boolean scheduleChangeVehicle = false;

    ///////////////////////////////////////////////////////////////////////////
    // INITIALIZERS
    //////////////

    public ObjectPhysics(){}

    /**
     * Installs the controller directly, with no schedule and no disposal step.
     */
    public ObjectPhysics(PhysicsController physicsController){
        this.physicsController = physicsController;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UPDATE
    ////////////////////

    public void update(GameObject gameObject, Engine engine, Context context) {
        // Only a root object (its masterParent is itself) drives physics; a child's controllers
        // are disabled on every call, so components under a parent stay inactive.
        if (gameObject.masterParent == gameObject) {
            if (physicsController != null)
                physicsController.update(gameObject, engine, context);
            if (vehiclePhysics != null)
                vehiclePhysics.update(gameObject, engine, context);
        } else {
            if (physicsController != null)
                physicsController.disable();
            if (vehiclePhysics != null)
                vehiclePhysics.disable(engine);
        }
    }

    /**
     * Same root-or-child split as update, but calls disabledUpdate on the root's components.
     */
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context){
        if (gameObject.masterParent == gameObject) {
            if (physicsController != null)
                physicsController.disabledUpdate(gameObject, engine, context);
            if (vehiclePhysics != null)
                vehiclePhysics.disabledUpdate(gameObject, engine, context);
        } else {
            if (physicsController != null)
                physicsController.disable();
            if (vehiclePhysics != null)
                vehiclePhysics.disable(engine);
        }
    }

    /**
     * Applies the swaps recorded by changePhysicsTo and changeVehicleTo. The current controller is
     * turned to garbage and the current vehicle disabled before the replacement is stored, so the
     * old one is shut down before the field loses its only reference here.
     */
    public void runSchedules(GameObject gameObject, Engine engine, Context context){
        if (scheduleChange){
            if (physicsController != null)
                physicsController.turnGarbage(engine, context);

            // If the pending value is null, the object ends with no controller and getType reports
            // Disabled.
            physicsController = changePhysics;
            scheduleChange = false;
        }
        if (scheduleChangeVehicle){
            if (vehiclePhysics != null)
                vehiclePhysics.disable(engine);

            vehiclePhysics = changeVehicle;
            // Clearing the pending vehicle keeps it from being held after it is installed.
            changeVehicle = null;
            scheduleChangeVehicle = false;
        }
    }

    /**
     * Runs the post-physics step for a root object only; children are not disabled here, since
     * update and disabledUpdate already do that.
     */
    public void posPhysics(GameObject gameObject, Engine engine, Context context){
        if (gameObject.masterParent == gameObject) {
            if (physicsController != null)
                physicsController.posPhysic(engine, context);
            if (vehiclePhysics != null)
                vehiclePhysics.posPhysic(engine, context);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC FUNCTIONS
    //////////////////////

    public ObjectPhysics clone(Engine engine, Context context){
        // The copy starts with no pending changes. The base PhysicsController.clone returns null,
        // so a controller type that does not override it leaves the copy without one.
        ObjectPhysics or = new ObjectPhysics();

        // The controller is cloned with the engine and context, while the vehicle uses a clone
        // that takes no arguments.
        if (physicsController != null) or.physicsController = physicsController.clone(engine, context);
        if (vehiclePhysics != null) or.vehiclePhysics = vehiclePhysics.clone();

        return or;
    }

    /**
     * Disposes only the controller; vehiclePhysics is left as it is.
     */
    public void turnGarbage(Engine engine, Context context){
        if (physicsController != null) physicsController.turnGarbage(engine, context);
        physicsController = null;
    }

    /**
     * A null controller counts as Disabled, so callers need not null-check before comparing types.
     */
    public PhysicsController.Type getType(){
        if (physicsController == null) return PhysicsController.Type.Disabled;
        return physicsController.getType();
    }

    /**
     * These strings match the names PhysicsController.deserializeType accepts, which lets
     * serialize and deserialize round-trip. A TerrainStaticbody controller has no case here and
     * yields "Invalid type", so deserializeType later returns null for it.
     */
    public String getTypeName(){
        if (physicsController != null) {
            switch (physicsController.getType()) {
                case Disabled:
                    return "Disabled";
                case Staticbody:
                    return "Staticbody";
                case Rigidbody:
                    return "Rigidbody";
                case AreaTrigger:
                    return "AreaTrigger";
                case ForceField:
                    return "ForceField";
                default:
                    return "Invalid type";
            }
        }else return "Disabled";
    }

    public VehiclePhysics getVehiclePhysics() {
        return vehiclePhysics;
    }

    public void setVehiclePhysics(VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
    }

    public PhysicsController getPhysicsController(){
        return physicsController;
    }

    /**
     * Returns the same value as getPhysicsController, including null.
     */
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController getActivePhysicsController(){
        if (physicsController != null) return physicsController;
        return null;
    }

    /**
     * Swaps immediately and does not call turnGarbage on the controller being replaced, unlike the
     * changePhysicsTo and runSchedules path.
     */
    public void setPhysicsController(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * Skips the request when both controllers exist and share a type. Example: with a Rigidbody
     * installed, passing another Rigidbody returns early, while passing a Staticbody schedules it.
     * A null argument is always scheduled, even when the controller is already null, and a second
     * call before runSchedules overwrites the first.
     */
    public void changePhysicsTo(PhysicsController newPhysics){
        if (newPhysics != null) {
            if (physicsController != null)
                if (physicsController.getType() == newPhysics.getType()) return;
        }
        scheduleChange = true;
        changePhysics = newPhysics;
    }

    /**
     * Only a switch between having a vehicle and having none is scheduled. Replacing one vehicle
     * with another returns early, so it takes a removal (null) and then an add, with runSchedules
     * run in between.
     */
    public void changeVehicleTo(VehiclePhysics vehiclePhysics){
        if (this.vehiclePhysics != null && vehiclePhysics != null) return;
        if (this.vehiclePhysics == null && vehiclePhysics == null) return;
        scheduleChangeVehicle = true;
        this.changeVehicle = vehiclePhysics;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVARUNTIME
    //////////////////

    public JAVARuntime.ObjectPhysics toJAVARuntime(){
        // Lazily creates the wrapper once and caches it in run.
        if (run == null) return run = new JAVARuntime.ObjectPhysics(this);
        return run;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVA INTERPRETE
    ////////////////////

    public static CD[] dictionary;
    /**
     * Filled by getConstructors with the single no-argument ObjectPhysics constructor.
     */
    public static List<CD> constructors;

    //  TITTLE CLASS -> 0
    //  TYPE OF VARIABLE -> 1
    //  OBJECT INTERFACE -> 2

    public static void initInterpreteList(){
        // Each CD added below is a named script property or function. The list is turned into the
        // static dictionary array at the end.
        List<CD> list = new ArrayList<>();

        // staticbody
        {
            // Getter for the script property staticbody. It returns the controller wrapped in a
            // new Variable only when the controller's type is Staticbody, and silently returns
            // null for any other or missing controller. It logs an error when the ObjectPhysics is
            // null or the variable is not an ObjectPhysics.
            CDInterface inter = new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable enter) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            // The cast is only reached after getType has reported Staticbody.
                            if (enter.objectPhysics.getPhysicsController() != null && enter.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.Staticbody){
                                return new Variable("_nv", (Staticbody) enter.objectPhysics.getPhysicsController());
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to get staticbody on a null ObjectPhysics");
                            return null;
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                    return null;
                }

                // Left empty, so assigning to staticbody from a script has no effect.
                @Override
                public void set(ObjectScripts objectScripts, Variable enter, Variable var) {

                }
            };
            list.add(new CD("staticbody", Variable.Type.StaticBody, inter));
        }

        // rigidbody
        {
            // Same pattern as staticbody: the value is returned only when the controller's type is
            // Rigidbody, otherwise null.
            CDInterface inter = new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable enter) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            if (enter.objectPhysics.getPhysicsController() != null && enter.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.Rigidbody){
                                return new Variable("_nv", (Rigidbody) enter.objectPhysics.getPhysicsController());
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to get rigidbody on a null ObjectPhysics");
                            return null;
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                    return null;
                }

                // Empty setter; rigidbody is read-only for scripts.
                @Override
                public void set(ObjectScripts objectScripts, Variable enter, Variable var) {

                }
            };
            list.add(new CD("rigidbody", Variable.Type.Rigidbody, inter));
        }

        // areaTrigger
        {
            // Same pattern, matching type AreaTrigger.
            CDInterface inter = new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable enter) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            if (enter.objectPhysics.getPhysicsController() != null && enter.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.AreaTrigger){
                                return new Variable("_nv", (AreaTrigger) enter.objectPhysics.getPhysicsController());
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to get areaTrigger on a null ObjectPhysics");
                            return null;
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable enter, Variable var) {

                }
            };
            list.add(new CD("areaTrigger", Variable.Type.AreaTrigger, inter));
        }

        // forceField
        {
            // Same pattern, matching type ForceField.
            CDInterface inter = new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable enter) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            if (enter.objectPhysics.getPhysicsController() != null && enter.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.ForceField){
                                return new Variable("_nv", (ForceField) enter.objectPhysics.getPhysicsController());
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to get forceField on a null ObjectPhysics");
                            return null;
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable enter, Variable var) {

                }
            };
            list.add(new CD("forceField", Variable.Type.ForceField, inter));
        }

        // Functions
        // changeTo
        {
            // Handles the script call changeTo(x) on an ObjectPhysics. It reads the first argument
            // and passes the field that matches its Variable type to changePhysicsTo, so the swap
            // only happens at the next runSchedules. A null argument schedules removal of the
            // controller.
            CallerInterface inter = new CallerInterface() {
                @Override
                public Variable call(CallerPL path) {

                    // If the parent is missing or is not an ObjectPhysics, nothing is logged and
                    // null is returned.
                    if (path.getParent() != null) {

                        if (path.getParent().type == Variable.Type.ObjectPhysics) {

                            if (path.getParent().objectPhysics != null) {
                                if (path.getVariables().get(0) == null) {
                                    path.getParent().objectPhysics.changePhysicsTo(null);
                                } else if (path.getVariables().get(0).type == Variable.Type.StaticBody) {
                                    path.getParent().objectPhysics.changePhysicsTo(path.getVariables().get(0).staticbody);
                                } else if (path.getVariables().get(0).type == Variable.Type.Rigidbody) {
                                    path.getParent().objectPhysics.changePhysicsTo(path.getVariables().get(0).rigidbody);
                                } else if (path.getVariables().get(0).type == Variable.Type.AreaTrigger) {
                                    path.getParent().objectPhysics.changePhysicsTo(path.getVariables().get(0).areaTrigger);
                                } else if (path.getVariables().get(0).type == Variable.Type.ForceField) {
                                    path.getParent().objectPhysics.changePhysicsTo(path.getVariables().get(0).forceField);
                                } else {
                                    // Arguments of any other type are logged and ignored.
                                    Core.console.LogError("NS Error: changeTo() unknown component.");
                                }
                            } else {
                                Core.console.LogError("NS Error: calling changeTo() on a null ObjectPhysics");
                                return null;
                            }

                        }

                    }

                    // Returns null on every path.
                    return null;
                }
            };

            // Registered with one argument and a Boolean result type.
            list.add(new CD(new Caller("changeTo()", inter, 1, Variable.Type.Boolean)));
        }

        // vehiclePhysics
        {
            // Script property vehiclePhysics. Reading it returns null when no vehicle is attached.
            // Writing goes through changeVehicleTo, so it is deferred to runSchedules and follows
            // its rule that only adding or removing is allowed.
            CDInterface inter = new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable enter) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            if (enter.objectPhysics.getVehiclePhysics() != null){
                                return new Variable("_nv", enter.objectPhysics.getVehiclePhysics());
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to get vehiclePhysics on a null ObjectPhysics");
                            return null;
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable enter, Variable value) {

                    if (enter.type == Variable.Type.ObjectPhysics) {

                        if (enter.objectPhysics != null) {
                            // A null value schedules removal, and a VehiclePhysics value schedules
                            // it as the new vehicle.
                            if (value == null) {
                                enter.objectPhysics.changeVehicleTo(null);
                            } else if (value.type == Variable.Type.VehiclePhysics) {
                                enter.objectPhysics.changeVehicleTo(value.vehiclePhysics);
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set vehiclePhysics on a null ObjectPhysics");
                        }

                    } else
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + enter.name + " ) TYPE ( " + enter.getTypeName() + " ) ");

                }
            };
            list.add(new CD("vehiclePhysics", Variable.Type.VehiclePhysics, inter));
        }

        // Copies the list into a pre-sized array that backs the static dictionary.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
        // Builds the constructor table as well, so a single initInterpreteList call prepares both
        // static tables.
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();

        // Returns a fresh, empty ObjectPhysics only when invoked through a parent of type New;
        // otherwise it returns null.
        CallerInterface in = new CallerInterface() {
            @Override
            public Variable call(CallerPL path) {

                if (path.getParent() != null) {

                    if (path.getParent().type == Variable.Type.New) {
                        return new Variable("", new ObjectPhysics());
                    }

                }

                return null;
            }
        };

        // Zero-argument constructor that produces an ObjectPhysics variable.
        constructors.add(new CD(new Caller("ObjectPhysics()", in, 0, Variable.Type.ObjectPhysics)));
    }

    ///////////////////////////////////////////////////////////////////////////
    // JSON Serializer
    /////////////////////

    public JsonElement serialize(Context ctx){
        // Serializes with the shared builder, then adds "type" from getTypeName so that
        // deserialize can pick the controller subclass.
        Gson gson = Core.classExporter.getBuilder();
        JsonElement element = gson.toJsonTree(this);
        JsonObject object = (JsonObject) element;
        object.addProperty("type", this.getTypeName());
        return element;
    }
    /**
     * Any JSON syntax error from Gson is swallowed, and an empty ObjectPhysics is used instead. A
     * missing physicsController or type entry throws JSONException, which is also swallowed, so
     * the Gson result is returned unchanged.
     */
    public static ObjectPhysics deserialize(String json){
        Gson gson = Core.classExporter.getBuilder();
        ObjectPhysics standard = null;
        try{ standard = (ObjectPhysics) gson.fromJson(json, ObjectPhysics.class);
        }catch (JsonSyntaxException e) {}
        if (standard == null) standard = new ObjectPhysics();

        try {
            JSONObject object =  new JSONObject(json);
            // The nested controller is read as text so that it can be parsed a second time against
            // a concrete class.
            String physicsObject = object.getString("physicsController");
            String type = object.getString("type");

            // A type of "Disabled" or "Invalid type" makes deserializeType return null, which
            // leaves the object with no controller.
            PhysicsController gameObject = (PhysicsController) PhysicsController.deserializeType(type, physicsObject);
            standard.setPhysicsController(gameObject);

        }catch (JSONException e) {}

        return standard;
    }

}
