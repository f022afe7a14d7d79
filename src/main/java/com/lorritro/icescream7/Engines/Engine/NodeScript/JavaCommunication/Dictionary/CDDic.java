/*
 * Resolves NodeScript member references to CD entries held in per-class static dictionary arrays.
 * init is the setup step. It calls initInterpreteList on each script-facing class in a fixed
 * order, then hands New the combined constructors gathered by getConstructors. A full name such as
 * "13.x" is split at its first dot. getListFromParent maps the code before the dot to one class's
 * dictionary through the InterpreterList codes, and getFromList scans that dictionary for the part
 * after the dot. getCaller, getCDType and getChildCDs build on these lookups to return an entry's
 * caller, its type name, or every entry of a parent as search results.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary;

import com.lorritro.icescream7.Core.Components.Console.Console;
import com.lorritro.icescream7.Core.Components.GameController.GameController;
import com.lorritro.icescream7.Core.Components.PluginController.Controllers.MPlugin;
import com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects.MHLayout;
import com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects.MImage;
import com.lorritro.icescream7.Core.Components.WorldController.WorldController;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.Directories;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.IOFileLoader;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ITsMagic;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicFile;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicList;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.MagicString;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.New;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Animation;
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
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.RayDirection;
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
import com.lorritro.icescream7.Engines.Engine.VOS.SaveGame.SaveGame;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.Engines.Input.Input;
import com.lorritro.icescream7.Engines.Input.VOS.Axis;
import com.lorritro.icescream7.Engines.Input.VOS.Key;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.lorritro.icescream7.Engines.Utils.AsyncLoader.AsyncLoader;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.RandomF;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method is static and reads the dictionary or constructors
 * fields of the classes it names.
 */
public class CDDic {

    /**
     * Concatenates each listed class's constructors collection into one array, in the order of the
     * addAll calls below. Each collection is read at call time, so the result reflects whatever
     * the classes hold when this runs. addAll throws NullPointerException if any of them is null.
     */
    public static CD[] getConstructors(){
        // ArrayList keeps insertion order and allows duplicates, so an entry contributed twice
        // appears twice in the result.
        List<CD> cdList = new ArrayList<>();
        cdList.addAll(SaveGame.constructors);
        cdList.addAll(Key.constructors);
        cdList.addAll(Axis.constructors);
        cdList.addAll(Touch.constructors);
        cdList.addAll(Mathf.constructors);
        cdList.addAll(RandomF.constructors);
        cdList.addAll(Collision.constructors);
        cdList.addAll(GameObject.constructors);
        cdList.addAll(Transform.constructors);
        cdList.addAll(Laser.constructors);
        cdList.addAll(Ray.constructors);
        cdList.addAll(RayDirection.constructors);
        cdList.addAll(LaserHit.constructors);
        cdList.addAll(Material.constructors);
        cdList.addAll(ColorINT.constructors);
        cdList.addAll(Vector3.constructors);
        cdList.addAll(Vector2.constructors);
        cdList.addAll(Quaternion.constructors);
        cdList.addAll(MagicList.constructors);
        cdList.addAll(MagicFile.constructors);
        cdList.addAll(LigthSettings.constructors);
        cdList.addAll(Rigidbody.constructors);
        cdList.addAll(Staticbody.constructors);
        cdList.addAll(ForceField.constructors);
        cdList.addAll(AreaTrigger.constructors);
        cdList.addAll(ModelRenderer.constructors);
        cdList.addAll(Light.constructors);
        cdList.addAll(VehiclePhysics.constructors);
        cdList.addAll(VehicleWheel.constructors);
        cdList.addAll(Camera.constructors);
        cdList.addAll(SoundPlayer.constructors);
        cdList.addAll(AnimationPlayer.constructors);
        cdList.addAll(Animation.constructors);
        cdList.addAll(AsyncLoader.constructors);
        cdList.addAll(UIProgressBar.constructors);
        cdList.addAll(UIRect.constructors);
        cdList.addAll(UIAnchor.constructors);
        cdList.addAll(UIText.constructors);
        cdList.addAll(HPOP.constructors);
        cdList.addAll(Collider.constructors);
        cdList.addAll(SkeletonBone.constructors);
        cdList.addAll(SoundListener.constructors);
        cdList.addAll(UIAspectRatio.constructors);
        cdList.addAll(UIController.constructors);
        cdList.addAll(UIEventListener.constructors);
        cdList.addAll(UIImage.constructors);
        cdList.addAll(UIJoystick.constructors);
        cdList.addAll(Vertex.constructors);
        cdList.addAll(ObjectPhysics.constructors);
        cdList.addAll(IOFile.constructors);

        // Sizing the array exactly to cdList.size() lets toArray fill and return this same array
        // rather than allocate another; an empty list gives a zero-length array, not null.
        CD[] dictionary = new CD[cdList.size()];
        return cdList.toArray(dictionary);
    }

