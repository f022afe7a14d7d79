package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle;

import android.content.Context;

import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.bulletphysics.dynamics.vehicle.WheelInfo;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/**
 * One wheel of the VehiclePhysics on the root of its hierarchy. The wheel joins that vehicle on
 * update and leaves it when disabled or discarded. Its suspension ray starts at the object's
 * position relative to the root and points down; Model wheels also turn their object with the
 * wheel's steering and spin after each step, ContactPoint wheels only carry the ray.
 */
public class VehicleWheel extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "VehicleWheel";

    public enum Type{ContactPoint, Model}

    @Expose public float radius = 0.5f;
    @Expose public float suspensionRestLength = 0.2f;
    @Expose public float frictionSlip = 0.9f;
    /**
     * Steerable wheels count as front wheels for Bullet.
     */
    @Expose public boolean steerable = false;
    @Expose public Type type = Type.Model;
    @Expose public boolean showGizmo;
    @Expose public boolean showContactGizmo;

    /**
     * Bullet's entry for this wheel while it is on a built vehicle, null otherwise.
     */
    public transient WheelInfo wheelInfo;
    private transient VehiclePhysics vehiclePhysics;
    /**
     * The object's local rotation when it joined the vehicle; steering and spin are applied on
     * top of it.
     */
    private transient Quaternion restRotation;

    public VehicleWheel() {
        super(SERIALIZED_NAME);
    }

    public VehicleWheel(float radius, float suspensionRestLength, float frictionSlip, boolean steerable, Type type, boolean showGizmo, boolean showContactGizmo) {
        super(SERIALIZED_NAME);
        this.radius = radius;
        this.suspensionRestLength = suspensionRestLength;
        this.frictionSlip = frictionSlip;
        this.steerable = steerable;
        this.type = type;
        this.showGizmo = showGizmo;
        this.showContactGizmo = showContactGizmo;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        GameObject root = rootOf(gameObject);
        VehiclePhysics found = root != null ? root.getObjectPhysics().getVehiclePhysics() : null;
        // The old vehicle is left before any new one is joined, so a wheel moved under another
        // root, or whose root lost its vehicle, is never on two vehicles at once.
        if (found != vehiclePhysics) {
            leaveVehicle(engine);
        }
        // The contains check keeps the wheel from being added again every frame. A vehicle with no
        // wheel list yet, or one that no longer lists this wheel, takes it again.
        if (found != null && (found.getWheels() == null || !found.getWheels().contains(this))) {
            // Recorded before addWheel so that the next update can compare against it and notice a
            // change of root.
            vehiclePhysics = found;
            found.addWheel(this, engine);
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, context, isEditor);
        leaveVehicle(engine);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The vehicle drops the wheel before the component itself is discarded.
        leaveVehicle(engine);
        super.turnGarbage(engine, context);
    }

    private void leaveVehicle(Engine engine) {
        if (vehiclePhysics != null) {
            vehiclePhysics.removeWheel(this, engine);
            vehiclePhysics = null;
        }
        // Cleared even when no vehicle was recorded, so updateValues and getValues stop writing to
        // a Bullet wheel that is no longer on a vehicle.
        wheelInfo = null;
    }

    /**
     * The top of the hierarchy, which carries the vehicle and its Rigidbody.
     */
    private static GameObject rootOf(GameObject gameObject) {
        if (gameObject == null) return null;
        // When masterParent is set it is taken as the root without walking the parents.
        if (gameObject.masterParent != null) return gameObject.masterParent;
        GameObject root = gameObject;
        while (root.parent != null) root = root.parent;
        return root;
    }

    /**
     * Adds this wheel to a freshly built vehicle. The connection point is the object's position in
     * the root's space; the ray points down (-Y) and the axle lies on X.
     */
    public void addToVehicle(RaycastVehicle vehicle, VehicleTuning tuning, VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
        Vector3f connection = new Vector3f();
        if (gameObject != null) {
            GameObject root = rootOf(gameObject);
            // The offset is still in world space. Undoing the root's rotation puts it in chassis
            // space, but the root's scale is not divided out. Example: with the root turned +90°
            // about Y, a world offset of (1,0,0) becomes the connection point (0,0,1).
            Vector3 offset = gameObject.transform.getGlobalPosition().remove(root.transform.getGlobalPosition());
            Quat4f inverseRoot = new Quat4f(root.transform.getGlobalRotation().toQuat4f());
            inverseRoot.inverse();
            connection.set(offset.x, offset.y, offset.z);
            com.bulletphysics.linearmath.Transform rotation = new com.bulletphysics.linearmath.Transform();
            rotation.setIdentity();
            rotation.setRotation(inverseRoot);
            rotation.transform(connection);
            // The local rotation is cloned, so the writes made by getValues do not move the rest
            // rotation.
            restRotation = gameObject.transform.getRotation().clone();
        }
        // Bullet's direction and axle vectors are in chassis space. steerable is passed as
        // Bullet's front-wheel flag.
        wheelInfo = vehicle.addWheel(connection, new Vector3f(0, -1, 0), new Vector3f(-1, 0, 0),
                suspensionRestLength, radius, tuning, steerable);
        // addWheel fills frictionSlip from the tuning, so the wheel's own value has to be written
        // afterwards.
        wheelInfo.frictionSlip = frictionSlip;
    }

    /**
     * Reapplies the tuning and this wheel's own settings to the Bullet wheel.
     */
    public void updateValues(VehiclePhysics vehiclePhysics, VehicleTuning tuning) {
        // A wheel not yet on a vehicle ignores the call; values set by scripts reach Bullet only
        // after the wheel has been added.
        if (wheelInfo == null) return;
        wheelInfo.suspensionStiffness = tuning.suspensionStiffness;
        wheelInfo.wheelsDampingCompression = tuning.suspensionCompression;
        wheelInfo.wheelsDampingRelaxation = tuning.suspensionDamping;
        wheelInfo.maxSuspensionTravelCm = tuning.maxSuspensionTravelCm;
        wheelInfo.frictionSlip = frictionSlip;
        wheelInfo.wheelsRadius = radius;
        wheelInfo.suspensionRestLength1 = suspensionRestLength;
    }

    /**
     * After a step, a Model wheel's object takes the wheel's steering (about Y) and spin (about
     * X) over its rest rotation.
     */
    public void getValues(Engine engine, Context context) {
        if (wheelInfo == null || gameObject == null || type != Type.Model || restRotation == null) return;
        Quat4f steer = new Quat4f();
        steer.set(new AxisAngle4f(0, 1, 0, wheelInfo.steering));
        Quat4f spin = new Quat4f();
        spin.set(new AxisAngle4f(1, 0, 0, wheelInfo.rotation));
        // In steer * spin * rest, the rest rotation acts first, then the spin about X, then the
        // steering about Y. Changing the order would tilt the axles.
        steer.mul(spin);
        // The copy leaves restRotation untouched.
        steer.mul(restRotation.clone().toQuat4f());
        // Writes into the object's existing rotation instead of replacing it.
        gameObject.transform.getRotation().set(steer);
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the settings are copied. The copy has no Bullet wheel or rest rotation and joins a
        // vehicle on its own update.
        return new VehicleWheel(radius, suspensionRestLength, frictionSlip, steerable, type, showGizmo, showContactGizmo);
    }

    @Override
    public String getTittle() {
        return "VehicleWheel";
    }

    @Override
    public Component.Type getType() {
        return Component.Type.VehicleWheel;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVA INTERPRETE
    ////////////////////

    public static CD[] dictionary;
    public static List<CD> constructors;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // The index given to WheelFloatCD selects the field: 0 radius, 1 suspensionRestLength, 2
        // frictionSlip.
        list.add(new CD("radius", Variable.Type.Float, new WheelFloatCD(0)));
        list.add(new CD("suspensionRestLength", Variable.Type.Float, new WheelFloatCD(1)));
        list.add(new CD("frictionSlip", Variable.Type.Float, new WheelFloatCD(2)));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    /**
     * Getter and setter of radius (0), suspensionRestLength (1) or frictionSlip (2). A wheel on a
     * built vehicle takes the new value at its next updateValues.
     */
    private static class WheelFloatCD implements CDInterface {
        private final int field;

        WheelFloatCD(int field) {
            this.field = field;
        }

        private String name() {
            return field == 0 ? "radius" : (field == 1 ? "suspensionRestLength" : "frictionSlip");
        }

        @Override
        public Variable get(ObjectScripts scripts, Variable parent) {
            if (parent.type == Variable.Type.VehicleWheel) {
                if (parent.vehicleWheel != null) {
                    VehicleWheel w = parent.vehicleWheel;
                    return new Variable("_nv", field == 0 ? w.radius : (field == 1 ? w.suspensionRestLength : w.frictionSlip));
                } else Core.console.LogError("Trying to call " + name() + " on a null VehicleWheel");
            } else Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.VehicleWheel);
            return null;
        }

        @Override
        public void set(ObjectScripts scripts, Variable parent, Variable value) {
            if (parent != null && value != null) {
                if (parent.vehicleWheel != null) {
                    float f;
                    // An Int value is widened to float; any other type is logged and leaves the
                    // field unchanged.
                    if (value.type == Variable.Type.Float) f = value.float_value;
                    else if (value.type == Variable.Type.Int) f = value.int_value;
                    else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        return;
                    }
                    if (field == 0) parent.vehicleWheel.radius = f;
                    else if (field == 1) parent.vehicleWheel.suspensionRestLength = f;
                    else parent.vehicleWheel.frictionSlip = f;
                } else Core.console.LogError("Trying to call " + name() + " on a null VehicleWheel");
            } else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
        }
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(constructorCD("VehicleWheel()", Variable.Type.VehicleWheel, pl -> new Variable("", new VehicleWheel())));
    }
}
