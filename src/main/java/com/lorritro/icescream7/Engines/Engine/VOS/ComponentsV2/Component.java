package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkinJoint;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIController;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIInputDialog;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every V2 component. The defaults only keep the owner reference: start, update and
 * disabledUpdate store the object they run on, turnGarbage drops it. Subclasses pass their
 * serialized name to the constructor; deserialize uses it to rebuild the concrete class.
 */
public class Component implements Serializable {

    /**
     * The concrete class's name, written with the component so deserialize knows which class to
     * rebuild.
     */
    @Expose
    public String serializedName;
    /**
     * Read and written by scripts through enabledCD; networkDeserialize keeps the current value
     * when received data has no usable "enabled".
     */
    @Expose
    public boolean enabled = true;
    /**
     * Identifies the component among the packets of a multiplayer sync. Saved, so a component
     * keeps it across save and load, and created on first use.
     */
    @Expose
    private String componentNetworkGUID;

    /**
     * Refreshed by start, update and disabledUpdate; cleared by turnGarbage.
     */
    public transient GameObject gameObject;

    /**
     * Cached wrapper that toJAVARuntime creates once and returns on every later call.
     */
    private transient JAVARuntime.Component run;

    /**
     * Values returned by getType; the base class returns null instead of one of them.
     */
    public enum Type {
        ModelRenderer,
        SkinnedModelRenderer,
        Camera,
        Light,
        Collider,
        VehicleWheel,
        SoundPlayer,
        SoundListener,
        AnimationPlayer,
        HPOP,
        SkeletonBone,
        SkinJoint,
        Terrain,
        MPSync,
        UIRect,
        UIImage,
        UIText,
        UIAnchor,
        UIAspectRatio,
        UIController,
        UIEventListener,
        UIJoystick,
        UIProgressBar,
        UIInputDialog
    }

