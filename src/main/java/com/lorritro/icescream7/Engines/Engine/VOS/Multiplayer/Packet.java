package com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * One unit of multiplayer data: what it describes (an object or a component), the GUID of the
 * MPSync root it belongs to, and its JSON data.
 */
public class Packet {

    public enum Type { GameObject, Component }

    /**
     * These fields are the only ones Multiplayer's Gson writes or reads.
     */
    @Expose
    private Type type;
    @Expose
    private String mpSyncGUID;
    @Expose
    private String data;

    /**
     * The parsed data, cached by whoever parsed it first; never sent.
     */
    public transient JSONObject tempJsonObject;

    /**
     * The data stays null until setData is called.
     */
    public Packet(Type type, String mpSyncGUID) {
        this.type = type;
        this.mpSyncGUID = mpSyncGUID;
    }

    public Type getType() {
        return type;
    }

    public String getMpSyncGUID() {
        return mpSyncGUID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        // The cached parse is dropped so that it never describes old data.
        this.tempJsonObject = null;
    }
}