    /**
     * Calls each class's initInterpreteList once, grouped by the comments below; the order of the
     * calls here is the order those classes are set up in.
     */
    public static void init(){
        //Init global constructors
        MagicString.initInterpreteList();
        ITsMagic.initInterpreteList();
        WorldController.initInterpreteList();
        Directories.initInterpreteList();
        IOFileLoader.initInterpreteList();
        GameController.initInterpreteList();
        Console.initInterpreteList();
        Time.initInterpreteList();
        Input.initInterpreteList();
        SaveGame.initInterpreteList();

        //Init sub classes
        Key.initInterpreteList();
        Axis.initInterpreteList();
        Touch.initInterpreteList();
        Mathf.initInterpreteList();
        RandomF.initInterpreteList();
        Collision.initInterpreteList();
        GameObject.initInterpreteList();
        Transform.initInterpreteList();
        Laser.initInterpreteList();
        Ray.initInterpreteList();
        RayDirection.initInterpreteList();
        LaserHit.initInterpreteList();
        Material.initInterpreteList();
        ColorINT.initInterpreteList();

        //Init object types
        Vector3.initInterpreteList();
        Vector2.initInterpreteList();
        Quaternion.initInterpreteList();

        //Init other object type constructors
        MagicList.initInterpreteList();
        MagicFile.initInterpreteList();
        LigthSettings.initInterpreteList();

        Rigidbody.initInterpreteList();
        Staticbody.initInterpreteList();
        ForceField.initInterpreteList();
        AreaTrigger.initInterpreteList();
        ModelRenderer.initInterpreteList();
        Light.initInterpreteList();
        VehiclePhysics.initInterpreteList();
        VehicleWheel.initInterpreteList();
        Camera.initInterpreteList();
        SoundPlayer.initInterpreteList();
        AnimationPlayer.initInterpreteList();
        Animation.initInterpreteList();
        AsyncLoader.initInterpreteList();
        // MPlugin and MHLayout are set up here but contribute nothing to getConstructors, whose
        // list does not include them.
        MPlugin.initInterpreteList();
        MHLayout.initInterpreteList();
        UIProgressBar.initInterpreteList();
        UIRect.initInterpreteList();
        UIAnchor.initInterpreteList();
        UIText.initInterpreteList();
        HPOP.initInterpreteList();
        Collider.initInterpreteList();
        SkeletonBone.initInterpreteList();
        SoundListener.initInterpreteList();
        NodeScript.initInterpreteList();
        UIAspectRatio.initInterpreteList();
        UIController.initInterpreteList();
        UIEventListener.initInterpreteList();
        UIImage.initInterpreteList();
        UIJoystick.initInterpreteList();
        Vertex.initInterpreteList();
        ObjectPhysics.initInterpreteList();
        IOFile.initInterpreteList();


        // Runs after every other initInterpreteList call, so getConstructors reads each class's
        // constructors list in the state those calls left it. Moving it earlier could pass New
        // whatever those lists held before setup.
        New.initInterpreteList(getConstructors());
    }

    /**
     * Returns the first entry whose name equals the given name, scanning in array order, so with
     * duplicate names the earlier entry wins. A null list or no match gives null. An entry with a
     * null name throws NullPointerException when reached. Example: entries named a, b, b searched
     * for b return the entry at index 1.
     */
    public static CD getFromList(CD[] list, String name){
        if(list != null){
            for(CD cd: list){
                if(cd.name.equals(name)){
                    return cd;
                }
            }
        }
        return null;
    }