    /**
     * The name must equal a SERIALIZED_NAME that deserialize knows, or a saved copy of the
     * component loads as null.
     */
    public Component(String serializedName) {
        this.serializedName = serializedName;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Functions to override
    ///////////////////////////

    public void start(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        this.gameObject = gameObject;
    }

    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        this.gameObject = gameObject;
    }

    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        this.gameObject = gameObject;
    }

    public void reload() {
    }

    /**
     * Subclasses must override this method; the base has nothing to copy and returns null.
     */
    public Component clone(Engine engine, Context context) {
        return null;
    }

    public void turnGarbage(Engine engine, Context context) {
        // Only the owner reference is dropped; the rest of the component is left as it is.
        gameObject = null;
    }

    /**
     * JavaComponent shows its script class name instead.
     */
    public String getTittle() {
        return serializedName;
    }

    /**
     * Null for the base class; every concrete component reports its own type.
     */
    public Type getType() {
        return null;
    }

    public String getComponentNetworkGUID() {
        // Only filled while null, so a loaded component keeps its saved identifier and a new one
        // gets a fresh random one on first request.
        if (componentNetworkGUID == null) {
            componentNetworkGUID = UUID.randomUUID().toString();
        }
        return componentNetworkGUID;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JAVARUNTIME
    //////////////////

    public JAVARuntime.Component toJAVARuntime() {
        // JavaComponent overrides this and returns its script instance instead of a cached
        // wrapper.
        if (run == null) return run = new JAVARuntime.Component(this);
        return run;
    }

    /**
     * The script-facing "enabled" entry shared by the components' dictionaries: reads and writes
     * enabled on the component a Variable of the given type holds; name goes into the errors.
     */
    protected static CD enabledCD(final Variable.Type type, final String name) {
        return new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                // A Variable of any type other than the given one is treated like a null one.
                if (enter == null || enter.type != type || enter.getValue() == null) {
                    Core.console.LogError("Trying to get enable on a null " + name);
                    return null;
                }
                return new Variable("_nv", ((Component) enter.getValue()).enabled);
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if (enter == null || enter.type != type || enter.getValue() == null) {
                    Core.console.LogError("Trying to set enable on a null " + name);
                    return;
                }
                if (value == null || value.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + name + " with a null variable or a variable that are not Boolean");
                    return;
                }
                // A Boolean Variable without a value counts as false, and false is also written
                // back into that Variable.
                if (value.booolean_value == null) {
                    value.booolean_value = false;
                }
                ((Component) enter.getValue()).enabled = value.booolean_value;
            }
        });
    }

    /**
     * A script constructor without arguments: after "new" it returns what create makes, otherwise
     * null.
     */
    protected static CD constructorCD(String signature, Variable.Type type, final CallerInterface create) {
        return new CD(new Caller(signature, new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return create.call(pl);
                }
                return null;
            }
        }, 0, type));
    }

    ///////////////////////////////////////////////////////////////////////////
    // JSON Serializer
    /////////////////////

    /**
     * The exposed fields of the concrete class, serializedName included.
     */
    public JsonElement serialize(Context context) {
        // Gson skips transient fields, so gameObject and the cached wrapper are never written.
        Gson gson = Core.classExporter.getBuilder();
        return gson.toJsonTree(this);
    }

    /**
     * What a multiplayer sync sends for this component: its exposed fields, so the receiver can
     * rebuild it through deserialize when it does not have it yet. Unlike serialize, subclasses'
     * save steps (files written beside the component) do not run here.
     */
    public JsonElement networkSerialize(Context context) {
        Gson gson = Core.classExporter.getBuilder();
        return gson.toJsonTree(this);
    }

    /**
     * Applies the enabled flag of received data and returns the parsed object for subclasses to
     * read their own keys, or null when the data is not a JSON object.
     */
    public JSONObject networkDeserialize(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // With no readable boolean under "enabled", the current value stays.
            enabled = object.optBoolean("enabled", enabled);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the concrete component named by "serializedName". Camera and SoundPlayer go through
     * their own deserializers, which also restore their filter and effect lists. Text without a
     * name, or with an unknown one, returns null; text the class's adapter cannot read throws.
     */
    public static Component deserialize(String json) throws IOException {
        String name;
        try {
            // A missing "serializedName" and text that is not a JSON object both end in the catch
            // below.
            name = new JSONObject(json).getString("serializedName");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // These two are checked before classOf, which has no case for them.
        if (Camera.SERIALIZED_NAME.equals(name)) return Camera.deserialize(json);
        if (SoundPlayer.SERIALIZED_NAME.equals(name)) return SoundPlayer.deserialize(json);

        Class<? extends Component> type = classOf(name);
        if (type == null) {
            System.out.println("Unknown component type " + name);
            return null;
        }
        Gson gson = Core.classExporter.getBuilder();
        // Transient fields come back unset, so gameObject stays null until start or update runs.
        return gson.getAdapter(type).fromJson(json);
    }

    private static Class<? extends Component> classOf(String name) {
        // Java only accepts constant case labels, so each SERIALIZED_NAME must be a compile-time
        // constant, and two components sharing a name will not compile. A new component type needs
        // a case here.
        switch (name) {
            case ModelRenderer.SERIALIZED_NAME: return ModelRenderer.class;
            case SkinnedModelRenderer.SERIALIZED_NAME: return SkinnedModelRenderer.class;
            case Light.SERIALIZED_NAME: return Light.class;
            case HPOP.SERIALIZED_NAME: return HPOP.class;
            case MPSync.SERIALIZED_NAME: return MPSync.class;
            case Terrain.SERIALIZED_NAME: return Terrain.class;
            case UIRect.SERIALIZED_NAME: return UIRect.class;
            case UIImage.SERIALIZED_NAME: return UIImage.class;
            case UIProgressBar.SERIALIZED_NAME: return UIProgressBar.class;
            case UIInputDialog.SERIALIZED_NAME: return UIInputDialog.class;
            case Collider.SERIALIZED_NAME: return Collider.class;
            case VehicleWheel.SERIALIZED_NAME: return VehicleWheel.class;
            case SoundListener.SERIALIZED_NAME: return SoundListener.class;
            case AnimationPlayer.SERIALIZED_NAME: return AnimationPlayer.class;
            case SkeletonBone.SERIALIZED_NAME: return SkeletonBone.class;
            case SkinJoint.SERIALIZED_NAME: return SkinJoint.class;
            case UIText.SERIALIZED_NAME: return UIText.class;
            case UIAnchor.SERIALIZED_NAME: return UIAnchor.class;
            case UIAspectRatio.SERIALIZED_NAME: return UIAspectRatio.class;
            case UIController.SERIALIZED_NAME: return UIController.class;
            case UIEventListener.SERIALIZED_NAME: return UIEventListener.class;
            case UIJoystick.SERIALIZED_NAME: return UIJoystick.class;
            case JavaComponent.SERIALIZED_NAME: return JavaComponent.class;
        }
        return null;
    }
}
