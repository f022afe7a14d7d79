/*
 * Holds one script value tagged by type. Each typed constructor sets the type together with the
 * single field that carries it, getValue reads that field back by switching on type, and isNull
 * and toString are built on getValue. Fields marked @Expose and not transient are the persisted
 * state; engine objects are transient and are not written by Java serialization. The static
 * helpers map a Type to its InterpreterList parent code and, through keywordOf, to the word a
 * script declares it with. getTypeName, getAllVarNames and createFromKeywordValue all share
 * keywordOf, so they agree.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables;

import com.lorritro.icescream7.Core.Components.PluginController.Controllers.MPlugin;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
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
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.Laser;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.Ray;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.Engines.Input.VOS.Axis;
import com.lorritro.icescream7.Engines.Input.VOS.Key;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.lorritro.icescream7.Engines.Utils.AsyncLoader.AsyncLoader;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The value every script function passes: a name, a type and the field that holds a value of that
 * type. Only the field matching the type is meaningful; the others stay at their defaults.
 */
public class Variable implements Serializable {

    /**
     * getAllVarNames and createFromKeywordValue walk values() in this declared order. A type added
     * here also needs a case in getValue, getTypeInterpreter and keywordOf, and in isNull's marker
     * list if it carries no value. Without them getValue returns null for it and isNull reports it
     * null.
     */
    public enum Type {
        NULL, Int, Float, Boolean, String, List, GetFromFunction, New,
        ITsMagic, WorldController, GameController, Console, Time, Input, Math, Random, SaveGame,
        Directories, IOFileLoader, IOFile, File,
        Key, Axis, Touch, Collision, GameObject, Transform, Laser, Ray, LaserHit, Material, Color,
        Vector3, Vector2, Quaternion, Rigidbody, StaticBody, ObjectPhysics, ForceField, AreaTrigger,
        MeshRenderer, Light, VehiclePhysics, VehicleWheel, Camera, SoundPlayer, SoundListener,
        AnimationPlayer, AsyncLoader, WorldLightSettings, NodeScript, HPOP, Collider, SkeletonBone,
        UIProgressBar, UIRect, UIAnchor, UIText, UIAspectRatio, UIController, UIEventListener,
        UIImage, UIJoystick, Vertex, MPlugin, MImage, MLayout
    }

    @Expose public String name;
    @Expose public Type type;

    /**
     * Boxed, so a Boolean variable can be unset. The Type constructor sets false, but
     * Variable(name, (Boolean) null) leaves it null, and isNull then reports true.
     */
    @Expose public Boolean booolean_value;
    /**
     * Primitive, so getValue never returns null for Int and isNull is false for it; the same holds
     * for float_value and Float.
     */
    @Expose public int int_value;
    @Expose public float float_value;
    /**
     * Also holds the path of File variables, set through the three-argument constructor; getValue
     * returns it for both String and File.
     */
    @Expose public String str_value;
    /**
     * Used by List variables; getList_value creates it on demand, and clone copies it item by
     * item.
     */
    @Expose public List<Variable> list_value;
    @Expose public Vector2 vector2_value;
    @Expose public Vector3 vector3_value;
    @Expose public Quaternion quaternion_value;
    @Expose public ColorINT color_value;
    /**
     * Returned by getValue for GetFromFunction variables; clone copies the reference, so a copy
     * shares it.
     */
    @Expose public GetFromFunction getFromFunction;
    @Expose public boolean hideInProperties;
    @Expose public String inspectorClass;

    /**
     * Java serialization skips transient fields, and field initializers do not run when an object
     * is restored that way. A restored Variable therefore has editableInNSE false and
     * nonEditableNote null rather than these defaults.
     */
    public transient boolean editableInNSE = true;
    public transient String nonEditableNote = "";
    public transient CD parentToCD;

