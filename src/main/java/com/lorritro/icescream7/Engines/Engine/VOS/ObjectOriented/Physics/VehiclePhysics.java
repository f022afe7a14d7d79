/*
 * Connects a game object's Rigidbody to a raycast-vehicle simulation in the physics world and
 * exposes driving controls to node scripts. Each frame update() attaches the vehicle once the
 * object's active physics controller is a Rigidbody, and detaches it when that controller goes
 * away or changes. While the vehicle is attached, the torque, brake and steering setters forward
 * to it by wheel index, and posPhysic lets every wheel read back its values. Suspension settings
 * are copied into a shared VehicleTuning, and each VehicleWheel is given that tuning when it joins
 * the vehicle. The static initInterpreteList fills the script dictionary with callers that check
 * their arguments and then delegate to these setters.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.CustomVehicleRaycaster;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VehiclePhysics implements Serializable {
    // info
    @Expose public float maxSuspensionTravelCm = 50;
    /**
     * Suspension settings saved with the object; updateTunning copies them into the VehicleTuning.
     * Compression and damping are scaled by twice the square root of the stiffness before use.
     */
    @Expose public float suspensionCompression = 0.7f;
    @Expose public float suspensionDamping = 0.8f;
    @Expose public float suspensionStiffness = 40;

    /**
     * When false, update() pushes these settings to the tuning and to every wheel on each call
     * while the vehicle is attached. When true they are applied only when the vehicle is created.
     */
    @Expose public boolean staticConfigs = true; // if it's false the configs are updated every frame

    // object
    public transient GameObject gameObject;
    /**
     * The Rigidbody whose Bullet body carries the vehicle. It is set when attaching and cleared by
     * removeFromPhysics, and update() compares it by identity with the active controller to detect
     * a swap.
     */
    public transient Rigidbody rigidbody;

    // raycast vehicle
    private transient VehicleTuning tuning;
    /**
     * Rebuilt from the current settings each time the vehicle attaches. The vehicle is null
     * whenever isOnPhysics is false, and every control method checks for that first.
     */
    private transient RaycastVehicle vehicle;

    // values that you have to set or will be set
    public transient float maxSteerAngle;
    /**
     * Steering limits in degrees, used only by setSteeringRV. They are not serialized and start at
     * 0 until a script or caller sets them.
     */
    public transient float minSteerAngle;

    // active wheels
    private transient List<VehicleWheel> wheels = new LinkedList<>();

    /**
     * True from addToPhysics until removeFromPhysics, meaning the vehicle is registered in the
     * dynamics world.
     */
    public transient boolean isOnPhysics;

    /**
     * Speed in km/h at which setSteeringRV fully scales the steering down. Keep it above zero,
     * because it is used as a divisor there.
     */
    public transient float maxSpeed = 0;

    // editor
    @Expose
    private Editor editor;


    public VehiclePhysics() {
    }

    /**
     * Sets only the five serialized settings; clone() uses this to copy them.
     */
    public VehiclePhysics(float maxSuspensionTravelCm, float suspensionCompression, float suspensionDamping, float suspensionStiffness, boolean staticConfigs) {
        this.maxSuspensionTravelCm = maxSuspensionTravelCm;
        this.suspensionCompression = suspensionCompression;
        this.suspensionDamping = suspensionDamping;
        this.suspensionStiffness = suspensionStiffness;
        this.staticConfigs = staticConfigs;
    }

    /**
     * Per-frame step. It does nothing unless the game controller is running, so vehicles attach
     * only during play and stay as they are while editing.
     */
    public void update(GameObject obj, Engine engine, Context context){
        gameObject = obj;
        // Scale is forced back to 1 on every update.
        obj.transform.getScale().set(1);
        // validate
        if (Core.gameController.isRunning()) {
            // Attaches only when the active controller is a Rigidbody; any other controller type
            // leaves the object without a vehicle.
            if (!isOnPhysics) {
                if (gameObject.getObjectPhysics().getActivePhysicsController() != null) {
                    if (gameObject.getObjectPhysics().getActivePhysicsController() instanceof com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody) {
                        rigidbody = (com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody) gameObject.getObjectPhysics().getActivePhysicsController();

                        addToPhysics(engine);
                    }
                }
            }
            // auto update
            if (isOnPhysics) {
                // Any of these three conditions detaches the vehicle: no controller, a
                // non-Rigidbody controller, or a different Rigidbody instance from the one stored
                // at attach time. A detach here is followed by a fresh attach on the next update.
                if (gameObject.getObjectPhysics().getActivePhysicsController() == null) {
                    removeFromPhysics(engine);
                } else if (!(gameObject.getObjectPhysics().getActivePhysicsController() instanceof com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody)) {
                    removeFromPhysics(engine);
                }
                if (rigidbody != gameObject.getObjectPhysics().getActivePhysicsController()) {
                    removeFromPhysics(engine);
                }

                // Checked again because a detach just above clears isOnPhysics and the vehicle, so
                // the tuning refresh is skipped in that case.
                if (isOnPhysics) {
                    if (vehicle != null) {
                        // Live tuning: the settings are recomputed, and each wheel is given the
                        // tuning so settings edited at runtime take effect.
                        if (!staticConfigs) {
                            updateTunning();
                            for (VehicleWheel wheel : wheels) {
                                wheel.updateValues(this, tuning);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called in place of update() while the owner is disabled; it only detaches from the physics
     * world.
     */
    public void disabledUpdate(GameObject obj, Engine engine, Context context){
        this.gameObject = obj;
        if (isOnPhysics) {
            removeFromPhysics(engine);
        }
    }

    /**
     * Detaches only if attached, so it can be called repeatedly.
     */
    public void disable(Engine engine){
        if(isOnPhysics){
            removeFromPhysics(engine);
        }
    }

    /**
     * Lets each wheel pull its state through getValues, but only while a vehicle exists; the wheel
     * list is left untouched otherwise.
     */
    public void posPhysic(Engine engine, Context context){
        // aply
        if(vehicle != null){
            for (VehicleWheel wheel: wheels) {
                wheel.getValues(engine,context);
            }
        }
    }

    /**
     * create() must run before addVehicle because it is what builds the vehicle being registered.
     * rigidbody must already be set by update().
     */
    private void addToPhysics(Engine engine){
        create(rigidbody.getBulletRigibody(),engine.physicsEngine.dynamicsWorld);
        engine.physicsEngine.dynamicsWorld.addVehicle(vehicle);
        isOnPhysics = true;
    }

    /**
     * The flag is cleared first and the references after removeVehicle, so the world gets the same
     * vehicle instance that was added.
     */
    private void removeFromPhysics(Engine engine){
        isOnPhysics = false;
        engine.physicsEngine.dynamicsWorld.removeVehicle(vehicle);
        vehicle = null;
        rigidbody = null;
    }

    /**
     * Builds the RaycastVehicle on the given Bullet body, using a raycaster bound to the same
     * world. Every wheel already in the list is then attached, which is how wheels added before
     * play become part of the vehicle.
     */
    public void create(RigidBody rigidbody, DynamicsWorld dynamicsWorld){
        // Creates the tuning only on the first call and keeps reusing that instance afterwards;
        // the next line always reapplies the current settings to it.
        createDefaultTunning();
        // update all vars
        updateTunning();

        // The first argument to RaycastVehicle is null, with the tuning instead passed per wheel
        // in addToVehicle below.
        vehicle = new RaycastVehicle(null,rigidbody,new CustomVehicleRaycaster(dynamicsWorld));
        // Selects X as the right axis, Y as up and Z as forward for wheel placement and ray
        // direction.
        vehicle.setCoordinateSystem(0, 1, 2);

        for (VehicleWheel wheel : wheels) {
            wheel.addToVehicle(vehicle,tuning,this);
        }

    }

    /**
     * Keeps the list and a live vehicle in step. If no vehicle exists yet, the wheel is only
     * stored, and create() attaches it later. The list is transient, so it may be null after
     * loading.
     */
    public void addWheel(VehicleWheel wheel,Engine engine){
        if(wheels == null){
            wheels = new LinkedList<>();
        }
        wheels.add(wheel);
        if(vehicle != null){
            wheel.addToVehicle(vehicle,tuning,this);
        }
    }

    /**
     * Removes the wheel from the list and, if attached, its WheelInfo from the vehicle's wheel
     * list. Later wheels shift down one index in the list.
     */
    public void removeWheel(VehicleWheel wheel,Engine engine){
        if(wheels == null){
            wheels = new LinkedList<>();
        }
        wheels.remove(wheel);
        if(vehicle != null){
            this.vehicle.wheelInfo.remove(wheel.wheelInfo);
        }
    }

    /**
     * Copies only the serialized settings; the wheels, editor, steering limits, max speed and
     * attachment state are not carried over.
     */
    @Override
    public VehiclePhysics clone(){
        return new VehiclePhysics(maxSuspensionTravelCm,suspensionCompression,suspensionDamping,suspensionStiffness,staticConfigs);
    }

    /**
     * The wheel's position in the wheels list, or -1 if it is not there; scripts pass this id to
     * the torque, brake and steering calls.
     */
    public int findWheelID(VehicleWheel wheel){
        return wheels.indexOf(wheel);
    }

    /**
     * Applies engine force to one wheel by index. It silently does nothing while detached, logs an
     * AssertionError as an invalid wheel id, and prints any other exception.
     */
    public void setTorque(float value,int considerationWheel){
        if(vehicle != null) {
            try {
                vehicle.applyEngineForce(value, considerationWheel);
                return;
            }catch (AssertionError e){
                Core.console.LogError("Vehicle physics invalid wheel id "+considerationWheel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as setTorque, but it sets the brake value on one wheel.
     */
    public void setBrake(float value,int considerationWheel){
        if(vehicle != null) {
            try {
                vehicle.setBrake(value, considerationWheel);
                return;
            }  catch (AssertionError e){
                Core.console.LogError("Vehicle physics invalid wheel id "+considerationWheel);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts degrees to radians before steering a single wheel.
     */
    public void setSteering(float angleInDegree,int considerationWheel){
        if(vehicle != null) {
            try {
                vehicle.setSteeringValue((float) Mathf.toRadians(angleInDegree), considerationWheel);
                return;
            } catch (AssertionError e){
                Core.console.LogError("Vehicle physics invalid wheel id "+considerationWheel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steering limited by speed. The allowed angle shrinks linearly from maxSteerAngle toward zero
     * as the absolute speed approaches maxSpeed, and never drops below minSteerAngle. Example: max
     * 30, min 5, maxSpeed 100. At 50 km/h the limit is 15, so a request of 40 becomes 15. At 120
     * km/h the raw limit is -6, which is raised to 5.
     */
    public void setSteeringRV(float angleInDegree,int considerationWheel){
        if(vehicle != null) {
            // Reversing speed is negative, so it is negated to give the same fraction in both
            // directions (-80 km/h gives 0.8).
            float procent = vehicle.getCurrentSpeedKmHour() / maxSpeed;
            if(vehicle.getCurrentSpeedKmHour() < 0){
                procent =  -vehicle.getCurrentSpeedKmHour() / maxSpeed;
            }
            // Fraction 0 allows the full maxSteerAngle, and fraction 1 or more gives zero or less
            // before clamping.
            float current = maxSteerAngle - (maxSteerAngle * procent);
            current = Mathf.clamp(minSteerAngle,current,maxSteerAngle);
            // The limit applies symmetrically, so left and right requests are both cut to the
            // range from minus current to plus current.
            float fixedSteer = Mathf.clamp(-current,angleInDegree,current);

            try {
                vehicle.setSteeringValue((float) Mathf.toRadians(fixedSteer), considerationWheel);
                return;
            } catch (AssertionError e){
                Core.console.LogError("Vehicle physics invalid wheel id "+considerationWheel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when detached or when the vehicle call fails, so callers cannot tell a stopped
     * vehicle from a missing one.
     */
    public float getSpeedInKMH(){
        if(vehicle != null) {
            try {
               return vehicle.getCurrentSpeedKmHour();
           } catch (AssertionError | Exception e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    public void setMaxSpeed(float value){
        maxSpeed = value;
    }

    public void setMinSteerAngle(float angle){
        minSteerAngle = angle;
    }

    public void setMaxSteerAngle(float angle){
        maxSteerAngle = angle;
    }

    public List<VehicleWheel> getWheels(){
        return this.wheels;
    }

    /**
     * Bullet's frictionSlip is fixed at 1 here. With the default stiffness of 40, sqrtStiffnes is
     * about 12.65, giving compression of about 8.85 and damping of about 10.12.
     */
    private void updateTunning(){
        float sqrtStiffnes = Mathf.sqrt(suspensionStiffness) * 2f;
        tuning.frictionSlip = 1f;
        tuning.maxSuspensionTravelCm = maxSuspensionTravelCm;
        tuning.suspensionCompression = sqrtStiffnes * suspensionCompression;
        tuning.suspensionDamping = sqrtStiffnes * suspensionDamping;
        tuning.suspensionStiffness = suspensionStiffness;
    }

    /**
     * Requires no prior state. Because the tuning is created once, wheels given it earlier keep
     * seeing the values written to it later.
     */
    private void createDefaultTunning(){
        if(tuning == null){
            tuning = new VehicleTuning();
            updateTunning();
        }
    }
    // getters and setters

    public Editor getEditor(){
        // Created on first access when no editor was loaded.
        if(editor == null){
            editor = new Editor();
        }
        return editor;
    }

    /**
     * Lazily builds one wrapper for the scripting runtime and returns the same instance
     * afterwards.
     */
    public JAVARuntime.VehiclePhysics toJAVARuntime(){
        if(run == null){
            run = new JAVARuntime.VehiclePhysics(this);
        return run;
        }
        return run;
    }
    JAVARuntime.VehiclePhysics run;

    // VehiclePhysics - Node Script
    public static CD[] dictionary;
    /**
     * The script-facing method table and the constructor list, both filled by initInterpreteList.
     */
    public static List<CD> constructors;
    /**
     * Builds the node-script method entries. Each caller returns null when an argument is null,
     * and returns false when the parent is missing, has no vehiclePhysics, or is not of type
     * VehiclePhysics. A wrongly typed argument is logged, and the call then proceeds with 0 or
     * null in its place. The count passed after each interface matches how many variables its body
     * reads.
     */
    public static void initInterpreteList(){
        List<CD>list = new ArrayList<>();
        // add methods

        // applyTorque
        list.add(new CD(new Caller("applyTorque()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: applyTorque() was called with the [0] variable null");
                    return null;
                }
                if(variables.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: applyTorque() was called with the [1] variable null");
                    return null;
                }

                // The parent holds the VehiclePhysics the script is calling on.
                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling applyTorque() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                // Float and Int values are both accepted as a float amount; anything else falls
                // back to 0 after the error is logged.
                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: applyTorque() needs a int/float [0] variable");
                }

                // A wheel id that is not an Int falls back to wheel 0.
                int id = 0;
                if(variables.getVariables().get(1).type == Variable.Type.Int){
                    id = variables.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: applyTorque() needs a int [1] variable");
                }

                variables.getParent().vehiclePhysics.setTorque(val, id);
                // Returns true after the call even when the vehicle is detached and setTorque did
                // nothing.
                return new Variable("",true);
            }
        }, 2, Variable.Type.Boolean)));

        // setBrake
        list.add(new CD(new Caller("setBrake()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setBrake() was called with the [0] variable null");
                    return null;
                }
                if(variables.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: setBrake() was called with the [1] variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setBrake() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setBrake() needs a int/float [0] variable");
                }

                int id = 0;
                if(variables.getVariables().get(1).type == Variable.Type.Int){
                    id = variables.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: setBrake() needs a int [1] variable");
                }

                variables.getParent().vehiclePhysics.setBrake(val, id);
                return new Variable("",true);
            }
        }, 2, Variable.Type.Boolean)));

        // getSpeedKMH
        list.add(new CD(new Caller("getSpeedKMH()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling getSpeedKMH() on a null vehiclePhysics");
                    return new Variable("",0f);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",0f);
                }

                // Returns the speed in km/h as a Float, or 0 when detached.
                return new Variable("",variables.getParent().vehiclePhysics.getSpeedInKMH());
            }
        }, 0, Variable.Type.Float)));

        // setSteering
        list.add(new CD(new Caller("setSteering()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setSteering() was called with the [0] variable null");
                    return null;
                }
                if(variables.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: setSteering() was called with the [1] variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setSteering() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setSteering() needs a int/float [0] variable");
                }

                int id = 0;
                if(variables.getVariables().get(1).type == Variable.Type.Int){
                    id = variables.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: setSteering() needs a int [1] variable");
                }

                variables.getParent().vehiclePhysics.setSteering(val, id);
                return new Variable("",true);
            }
        }, 2, Variable.Type.Boolean)));

        // setSteeringRelativeVelocity
        list.add(new CD(new Caller("setSteeringRelativeVelocity()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setSteeringRelativeVelocity() was called with the [0] variable null");
                    return null;
                }
                if(variables.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: setSteeringRelativeVelocity() was called with the [1] variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setSteeringRelativeVelocity() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setSteering() needs a int/float [0] variable");
                }

                int id = 0;
                if(variables.getVariables().get(1).type == Variable.Type.Int){
                    id = variables.getVariables().get(1).int_value;
                }else{
                    Core.console.LogError("NS Error: setSteering() needs a int [1] variable");
                }

                // Routes to setSteeringRV, so the result depends on maxSpeed and the two steer
                // angles set beforehand.
                variables.getParent().vehiclePhysics.setSteeringRV(val, id);
                return new Variable("",true);
            }
        }, 2, Variable.Type.Boolean)));

        // setSteerMaxSpeed
        list.add(new CD(new Caller("setSteerMaxSpeed()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setMaxSpeed() was called with the 1 variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setMaxSpeed() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setMaxSpeed() needs a int/float 1 variable");
                }



                // Exposed to scripts as setSteerMaxSpeed; it sets the maxSpeed that setSteeringRV
                // divides by.
                variables.getParent().vehiclePhysics.setMaxSpeed(val);
                return new Variable("",true);
            }
        }, 1, Variable.Type.Boolean)));

        // setMaxSteerAngle
        list.add(new CD(new Caller("setMaxSteerAngle()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setMaxSteerAngle() was called with the 1 variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setMaxSteerAngle() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setMaxSteerAngle() needs a int/float 1 variable");
                }

                variables.getParent().vehiclePhysics.setMaxSteerAngle(val);
                return new Variable("",true);
            }
        }, 1, Variable.Type.Boolean)));

        // setMinSteerAngle
        list.add(new CD(new Caller("setMinSteerAngle()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: setMinSteerAngle() was called with the 1 variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling setMinSteerAngle() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                float val = 0;
                if(variables.getVariables().get(0).type == Variable.Type.Float){
                    val = variables.getVariables().get(0).float_value;
                }else if(variables.getVariables().get(0).type == Variable.Type.Int){
                    val = variables.getVariables().get(0).int_value;
                }else{
                    Core.console.LogError("NS Error: setMinSteerAngle() needs a int/float 1 variable");
                }

                variables.getParent().vehiclePhysics.setMinSteerAngle(val);
                return new Variable("",true);
            }
        }, 1, Variable.Type.Boolean)));

        // getWheelID
        list.add(new CD(new Caller("getWheelID()",new CallerInterface() {
            @Override
            public Variable call(CallerPL variables) {
                // validate the variables
                if(variables.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: getWheelID() was called with the 1 variable null");
                    return null;
                }

                if(variables.getParent() == null || variables.getParent().vehiclePhysics == null){
                    Core.console.LogError("NS Error: Calling getWheelID() on a null vehiclePhysics");
                    return new Variable("",false);
                }
                if(variables.getParent().type != Variable.Type.VehiclePhysics) {
                    return new Variable("",false);
                }

                // A non-VehicleWheel argument leaves this null, and the lookup below then returns
                // -1 unless the list holds a null entry.
                VehicleWheel val = null;
                if(variables.getVariables().get(0).type == Variable.Type.VehicleWheel){
                    val = variables.getVariables().get(0).vehicleWheel;
                }else{
                    Core.console.LogError("NS Error: getWheelID() needs a VehicleWheel 1 variable");
                }


                // Returns the list index that the torque, brake and steering calls accept as a
                // wheel id.
                return new Variable("",variables.getParent().vehiclePhysics.findWheelID(val));
            }
        }, 1, Variable.Type.Int)));

        // convert the list to an array
        dictionary = new CD[list.size()];
        // The dictionary is only replaced once the list is fully built, and the constructor list
        // is then rebuilt.
        list.toArray(dictionary);

        // constructors
        getConstructors();
    }

    /**
     * Replaces the constructor list with a single no-argument VehiclePhysics constructor.
     */
    public static void getConstructors(){
        constructors = new ArrayList<>();

        // constructor
        constructors.add(new CD(new Caller("VehiclePhysics()",new CallerInterface() {
            @Override
            public Variable call(CallerPL info) {
                // Builds an instance only when the parent variable is of type New; otherwise null
                // is returned.
                if(info.getParent() != null){
                    if(info.getParent().type == Variable.Type.New){
                        return new Variable("",new VehiclePhysics());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.VehiclePhysics)));

    }

}