    /**
     * Maps a parent code from InterpreterList to that class's static dictionary array by testing
     * the codes one by one. Because the constant is the receiver of equals, a null parent matches
     * nothing instead of throwing. The array returned is the static field itself, so writing into
     * it changes every later lookup. Example: "21" returns Vector3.dictionary.
     */
    public static CD[] getListFromParent(String parent){
        if(InterpreterList.ITSMAGIC.equals(parent)) return ITsMagic.dictionary;
        if(InterpreterList.WORLDCONTROLLER.equals(parent)) return WorldController.dictionary;
        if(InterpreterList.GAMECONTROLLER.equals(parent)) return GameController.dictionary;
        if(InterpreterList.CONSOLE.equals(parent)) return Console.dictionary;
        if(InterpreterList.TIME.equals(parent)) return Time.dictionary;
        if(InterpreterList.INPUT.equals(parent)) return Input.dictionary;
        if(InterpreterList.NEW.equals(parent)) return New.dictionary;
        if(InterpreterList.SAVEGAME.equals(parent)) return SaveGame.dictionary;
        if(InterpreterList.KEY.equals(parent)) return Key.dictionary;
        if(InterpreterList.AXIS.equals(parent)) return Axis.dictionary;
        if(InterpreterList.TOUCH.equals(parent)) return Touch.dictionary;
        if(InterpreterList.MATH.equals(parent)) return Mathf.dictionary;
        if(InterpreterList.RANDOM.equals(parent)) return RandomF.dictionary;
        if(InterpreterList.COLLISION.equals(parent)) return Collision.dictionary;
        if(InterpreterList.GAMEOBJECT.equals(parent)) return GameObject.dictionary;
        if(InterpreterList.TRANSFORM.equals(parent)) return Transform.dictionary;
        if(InterpreterList.LASER.equals(parent)) return Laser.dictionary;
        if(InterpreterList.RAY.equals(parent)) return Ray.dictionary;
        if(InterpreterList.LASERHIT.equals(parent)) return LaserHit.dictionary;
        if(InterpreterList.MATERIAL.equals(parent)) return Material.dictionary;
        if(InterpreterList.COLOR.equals(parent)) return ColorINT.dictionary;
        if(InterpreterList.VECTOR3.equals(parent)) return Vector3.dictionary;
        if(InterpreterList.VECTOR2.equals(parent)) return Vector2.dictionary;
        if(InterpreterList.QUATERNION.equals(parent)) return Quaternion.dictionary;
        if(InterpreterList.LIST.equals(parent)) return MagicList.dictionary;
        if(InterpreterList.FILE.equals(parent)) return MagicFile.dictionary;
        if(InterpreterList.RIGIDBODY.equals(parent)) return Rigidbody.dictionary;
        if(InterpreterList.STATICBODY.equals(parent)) return Staticbody.dictionary;
        if(InterpreterList.MODELREDENRER.equals(parent)) return ModelRenderer.dictionary;
        if(InterpreterList.LIGHT.equals(parent)) return Light.dictionary;
        if(InterpreterList.VEHICLEPHYSICS.equals(parent)) return VehiclePhysics.dictionary;
        if(InterpreterList.VEHICLEWHEEL.equals(parent)) return VehicleWheel.dictionary;
        if(InterpreterList.CAMERA.equals(parent)) return Camera.dictionary;
        if(InterpreterList.SOUNDPLAYER.equals(parent)) return SoundPlayer.dictionary;
        if(InterpreterList.MPLUGIN.equals(parent)) return MPlugin.dictionary;
        if(InterpreterList.MIMAGE.equals(parent)) return MImage.dictionary;
        if(InterpreterList.MLAYOUT.equals(parent)) return MHLayout.dictionary;
        if(InterpreterList.RAYDIRECTION.equals(parent)) return RayDirection.dictionary;
        if(InterpreterList.UIPROGRESSBAR.equals(parent)) return UIProgressBar.dictionary;
        if(InterpreterList.ANIMATIONPLAYER.equals(parent)) return AnimationPlayer.dictionary;
        if(InterpreterList.ANIMATION.equals(parent)) return Animation.dictionary;
        if(InterpreterList.ASYNCLOADER.equals(parent)) return AsyncLoader.dictionary;
        if(InterpreterList.FORCEFIELD.equals(parent)) return ForceField.dictionary;
        if(InterpreterList.AREATRIGGER.equals(parent)) return AreaTrigger.dictionary;
        if(InterpreterList.WORLDLIGHTSETTINGS.equals(parent)) return LigthSettings.dictionary;
        if(InterpreterList.UIANCHOR.equals(parent)) return UIAnchor.dictionary;
        if(InterpreterList.UIRECT.equals(parent)) return UIRect.dictionary;
        if(InterpreterList.UITEXT.equals(parent)) return UIText.dictionary;
        if(InterpreterList.NODESCRIPT.equals(parent)) return NodeScript.dictionary;
        if(InterpreterList.HPOP.equals(parent)) return HPOP.dictionary;
        if(InterpreterList.COLLIDER.equals(parent)) return Collider.dictionary;
        if(InterpreterList.SKELETONBONE.equals(parent)) return SkeletonBone.dictionary;
        if(InterpreterList.SOUNDLISTENER.equals(parent)) return SoundListener.dictionary;
        if(InterpreterList.UIASPECTRATIO.equals(parent)) return UIAspectRatio.dictionary;
        if(InterpreterList.UICONTROLLER.equals(parent)) return UIController.dictionary;
        if(InterpreterList.UIEVENTLISTENER.equals(parent)) return UIEventListener.dictionary;
        if(InterpreterList.UIIMAGE.equals(parent)) return UIImage.dictionary;
        if(InterpreterList.UIJOYSTICK.equals(parent)) return UIJoystick.dictionary;
        if(InterpreterList.OBJECTPHYSICS.equals(parent)) return ObjectPhysics.dictionary;
        if(InterpreterList.VERTEX.equals(parent)) return Vertex.dictionary;
        if(InterpreterList.DIRECTORIES.equals(parent)) return Directories.dictionary;
        if(InterpreterList.IOFILE.equals(parent)) return IOFile.dictionary;
        if(InterpreterList.IOFILELOADER.equals(parent)) return IOFileLoader.dictionary;
        if(InterpreterList.STRING.equals(parent)) return MagicString.dictionary;

        // An unknown code ends here, including null or a padded form like "021" for "21". The
        // error is logged and the caller receives null, which getFromList and getChildCDs both
        // treat as an empty dictionary.
        Core.console.LogError("Interpreter fatal error: could not find parent with name " + parent);
        return null;
    }