    /**
     * Engine objects are transient and come back null after Java serialization, so a restored
     * variable of these types has getValue() null and isNull() true.
     */
    public transient GameObject gameObject_value;
    public transient Transform transform_value;
    public transient NodeScript nodeScript_value;
    public transient IOFile ioFile;
    public transient Key key_value;
    public transient Axis axis_value;
    public transient Collision collision_value;
    public transient Laser laser_value;
    public transient Ray ray_value;
    public transient LaserHit laserHit_value;
    public transient Material material_value;
    public transient Touch touch_value;
    public transient LigthSettings ligthSettings_value;
    public transient AsyncLoader asyncLoader_value;
    public transient Rigidbody rigidbody;
    public transient Staticbody staticbody;
    public transient ObjectPhysics objectPhysics;
    public transient ForceField forceField;
    public transient AreaTrigger areaTrigger;
    public transient VehiclePhysics vehiclePhysics;
    public transient VehicleWheel vehicleWheel;
    public transient ModelRenderer modelRenderer;
    public transient Light light;
    public transient Camera camera;
    public transient SoundPlayer soundPlayer;
    public transient SoundListener soundListener;
    public transient AnimationPlayer animationPlayer;
    public transient HPOP hpop;
    public transient Collider collider;
    public transient SkeletonBone skeletonBone;
    public transient Vertex vertex;
    public transient UIProgressBar uiProgressBar;
    public transient UIRect uiRect;
    public transient UIAnchor uiAnchor;
    public transient UIText uiText;
    public transient UIAspectRatio uiAspectRatio;
    public transient UIController uiController;
    public transient UIEventListener uiEventListener;
    public transient UIImage uiImage;
    public transient UIJoystick uiJoystick;
    public transient MPlugin mplugin_value;

    /**
     * A variable of the given type holding that type's empty value: 0, false, "", an empty list
     * or a zero vector/quaternion/color; object types start null.
     */
    public Variable(String name, Type type) {
        this.name = name;
        this.type = type;
        // A null type leaves every value field at its Java default. clone builds its copy through
        // this path, so no empty value is created before the real one is copied in.
        if (type == null) return;
        // Int and Float need no case because their primitives start at 0. Object types such as
        // GameObject start null, so such a variable is null until its field is set.
        switch (type) {
            case Boolean: booolean_value = false; break;
            case String: str_value = ""; break;
            case List: list_value = new LinkedList<>(); break;
            case Vector2: vector2_value = new Vector2(); break;
            case Vector3: vector3_value = new Vector3(); break;
            case Quaternion: quaternion_value = new Quaternion(); break;
            case Color: color_value = new ColorINT(); break;
            default: break;
        }
    }

