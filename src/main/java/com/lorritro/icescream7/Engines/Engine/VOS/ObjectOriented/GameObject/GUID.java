package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identity of a GameObject. The unique GUID is saved with the object and kept by clones (skeleton
 * poses find their bones by it); the instance GUID names one live copy, for multiplayer, and is
 * created on first use unless set.
 */
public class GUID implements Serializable {

    @Expose
    private String uniqueGUID;
    /**
     * Transient, so it is not saved: every loaded copy gets a fresh instance GUID on its first
     * call to the getter.
     */
    private transient String INSTANCE_GUID;

    public GUID() {
        uniqueGUID = UUID.randomUUID().toString();
    }

    /**
     * Used by clone to keep the identity. A null argument is replaced on the first getUniqueGUID
     * call.
     */
    public GUID(String uniqueGUID) {
        this.uniqueGUID = uniqueGUID;
    }

    public String getUniqueGUID() {
        // An object loaded without a saved GUID gets one here and keeps it from then on.
        if (uniqueGUID == null) uniqueGUID = UUID.randomUUID().toString();
        return uniqueGUID;
    }

    public String getINSTANCE_GUID() {
        if (INSTANCE_GUID == null) INSTANCE_GUID = UUID.randomUUID().toString();
        return INSTANCE_GUID;
    }

    public void setINSTANCE_GUID(String INSTANCE_GUID) {
        this.INSTANCE_GUID = INSTANCE_GUID;
    }

    /**
     * The copy keeps the unique GUID and gets its own instance GUID.
     */
    public GUID clone() {
        return new GUID(getUniqueGUID());
    }
}
