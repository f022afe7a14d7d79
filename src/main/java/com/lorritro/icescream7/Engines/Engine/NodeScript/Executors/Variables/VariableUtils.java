package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables;

/**
 * Helpers that assign and compare script Variables; which value field counts is decided by each
 * Variable's type.
 */
public class VariableUtils {

    /**
     * Assigns source's value to target in place and returns target; target keeps its name. A
     * number assigned to an Int or Float target is converted to the target's type (a float is
     * truncated toward zero); any other value also takes source's type. A null target gives
     * source, a null source leaves target unchanged.
     */
    public static Variable mergeVariables(Variable target, Variable source) {
        if (target == null) return source;
        if (source == null || source == target) return target;
        // The two numeric branches write only the one field of target's own type, and target keeps
        // all its other fields.
        if (target.type == Variable.Type.Int && source.type == Variable.Type.Float) {
            // A Java narrowing cast: 2.9f gives 2 and -2.9f gives -2. NaN gives 0, and values past
            // the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            target.int_value = (int) source.float_value;
        } else if (target.type == Variable.Type.Float && source.type == Variable.Type.Int) {
            // Exact only up to 2^24: 16777217 is stored as 16777216.0.
            target.float_value = source.int_value;
        } else {
            // Reference values such as lists and engine objects are shared from here on, so
            // changing one in place shows in both.
            copyValue(target, source);
            // Set after copyValue because copyValue leaves type alone.
            target.type = source.type;
        }
        return target;
    }

    /**
     * Copies every value field of source into target (shared references), leaving name, type and
     * the script bookkeeping fields alone.
     */
    static void copyValue(Variable target, Variable source) {
        // Every field is copied whatever source's type, so stale fields come along. Only the field
        // matching the type should be read.
        target.booolean_value = source.booolean_value;
        target.int_value = source.int_value;
        target.float_value = source.float_value;
        target.str_value = source.str_value;
        target.list_value = source.list_value;
        target.vector2_value = source.vector2_value;
        target.vector3_value = source.vector3_value;
        target.quaternion_value = source.quaternion_value;
        target.color_value = source.color_value;
        target.gameObject_value = source.gameObject_value;
        target.transform_value = source.transform_value;
        target.nodeScript_value = source.nodeScript_value;
        target.ioFile = source.ioFile;
        target.key_value = source.key_value;
        target.axis_value = source.axis_value;
        target.collision_value = source.collision_value;
        target.laser_value = source.laser_value;
        target.ray_value = source.ray_value;
        target.laserHit_value = source.laserHit_value;
        target.material_value = source.material_value;
        target.touch_value = source.touch_value;
        target.ligthSettings_value = source.ligthSettings_value;
        target.asyncLoader_value = source.asyncLoader_value;
        target.rigidbody = source.rigidbody;
        target.staticbody = source.staticbody;
        target.objectPhysics = source.objectPhysics;
        target.forceField = source.forceField;
        target.areaTrigger = source.areaTrigger;
        target.vehiclePhysics = source.vehiclePhysics;
        target.vehicleWheel = source.vehicleWheel;
        target.modelRenderer = source.modelRenderer;
        target.light = source.light;
        target.camera = source.camera;
        target.soundPlayer = source.soundPlayer;
        target.soundListener = source.soundListener;
        target.animationPlayer = source.animationPlayer;
        target.hpop = source.hpop;
        target.collider = source.collider;
        target.skeletonBone = source.skeletonBone;
        target.vertex = source.vertex;
        target.uiProgressBar = source.uiProgressBar;
        target.uiRect = source.uiRect;
        target.uiAnchor = source.uiAnchor;
        target.uiText = source.uiText;
        target.uiAspectRatio = source.uiAspectRatio;
        target.uiController = source.uiController;
        target.uiEventListener = source.uiEventListener;
        target.uiImage = source.uiImage;
        target.uiJoystick = source.uiJoystick;
        target.mplugin_value = source.mplugin_value;
    }

    /**
     * True when both have the same type and equal values: numbers, booleans and strings by value,
     * vectors, quaternions and colors by their equals, engine objects by identity.
     */
    public static boolean equals(Variable a, Variable b) {
        // Two null Variables are equal; one null is not.
        if (a == null || b == null) return a == b;
        // An Int 1 and a Float 1.0 are unequal here, since no numeric conversion is made.
        if (a.type != b.type) return false;
        Object va = a.getValue();
        Object vb = b.getValue();
        if (va == null || vb == null) return va == vb;
        return va == vb || va.equals(vb);
    }
}