    /**
     * Each typed constructor pairs the type with its field, so new Variable("x", 5) gives type Int
     * and getValue() 5. Because so many overloads take a reference, a bare null argument does not
     * compile, which is why clone casts (Type) null.
     */
    public Variable(String name, int value) { this.name = name; this.type = Type.Int; this.int_value = value; }
    public Variable(String name, float value) { this.name = name; this.type = Type.Float; this.float_value = value; }
    /**
     * A boolean argument selects this primitive overload. The Boolean overload below accepts null
     * and then gives an unset Boolean variable.
     */
    public Variable(String name, boolean value) { this.name = name; this.type = Type.Boolean; this.booolean_value = value; }
    public Variable(String name, Boolean value) { this.name = name; this.type = Type.Boolean; this.booolean_value = value; }
    /**
     * Always typed String; a File path has to go through the three-argument constructor.
     */
    public Variable(String name, String value) { this.name = name; this.type = Type.String; this.str_value = value; }
    /**
     * A text value of a type that keeps its value as text, such as a File path.
     */
    public Variable(String name, String value, Type type) { this.name = name; this.type = type; this.str_value = value; }
    /**
     * The list is stored as given, so later changes through the caller's reference show up in this
     * variable; clone gives a detached copy.
     */
    public Variable(String name, List<Variable> value) { this.name = name; this.type = Type.List; this.list_value = value; }
    public Variable(String name, Vector2 value) { this.name = name; this.type = Type.Vector2; this.vector2_value = value; }
    public Variable(String name, Vector3 value) { this.name = name; this.type = Type.Vector3; this.vector3_value = value; }
    public Variable(String name, Quaternion value) { this.name = name; this.type = Type.Quaternion; this.quaternion_value = value; }
    public Variable(String name, ColorINT value) { this.name = name; this.type = Type.Color; this.color_value = value; }
    public Variable(String name, GameObject value) { this.name = name; this.type = Type.GameObject; this.gameObject_value = value; }
    public Variable(String name, Transform value) { this.name = name; this.type = Type.Transform; this.transform_value = value; }
    public Variable(String name, NodeScript value) { this.name = name; this.type = Type.NodeScript; this.nodeScript_value = value; }
    public Variable(String name, IOFile value) { this.name = name; this.type = Type.IOFile; this.ioFile = value; }
    public Variable(String name, Key value) { this.name = name; this.type = Type.Key; this.key_value = value; }
    public Variable(String name, Axis value) { this.name = name; this.type = Type.Axis; this.axis_value = value; }
    public Variable(String name, Collision value) { this.name = name; this.type = Type.Collision; this.collision_value = value; }
    public Variable(String name, Laser value) { this.name = name; this.type = Type.Laser; this.laser_value = value; }
    public Variable(String name, Ray value) { this.name = name; this.type = Type.Ray; this.ray_value = value; }
    /**
     * Typed WorldLightSettings, so getTypeInterpreter maps it to
     * InterpreterList.WORLDLIGHTSETTINGS.
     */
    public Variable(String name, LigthSettings value) { this.name = name; this.type = Type.WorldLightSettings; this.ligthSettings_value = value; }
    public Variable(String name, LaserHit value) { this.name = name; this.type = Type.LaserHit; this.laserHit_value = value; }
    public Variable(String name, Material value) { this.name = name; this.type = Type.Material; this.material_value = value; }
    public Variable(String name, Touch value) { this.name = name; this.type = Type.Touch; this.touch_value = value; }
    public Variable(String name, AsyncLoader value) { this.name = name; this.type = Type.AsyncLoader; this.asyncLoader_value = value; }
    public Variable(String name, Rigidbody value) { this.name = name; this.type = Type.Rigidbody; this.rigidbody = value; }
    /**
     * The Type constant is StaticBody, spelled differently in case from the Staticbody class.
     */
    public Variable(String name, Staticbody value) { this.name = name; this.type = Type.StaticBody; this.staticbody = value; }
    public Variable(String name, ObjectPhysics value) { this.name = name; this.type = Type.ObjectPhysics; this.objectPhysics = value; }
    public Variable(String name, ForceField value) { this.name = name; this.type = Type.ForceField; this.forceField = value; }
    public Variable(String name, AreaTrigger value) { this.name = name; this.type = Type.AreaTrigger; this.areaTrigger = value; }
    public Variable(String name, VehiclePhysics value) { this.name = name; this.type = Type.VehiclePhysics; this.vehiclePhysics = value; }
    public Variable(String name, VehicleWheel value) { this.name = name; this.type = Type.VehicleWheel; this.vehicleWheel = value; }
    /**
     * Typed MeshRenderer, but keywordOf makes scripts declare it as ModelRenderer.
     */
    public Variable(String name, ModelRenderer value) { this.name = name; this.type = Type.MeshRenderer; this.modelRenderer = value; }
    public Variable(String name, Light value) { this.name = name; this.type = Type.Light; this.light = value; }
    public Variable(String name, Camera value) { this.name = name; this.type = Type.Camera; this.camera = value; }
    public Variable(String name, SoundPlayer value) { this.name = name; this.type = Type.SoundPlayer; this.soundPlayer = value; }
    public Variable(String name, SoundListener value) { this.name = name; this.type = Type.SoundListener; this.soundListener = value; }
    public Variable(String name, AnimationPlayer value) { this.name = name; this.type = Type.AnimationPlayer; this.animationPlayer = value; }
    public Variable(String name, HPOP value) { this.name = name; this.type = Type.HPOP; this.hpop = value; }
    public Variable(String name, Collider value) { this.name = name; this.type = Type.Collider; this.collider = value; }
    public Variable(String name, SkeletonBone value) { this.name = name; this.type = Type.SkeletonBone; this.skeletonBone = value; }
    public Variable(String name, Vertex value) { this.name = name; this.type = Type.Vertex; this.vertex = value; }
    public Variable(String name, UIProgressBar value) { this.name = name; this.type = Type.UIProgressBar; this.uiProgressBar = value; }
    public Variable(String name, UIRect value) { this.name = name; this.type = Type.UIRect; this.uiRect = value; }
    public Variable(String name, UIAnchor value) { this.name = name; this.type = Type.UIAnchor; this.uiAnchor = value; }
    public Variable(String name, UIText value) { this.name = name; this.type = Type.UIText; this.uiText = value; }
    public Variable(String name, UIAspectRatio value) { this.name = name; this.type = Type.UIAspectRatio; this.uiAspectRatio = value; }
    public Variable(String name, UIController value) { this.name = name; this.type = Type.UIController; this.uiController = value; }
    public Variable(String name, UIEventListener value) { this.name = name; this.type = Type.UIEventListener; this.uiEventListener = value; }
    public Variable(String name, UIImage value) { this.name = name; this.type = Type.UIImage; this.uiImage = value; }
    public Variable(String name, UIJoystick value) { this.name = name; this.type = Type.UIJoystick; this.uiJoystick = value; }
    public Variable(String name, MPlugin value) { this.name = name; this.type = Type.MPlugin; this.mplugin_value = value; }