    /**
     * Resolves a full name to its CD, or null when the name has no dot, the parent code is
     * unknown, or the child is absent. Only the unknown-parent case logs an error. A null name
     * throws NullPointerException at contains.
     */
    public static CD getCDWithName(String name){
        // Full names have the form "parent.child"
        if(name.contains(".")){
            // Splits at the first dot only: "13.a.b" gives parent "13" and child "a.b", so the
            // child part may itself contain dots and is matched whole. ".x" gives an empty parent,
            // which matches no code and is logged.
            String parent = name.substring(0, name.indexOf("."));
            String child = name.substring(name.indexOf(".") + 1);
            // An unknown parent and an absent child both come back as null here; only the logged
            // error tells them apart.
            return getFromList(getListFromParent(parent), child);
        }
        return null;
    }

    /**
     * Returns the caller of the entry named by fullname, or null when getCDWithName finds nothing,
     * so a caller must check for null before using the result.
     */
    public static Caller getCaller(String fullname){
        CD cd = getCDWithName(fullname);
        if(cd != null){
            return cd.caller;
        }
        else return null;
    }

    /**
     * Returns the entry's type converted by Variable.getTypeInterpreter, or an empty string when
     * the name does not resolve. The empty string is the not-found signal here, unlike the null
     * returned by the other lookups.
     */
    public static String getCDType(String fullname){
        CD cd = getCDWithName(fullname);
        if(cd != null){
            return Variable.getTypeInterpreter(cd.type);
        }
        else return "";
    }

    /**
     * Lists every entry of one parent as search results in dictionary order, passing the entry
     * name for both of the first two constructor arguments along with its type. An unknown parent
     * yields an empty list after getListFromParent logs its error, never null.
     */
    public static List<CDSearchResult> getChildCDs(String parent){
        List<CDSearchResult> list = new ArrayList<>();
        CD[] childs = CDDic.getListFromParent(parent);
        if(childs != null) {
            for (CD child : childs) {
                list.add(new CDSearchResult(child.name, child.name, child.type));
            }
        }
        return list;
    }

}
