package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Components;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Packet;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The V2 components of one object. appendComponent and removeComponent are queued and applied at
 * the start of the next update, so the list never changes while it is being iterated.
 */
public class ObjectComponents implements Serializable {

    /**
     * Single calls on this list are synchronized; iterating it needs a lock on the list itself.
     */
    private List<Component> components = Collections.synchronizedList(new ArrayList<Component>());
    private transient List<Component> toAdd = Collections.synchronizedList(new LinkedList<Component>());
    private transient List<Component> toRemove = Collections.synchronizedList(new LinkedList<Component>());
    /**
     * Components whose start already ran; each gets start once, on its first enabled update.
     */
    private transient Map<Component, Boolean> started = Collections.synchronizedMap(new IdentityHashMap<Component, Boolean>());

    public ObjectComponents() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // UPDATE
    ////////////////////

    /**
     * An enabled component gets start on its first update and update afterwards; a disabled one
     * gets disabledUpdate.
     */
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        runSchedules(engine, context);
        for (int i = 0; i < components.size(); i++) {
            Component component = components.get(i);
            if (component == null) continue;
            if (component.enabled) {
                // The first enabled frame runs start only; update begins on the frame after.
                if (started.containsKey(component)) {
                    component.update(gameObject, engine, context, isEditor);
                } else {
                    // Marked before start runs, so start is not retried if it throws.
                    started.put(component, true);
                    component.start(gameObject, engine, context, isEditor);
                }
            } else {
                // A component that was never started still gets disabledUpdate; its start waits
                // until it is enabled.
                component.disabledUpdate(gameObject, engine, context, isEditor);
            }
        }
    }

    /**
     * For an object that is disabled: every component gets disabledUpdate.
     */
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        runSchedules(engine, context);
        for (int i = 0; i < components.size(); i++) {
            Component component = components.get(i);
            if (component != null) component.disabledUpdate(gameObject, engine, context, isEditor);
        }
    }

    /**
     * Applies the queued adds and removes; a removed component is turned to garbage.
     */
    public void runSchedules(Engine engine, Context context) {
        // Removes run before adds, so a component queued for both in one frame is dropped and
        // never added.
        if (!toRemove.isEmpty()) {
            for (Component component : new ArrayList<>(toRemove)) {
                // The non-short-circuit | takes the component out of both lists. Only a component
                // found in one of them is turned to garbage; removing an unknown one does nothing.
                if (components.remove(component) | toAdd.remove(component)) {
                    started.remove(component);
                    component.turnGarbage(engine, context);
                }
            }
            toRemove.clear();
        }
        if (!toAdd.isEmpty()) {
            for (Component component : new ArrayList<>(toAdd)) {
                // A component already in the list is not added twice.
                if (!components.contains(component)) components.add(component);
            }
            toAdd.clear();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC FUNCTIONS
    //////////////////////

    public List<Component> getComponentsList() {
        return components;
    }

    public void appendComponent(Component component) {
        if (component != null) toAdd.add(component);
    }

    public void removeComponent(Component component) {
        if (component != null) toRemove.add(component);
    }

    public void removeNulls() {
        components.removeAll(Collections.singleton(null));
    }

    /**
     * The first component of the given type, or null.
     */
    public Component findComponent(Component.Type type) {
        // Iterating a synchronized list needs the list's own lock, or a concurrent change can
        // break the loop.
        synchronized (components) {
            for (Component component : components) {
                if (component != null && component.getType() == type) return component;
            }
        }
        return null;
    }

    public ArrayList<Component> findComponents(Component.Type type) {
        ArrayList<Component> found = new ArrayList<>();
        synchronized (components) {
            for (Component component : components) {
                if (component != null && component.getType() == type) found.add(component);
            }
        }
        return found;
    }

    /**
     * Calls the public method of this name on each component's runtime side: with the argument
     * when it takes one parameter that accepts it, or with none. Components without such a method
     * are skipped.
     */
    public void callFunction(Object argument, String function) {
        // A snapshot is used, so components added or removed during the calls do not affect the
        // loop. A no-argument method and a one-argument method with this name are both invoked. A
        // failure in one is printed and the rest still run.
        for (Component component : new ArrayList<>(components)) {
            if (component == null) continue;
            Object runtime = component.toJAVARuntime();
            if (runtime == null) continue;
            for (Method method : runtime.getClass().getMethods()) {
                if (!method.getName().equals(function)) continue;
                Class<?>[] params = method.getParameterTypes();
                try {
                    if (params.length == 0) {
                        method.invoke(runtime);
                    } else if (params.length == 1 && argument != null && params[0].isInstance(argument)) {
                        method.invoke(runtime, argument);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Components whose clone returns null are left out of the copy.
     */
    public ObjectComponents clone(Engine engine, Context context) {
        ObjectComponents cloned = new ObjectComponents();
        // The copy has its own started map, so each cloned component gets start again.
        for (Component component : new ArrayList<>(components)) {
            if (component == null) continue;
            Component c = component.clone(engine, context);
            if (c != null) cloned.components.add(c);
        }
        return cloned;
    }

    /**
     * Only components already in the list are turned to garbage; pending adds are dropped without
     * it.
     */
    public void turnGarbage(Engine engine, Context context) {
        for (Component component : new ArrayList<>(components)) {
            if (component != null) component.turnGarbage(engine, context);
        }
        components.clear();
        toAdd.clear();
        toRemove.clear();
        started.clear();
    }

    ///////////////////////////////////////////////////////////////////////////
    // MULTIPLAYER
    //////////////////

    /**
     * Adds one Component packet per component that has network data, carrying the object's GUID
     * ("oguid"), the component's network GUID ("cguid") and its data ("co"), as MPSync.loadPacket
     * reads them.
     */
    public ArrayList<Packet> networkSerialize(ArrayList<Packet> packets, MPSync mpSync, GameObject gameObject) {
        for (Component component : new ArrayList<>(components)) {
            if (component == null) continue;
            JsonElement data = component.networkSerialize(null);
            if (data == null) continue;
            JsonObject object = new JsonObject();
            object.addProperty("oguid", gameObject.getGuid().getINSTANCE_GUID());
            object.addProperty("cguid", component.getComponentNetworkGUID());
            // The data goes in as a JSON string, not a nested object, e.g. "co":"{\"x\":1}".
            object.addProperty("co", data.toString());
            Packet packet = mpSync.newPacket(Packet.Type.Component);
            packet.setData(object.toString());
            packets.add(packet);
        }
        return packets;
    }

    ///////////////////////////////////////////////////////////////////////////
    // JSON Serializer
    /////////////////////

    /**
     * Each component is written through its own serialize under "components"; one that serializes
     * to null is left out.
     */
    public JsonElement serialize(Context context) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        for (Component component : new ArrayList<>(components)) {
            if (component == null) continue;
            JsonElement element = component.serialize(context);
            if (element != null) array.add(element);
        }
        object.add("components", array);
        return object;
    }

    /**
     * Rebuilds each entry of "components" through Component.deserialize, skipping those that come
     * back null or cannot be read, and links them to gameObject. With loadJavaComponents, Java components look up
     * their script class now; otherwise they do so on their first start or update.
     */
    public static ObjectComponents deserialize(String json, GameObject gameObject, boolean loadJavaComponents) {
        ObjectComponents objectComponents = new ObjectComponents();
        try {
            // Missing or malformed JSON yields an empty set. A bad entry stops the loop but keeps
            // the entries read before it.
            JSONArray array = new JSONObject(json).getJSONArray("components");
            for (int i = 0; i < array.length(); i++) {
                Component component = null;
                try {
                    component = Component.deserialize(array.getJSONObject(i).toString());
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (component != null) {
                    // Entries go straight into the list, skipping the add queue, so findComponent
                    // sees them at once and gameObject is set here.
                    component.gameObject = gameObject;
                    if (loadJavaComponents && component instanceof JavaComponent) ((JavaComponent) component).searchClass();
                    objectComponents.components.add(component);
                }
            }
        } catch (JSONException e) {
        }
        return objectComponents;
    }
}