    /**
     * The object held for this variable's type (boxed for numbers), or null when the type holds
     * nothing or its value is unset.
     */
    public Object getValue() {
        // A null type returns null before the switch, which would throw NullPointerException on
        // it.
        if (type == null) return null;
        switch (type) {
            // Boxed to Integer or Float, so numbers never come back null here.
            case Int: return int_value;
            case Float: return float_value;
            case Boolean: return booolean_value;
            // File shares str_value with String.
            case String: case File: return str_value;
            case List: return list_value;
            case GetFromFunction: return getFromFunction;
            case Vector2: return vector2_value;
            case Vector3: return vector3_value;
            case Quaternion: return quaternion_value;
            case Color: return color_value;
            case GameObject: return gameObject_value;
            case Transform: return transform_value;
            case NodeScript: return nodeScript_value;
            case IOFile: return ioFile;
            case Key: return key_value;
            case Axis: return axis_value;
            case Collision: return collision_value;
            case Laser: return laser_value;
            case Ray: return ray_value;
            case LaserHit: return laserHit_value;
            case Material: return material_value;
            case Touch: return touch_value;
            case WorldLightSettings: return ligthSettings_value;
            case AsyncLoader: return asyncLoader_value;
            case Rigidbody: return rigidbody;
            case StaticBody: return staticbody;
            case ObjectPhysics: return objectPhysics;
            case ForceField: return forceField;
            case AreaTrigger: return areaTrigger;
            case VehiclePhysics: return vehiclePhysics;
            case VehicleWheel: return vehicleWheel;
            case MeshRenderer: return modelRenderer;
            case Light: return light;
            case Camera: return camera;
            case SoundPlayer: return soundPlayer;
            case SoundListener: return soundListener;
            case AnimationPlayer: return animationPlayer;
            case HPOP: return hpop;
            case Collider: return collider;
            case SkeletonBone: return skeletonBone;
            case Vertex: return vertex;
            case UIProgressBar: return uiProgressBar;
            case UIRect: return uiRect;
            case UIAnchor: return uiAnchor;
            case UIText: return uiText;
            case UIAspectRatio: return uiAspectRatio;
            case UIController: return uiController;
            case UIEventListener: return uiEventListener;
            case UIImage: return uiImage;
            case UIJoystick: return uiJoystick;
            case MPlugin: return mplugin_value;
            // Reached by NULL, New, the marker types from ITsMagic through IOFileLoader, and
            // MImage and MLayout, none of which has a field here.
            default: return null;
        }
    }

    /**
     * True for a NULL variable and for a value type whose value is unset. Marker types (ITsMagic,
     * Math, New...) carry no value and are never null.
     */
    public boolean isNull() {
        // A null type and NULL are null before any field is read.
        if (type == null || type == Type.NULL) return true;
        switch (type) {
            // These types carry no field, so getValue returns null for them; listing them here
            // keeps them from reading as null.
            case ITsMagic: case WorldController: case GameController: case Console: case Time:
            case Input: case Math: case Random: case SaveGame: case Directories: case IOFileLoader:
            case New:
                return false;
            default:
                // new Variable("v", Type.Vector3) is not null, since its constructor makes a zero
                // vector. new Variable("g", Type.GameObject) is null until gameObject_value is
                // set.
                return getValue() == null;
        }
    }

    /**
     * The value as text, as the console's log() and the script dump print it: 5, 2.5, true, the
     * string itself, (1.0,2.0,3.0)...; "null" when the type holds nothing.
     */
    @Override
    public String toString() {
        // String.valueOf turns a null value into "null", and boxed numbers print in Java's form: 5
        // gives "5", 2.5f gives "2.5" and 1f gives "1.0".
        return String.valueOf(getValue());
    }

    /**
     * Creates the list on demand, so callers can add to the returned list and the items stay in
     * this variable.
     */
    public List<Variable> getList_value() {
        if (list_value == null) list_value = new LinkedList<>();
        return list_value;
    }

