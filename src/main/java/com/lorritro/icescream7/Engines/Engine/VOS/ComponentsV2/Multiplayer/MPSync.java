/*
 * Keeps a tree of game objects in step across multiplayer peers, rooted at the object that carries
 * this component. While its object is its own masterParent, the component joins the static
 * Multiplayer sync list, and the isOnMP flag makes sure it is added or removed only once per
 * change. On the owning side, sync() turns the root, its components and all live descendants into
 * packets stamped with the root's GUID. On the receiving side, response() applies those packets by
 * finding or creating objects and components by GUID, then prunes any children and components the
 * packets no longer list.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Multiplayer;

import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Packet;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A component whose isMine flag splits it into two roles: a local owner that produces packets, and
 * a remote copy, made by spawnMPSyncParent, that only consumes them.
 */
public class MPSync extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "MPSync";

    @Override
    public void start(GameObject gameObject, Engine engine, Context ctx, boolean isEngineInEditorMode) {
        super.start(gameObject, engine, ctx, isEngineInEditorMode);
        // Only a root object, one that is its own masterParent, takes part. If gameObject is null
        // or the object has been parented under another, it leaves the sync list.
        if (gameObject != null && gameObject.masterParent == gameObject) {
            if (!isOnMP){
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.addSync(this);
                isOnMP = true;
            }
        } else {
            if (isOnMP) {
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context ctx, boolean isEngineInEditorMode) {
        super.update(gameObject, engine, ctx, isEngineInEditorMode);
        if (gameObject != null && gameObject.masterParent == gameObject) {
            if (!isOnMP){
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.addSync(this);
                isOnMP = true;
            }
        } else {
            if (isOnMP) {
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context ctx, boolean isEngineInEditorMode) {
        // A disabled component leaves the sync list and clears isOnMP, so update re-adds it once
        // it is enabled again.
        super.disabledUpdate(gameObject, engine, ctx, isEngineInEditorMode);
        if (isOnMP){
            com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.removeSync(this);
            isOnMP = false;
        }
    }

    /**
     * Mirrors whether this instance is currently in the Multiplayer sync list, so repeated checks
     * do not call addSync or removeSync twice.
     */
    public boolean isOnMP = false;

    @Expose
    public boolean InterpolateTransform = true;

    public MPSync(){
        super(SERIALIZED_NAME);
    }

    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * Output buffer that generateData clears and refills. sync returns this same list, so a
     * caller's reference sees its contents replaced on the next sync.
     */
    private ArrayList<Packet> packets = new ArrayList<>();

    /**
     * Returns packets only when this side owns the object and the object is live. Remote copies
     * get null, and a garbage object also unregisters itself from the sync list.
     */
    public ArrayList<Packet> sync(){
        if (ObjectUtils.notGarbage(gameObject)) {
            if (isMine) {
                generateData();
                return packets;
            }
        } else {
            if (isOnMP){
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
        return null;
    }

    /**
     * Every packet is loaded first, so objects and components that are new this round already
     * exist before pruning. Pruning then starts at each child of the root; the root itself is
     * never checked.
     */
    public void response(ArrayList<Packet> packets){
        for(Packet packet : packets){
            loadPacket(packet);
        }

        //Clean Garbage
        for(GameObject object : gameObject.getChildren()) {
            validateObject(object, packets);
        }
    }

    /**
     * newPacket stamps each packet with the root's instance GUID, so this comparison picks out
     * every packet sent by the matching MPSync on another peer.
     */
    public boolean packetMatch(Packet packet){
        if (ObjectUtils.notGarbage(gameObject)) {
            if (getGuidString().equals(packet.getMpSyncGUID())) {
                return true;
            }
        } else {
            if (isOnMP) {
                com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer.removeSync(this);
                isOnMP = false;
            }
        }
        return false;
    }

    /**
     * Packet order is the root object, then the root's components, then descendants depth-first.
     * For root R with child C and grandchild D, the order is R, R's components, C, C's components,
     * D, D's components. Each step has its own try, so a failure keeps the packets already added.
     */
    public void generateData(){
        packets.clear();
        if (ObjectUtils.notGarbage(gameObject)) {

            try {
                Packet objPacket = newPacket(Packet.Type.GameObject); // GameObject Type
                JsonObject data = new JsonObject(); // New JsonObject
                data.addProperty("tr", gameObject.transform.networkSerialize()); // Serialize the transform
                data.addProperty("en", gameObject.enabled); // Serialize GameObject Enable
                data.addProperty("oguid", gameObject.getGuid().getINSTANCE_GUID()); // Unique Object Guid
                // An empty parent GUID marks the root, and loadPacket attaches such an object
                // directly under the receiving MPSync's object.
                data.addProperty("op", ""); //Object Parent -- HERE OBJECT IS == PARENT
                objPacket.setData(data.toString()); // Allocate Data String
                packets.add(objPacket);
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                // The component list serializer receives the buffer and returns a list, which
                // replaces the field.
                packets = gameObject.getObjectComponents().networkSerialize(packets, this, gameObject);
            } catch (Exception e){
                e.printStackTrace();
            }

            if (gameObject != null) {
                generateChildData(gameObject);
            }
        }
    }

    /**
     * Recursive walk. A child judged garbage is skipped along with its whole subtree, so none of
     * its descendants are sent.
     */
    public void generateChildData(GameObject parent){
        if (parent != null) {
            if (parent.getChildren() == null) return;
            for (GameObject object : parent.getChildren()) {
                if (ObjectUtils.notGarbage(object)) {
                    try {
                        Packet objPacket = newPacket(Packet.Type.GameObject); // GameObject Type
                        JsonObject data = new JsonObject(); // New JsonObject
                        data.addProperty("tr", object.transform.networkSerialize()); // Serialize the transform
                        data.addProperty("en", object.enabled); // Serialize GameObject Enable
                        data.addProperty("oguid", object.getGuid().getINSTANCE_GUID()); // Unique Object Guid
                        // Holds the direct parent's GUID. The parent's packet was added earlier in
                        // the list, so when the receiver loads packets in order, it can find the
                        // parent by this GUID.
                        data.addProperty("op", parent.getGuid().getINSTANCE_GUID()); //Object Parent
                        objPacket.setData(data.toString()); // Allocate Data String
                        packets.add(objPacket);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        packets = object.getObjectComponents().networkSerialize(packets, this, object);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    generateChildData(object);
                }
            }
        }
    }

    /**
     * Packets whose data fails JSONValidate are ignored. JSON errors inside a packet are caught,
     * so the rest of response still runs.
     */
    public void loadPacket(Packet packet){
        try {
            if (JSONValidate.isJsonValid(packet.getData())) {
                if (packet.getType() == Packet.Type.GameObject) {
                    //GameObject Packet
                    JSONObject tempJsonObject = new JSONObject(packet.getData());
                    // Caching the parsed JSON on the packet lets validateObject reuse it instead
                    // of parsing again.
                    packet.tempJsonObject = tempJsonObject;

                    //Extract Values
                    String objGUID = tempJsonObject.getString("oguid");
                    String objParentGUID = tempJsonObject.getString("op");

                    //Check GUID against Child Array
                    //Update or Instantiate Object that fit parameters

                    GameObject obj = findObjectWithGUID(objGUID);
                    // The lookup covers the root and all its descendants. An unknown GUID creates
                    // a new object carrying the sender's GUID, so later packets update it instead
                    // of spawning another.
                    if (obj == null) {
                        obj = new GameObject(new Transform("spawning object"));
                        obj.getGuid().setINSTANCE_GUID(objGUID);
                        if (objParentGUID == null || objParentGUID.isEmpty()){
                            gameObject.Instantiate(obj, gameObject);
                        } else {
                            // A non-empty parent GUID is looked up in the same tree. Because
                            // parents come before children in the packet order, the parent
                            // normally exists already.
                            GameObject parent = findObjectWithGUID(objParentGUID);
                            if (parent != null) {
                                gameObject.Instantiate(obj, parent);
                            }
                        }
                    }

                    //Process Transform
                    obj.transform.networkDeserialize(tempJsonObject.getString("tr"), InterpolateTransform);

                    //Process Enable
                    obj.enabled = tempJsonObject.getBoolean("en");

                } else if (packet.getType() == Packet.Type.Component) {
                    //Component Packet
                    JSONObject tempJsonObject = new JSONObject(packet.getData());
                    packet.tempJsonObject = tempJsonObject;

                    //Extract Values
                    String objGUID = tempJsonObject.getString("oguid");
                    // Component packets carry the owner object's GUID, the component's network
                    // GUID, and its serialized state under "co".
                    String compGUID = tempJsonObject.getString("cguid");
                    String compData = tempJsonObject.getString("co");

                    //Find Object
                    GameObject obj = findObjectWithGUID(objGUID);
                    if (obj != null) {

                        //For Each Component
                        boolean found = false;
                        // Components are matched by network GUID. The first match receives the
                        // data, and the search stops there.
                        for (Component component : obj.getObjectComponents().getComponentsList()) {
                            if (component != null) {
                                //LOCATE COMPONENT
                                if (component.getComponentNetworkGUID().equals(compGUID)) {
                                    //Validate Data & Deserialize
                                    component.networkDeserialize(compData);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        //Create the component
                        if (!found) {
                            //Get Type => Create => Deserialize
                            Component component = Component.deserialize(compData);
                            // When no component matches, a new one is built from the same data,
                            // given its network state, and appended straight to the object's list.
                            if (component != null) {
                                component.networkDeserialize(compData);

                                //Add
                                obj.getObjectComponents().getComponentsList().add(component);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An object is kept if some GameObject packet's oguid is a suffix of its GUID. A component is
     * kept only if some Component packet names both this object's exact GUID and the component's
     * network GUID. Example: packets list object A with component X, while the local A holds X and
     * Y. Y is removed, and a local sibling B with no packet is destroyed.
     */
    public void validateObject(GameObject gameObject, ArrayList<Packet> packets){
        boolean found = false;
        String objectGUID = gameObject.getGuid().getINSTANCE_GUID();
        for (Packet packet : packets){
            if (packet != null && packet.getType() == Packet.Type.GameObject){
                if (packet.tempJsonObject == null) {
                    try {
                        packet.tempJsonObject = new JSONObject(packet.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A packet that cannot be parsed counts neither for nor against the object.
                if (packet.tempJsonObject == null) continue;

                try {
                    String objGUID = packet.tempJsonObject.getString("oguid");
                    if (objectGUID.endsWith(objGUID)) {
                        //FOUND OBJECT
                        found = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ///////////////////////
        //COMPONENT VALIDATION
        ///////////////////////
        for (Component component : gameObject.getObjectComponents().getComponentsList()){
            if (component != null) {

                boolean deleteComponent = true;


                for (Packet packet : packets) {

                    if (packet.getType() == Packet.Type.Component) {
                        if (packet.tempJsonObject == null) {
                            try {
                                packet.tempJsonObject = new JSONObject(packet.getData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (packet.tempJsonObject == null) continue;

                        try {
                            String objGUID = packet.tempJsonObject.getString("oguid");
                            String compGUID = packet.tempJsonObject.getString("cguid");
                            if (gameObject.getGuid().getINSTANCE_GUID().equals(objGUID)) {
                                if (component.getComponentNetworkGUID().equals(compGUID)) {
                                    //FOUND ITEM
                                    deleteComponent = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Only components whose GUID pair appears in no packet are removed.
                if (deleteComponent) {
                    gameObject.getObjectComponents().removeComponent(component);
                }
            }
        }

        // Children are checked only when their parent was kept. A destroyed object's subtree is
        // not walked here.
        if (!found) {
            gameObject.Destroy();
        } else {
            for (GameObject object : gameObject.getChildren()) {
                validateObject(object, packets);
            }
        }
    }

    /**
     * A pre-order depth-first search that starts at the root itself and returns the first object
     * whose instance GUID matches.
     */
    public GameObject findObjectWithGUID(String guid){
        return findObjectWithGUIDInChild(guid, gameObject);
    }

    private GameObject findObjectWithGUIDInChild(String guid, GameObject parent){
        if (parent.getGuid().getINSTANCE_GUID().equals(guid)) {
            return parent;
        } else {
            for (GameObject child : parent.getChildren()) {
                GameObject findObject = findObjectWithGUIDInChild(guid, child);
                if (findObject != null) return findObject;
            }
        }

        return null;
    }

    /**
     * True for locally created components. spawnMPSyncParent sets it false for remote copies, and
     * it decides whether sync emits packets, whether disconnect destroys the object, and whether
     * serialize saves it.
     */
    public boolean isMine = true;

    public boolean isMine() {
        return isMine;
    }

    /**
     * Only remote copies are destroyed; the local owner's object stays in the scene.
     */
    public void disconnect(){
        if (!isMine) {
            try {
                gameObject.Destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the flag without touching the Multiplayer list, so a later start or update that still
     * sees a root will call addSync again.
     */
    public void removedFromMP(){
        isOnMP = false;
    }

    /**
     * Only GameObject packets spawn anything. The new root takes the packet's MPSync GUID as its
     * instance GUID, so packetMatch on the returned instance accepts later packets from the same
     * sender.
     */
    public static MPSync spawnMPSyncParent(Packet packet) {
        if (packet.getType() == Packet.Type.GameObject) {
            //GameObject
            GameObject spawnedObject = new GameObject(new Transform("spawning object"));
            spawnedObject.getGuid().setINSTANCE_GUID(packet.getMpSyncGUID());
            MPSync mp = new MPSync();
            mp.gameObject = spawnedObject;
            mp.isMine = false;
            spawnedObject.getObjectComponents().getComponentsList().add(mp);

            spawnedObject.Spawn();

            // Setting the flag after Spawn means start and update find isOnMP true and do not call
            // addSync for this instance.
            mp.isOnMP = true;

            return mp;
        }

        return null;
    }

    public Packet newPacket(Packet.Type type){
        return new Packet(type, getGuidString());
    }

    /**
     * Returns null if reading the GUID throws, for example when gameObject is unset; newPacket
     * then stamps packets with null.
     */
    public String getGuidString(){
        String gString = null;
        try {
            gString = gameObject.getGuid().getINSTANCE_GUID();
        } catch (Exception e){
            return null;
        }
        return gString;
    }

    @Override
    public JsonElement networkSerialize(Context ctx) {
        return null;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.MPSync;
    }

    @Override
    public Component clone(Engine engine, Context ctx) {
        // The copy starts as a fresh local owner with default settings and is not registered in
        // the sync list.
        return new MPSync();
    }

    @Override
    public JsonElement serialize(Context ctx){
        // Remote copies return null, so only locally owned components are saved.
        if (isMine) {
            return super.serialize(ctx);
        }
        return null;
    }

    /**
     * Created on first request and cached, so every call returns the same wrapper for this
     * component.
     */
    JAVARuntime.MPSync run;

    @Override
    public JAVARuntime.MPSync toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.MPSync(this);
            return run;
        }
        return run;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The list stays empty, so dictionary becomes a zero-length array and constructors an empty
     * list.
     */
    public static void initInterpreteList() {
        //SET DICTIONARY
        List<CD> array = new ArrayList<>();

        dictionary = new CD[array.size()];
        dictionary = array.toArray(dictionary);

        //SET CONSTRUCTOR
        getConstructors();
    }

    public static void getConstructors() {
        List<CD> list = new ArrayList<>();

        constructors = list;
    }

    /**
     * Debug logging under the "Multiplayer" tag.
     */
    public static void p(String msg){
        Log.d("Multiplayer", msg);
    }
}