    public String getStr_value() {
        return str_value;
    }

    /**
     * The numeric value as a float: float_value for Float, int_value for Int, 0 otherwise.
     */
    public float getFloatValueFromType() {
        if (type == Type.Float) return float_value;
        // An int is widened to float, which is exact only up to 2^24; 16777217 comes back as
        // 16777216.0.
        if (type == Type.Int) return int_value;
        return 0;
    }

    public String getTypeInterpreter() {
        return getTypeInterpreter(type);
    }

    public String getTypeName() {
        return getTypeName(type);
    }

    /**
     * A copy with the same name and type. Vectors, quaternions, colors and lists are copied so the
     * copy can change without touching this one; engine objects are shared.
     */
    @Override
    public Variable clone() {
        // The cast selects the Type constructor among the overloads, and a null type skips the
        // empty values, so the copy starts bare.
        Variable v = new Variable(name, (Type) null);
        // type is set only after VariableUtils.copyValue runs. The vector, quaternion, color and
        // list fields are overwritten afterwards, so those four end up as copies whatever
        // copyValue put there.
        VariableUtils.copyValue(v, this);
        v.type = type;
        v.editableInNSE = editableInNSE;
        v.nonEditableNote = nonEditableNote;
        v.hideInProperties = hideInProperties;
        v.inspectorClass = inspectorClass;
        v.getFromFunction = getFromFunction;
        if (vector2_value != null) v.vector2_value = vector2_value.clone();
        if (vector3_value != null) v.vector3_value = vector3_value.clone();
        if (quaternion_value != null) v.quaternion_value = quaternion_value.clone();
        if (color_value != null) v.color_value = color_value.clone();
        // The list is rebuilt as a LinkedList whatever its original kind. Each item is cloned
        // recursively, so nested lists are copied in depth, and null items stay null.
        if (list_value != null) {
            v.list_value = new LinkedList<>();
            for (Variable item : list_value) v.list_value.add(item != null ? item.clone() : null);
        }
        return v;
    }

    /**
     * The parent code in InterpreterList under which this type's members are listed, or "" for
     * types with no members.
     */
    public static String getTypeInterpreter(Type type) {
        // Null returns "" before the switch. NULL, Int, Float, Boolean and GetFromFunction fall to
        // the default and also get "".
        if (type == null) return "";
        switch (type) {
            case ITsMagic: return InterpreterList.ITSMAGIC;
            // MeshRenderer is listed under InterpreterList.MODELREDENRER, in line with its
            // ModelRenderer keyword.
            case MeshRenderer: return InterpreterList.MODELREDENRER;
            case WorldController: return InterpreterList.WORLDCONTROLLER;
            case GameController: return InterpreterList.GAMECONTROLLER;
            case Console: return InterpreterList.CONSOLE;
            case Time: return InterpreterList.TIME;
            case Input: return InterpreterList.INPUT;
            case Key: return InterpreterList.KEY;
            case Touch: return InterpreterList.TOUCH;
            case Math: return InterpreterList.MATH;
            case Random: return InterpreterList.RANDOM;
            case Collision: return InterpreterList.COLLISION;
            case GameObject: return InterpreterList.GAMEOBJECT;
            case Transform: return InterpreterList.TRANSFORM;
            case Laser: return InterpreterList.LASER;
            case Ray: return InterpreterList.RAY;
            case LaserHit: return InterpreterList.LASERHIT;
            case Material: return InterpreterList.MATERIAL;
            case Color: return InterpreterList.COLOR;
            case Vector3: return InterpreterList.VECTOR3;
            case Vector2: return InterpreterList.VECTOR2;
            case Quaternion: return InterpreterList.QUATERNION;
            case List: return InterpreterList.LIST;
            case Rigidbody: return InterpreterList.RIGIDBODY;
            case StaticBody: return InterpreterList.STATICBODY;
            case Light: return InterpreterList.LIGHT;
            case VehiclePhysics: return InterpreterList.VEHICLEPHYSICS;
            case Camera: return InterpreterList.CAMERA;
            case SoundPlayer: return InterpreterList.SOUNDPLAYER;
            case UIProgressBar: return InterpreterList.UIPROGRESSBAR;
            case Axis: return InterpreterList.AXIS;
            case AnimationPlayer: return InterpreterList.ANIMATIONPLAYER;
            case File: return InterpreterList.FILE;
            case ForceField: return InterpreterList.FORCEFIELD;
            case AreaTrigger: return InterpreterList.AREATRIGGER;
            case WorldLightSettings: return InterpreterList.WORLDLIGHTSETTINGS;
            case UIAnchor: return InterpreterList.UIANCHOR;
            case UIRect: return InterpreterList.UIRECT;
            case NodeScript: return InterpreterList.NODESCRIPT;
            case UIText: return InterpreterList.UITEXT;
            case New: return InterpreterList.NEW;
            case SaveGame: return InterpreterList.SAVEGAME;
            case AsyncLoader: return InterpreterList.ASYNCLOADER;
            case HPOP: return InterpreterList.HPOP;
            case Collider: return InterpreterList.COLLIDER;
            case SkeletonBone: return InterpreterList.SKELETONBONE;
            case SoundListener: return InterpreterList.SOUNDLISTENER;
            case UIAspectRatio: return InterpreterList.UIASPECTRATIO;
            case UIController: return InterpreterList.UICONTROLLER;
            case UIEventListener: return InterpreterList.UIEVENTLISTENER;
            case UIImage: return InterpreterList.UIIMAGE;
            case UIJoystick: return InterpreterList.UIJOYSTICK;
            case VehicleWheel: return InterpreterList.VEHICLEWHEEL;
            case ObjectPhysics: return InterpreterList.OBJECTPHYSICS;
            case Vertex: return InterpreterList.VERTEX;
            case Directories: return InterpreterList.DIRECTORIES;
            case IOFile: return InterpreterList.IOFILE;
            case IOFileLoader: return InterpreterList.IOFILELOADER;
            case String: return InterpreterList.STRING;
            case MPlugin: return InterpreterList.MPLUGIN;
            case MLayout: return InterpreterList.MLAYOUT;
            case MImage: return InterpreterList.MIMAGE;
            default: return "";
        }
    }

    /**
     * The name a script declares this type with (see getAllVarNames), or the type's own name for
     * types scripts cannot declare.
     */
    public static String getTypeName(Type type) {
        // A null type gives the text "null".
        if (type == null) return "null";
        // Int gives "int" and MeshRenderer gives "ModelRenderer". Console, which scripts cannot
        // declare, gives "Console".
        String keyword = keywordOf(type);
        return keyword != null ? keyword : type.name();
    }

    /**
     * The type names a script can declare a variable with, e.g. "float x;" or "Vector3 v;".
     */
    public static Collection<? extends String> getAllVarNames() {
        // The order follows the Type declaration ("int", "float", "boolean", "String", "List" and
        // so on), and types that keywordOf maps to null are left out.
        List<String> names = new ArrayList<>();
        for (Type type : Type.values()) {
            String keyword = keywordOf(type);
            if (keyword != null) names.add(keyword);
        }
        return names;
    }

    /**
     * A new unnamed variable of the type a script declares with keyword, or null when keyword is
     * not a type name.
     */
    public static Variable createFromKeywordValue(String keyword) {
        // Null in gives null out.
        if (keyword == null) return null;
        for (Type type : Type.values()) {
            // Matching is case-sensitive and goes through keywordOf, so "int" gives an Int
            // variable holding 0 and "ModelRenderer" a MeshRenderer one, while "Int" and
            // "MeshRenderer" give null. ExpressionReducer.splitStatement calls this on a
            // statement's first word to tell a declaration such as float x = a + b; from an
            // assignment.
            if (keyword.equals(keywordOf(type))) return new Variable("", type);
        }
        return null;
    }

    /**
     * type must not be null, since a switch on null throws NullPointerException. getTypeName
     * checks for null first, and the other callers pass values from Type.values().
     */
    private static String keywordOf(Type type) {
        switch (type) {
            case Int: return "int";
            case Float: return "float";
            case Boolean: return "boolean";
            case MeshRenderer: return "ModelRenderer";
            // Scripts cannot declare these types. getAllVarNames omits them and
            // createFromKeywordValue never returns them, while getTypeName falls back to their own
            // names.
            case NULL: case GetFromFunction: case New: case ITsMagic: case WorldController:
            case GameController: case Console: case Time: case Input: case Math: case Random:
            case SaveGame: case Directories: case IOFileLoader: case MLayout: case MImage:
                return null;
            // Any other type, including one newly added to Type, is declarable under its exact
            // enum name.
            default: return type.name();
        }
    }
}
