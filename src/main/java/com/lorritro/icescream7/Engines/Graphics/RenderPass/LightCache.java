/*
 * Holds the light values last recorded for a shader, plus a MaterialEntriesCache for named
 * entries. reset returns every field to the state the constructor leaves.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector4;

public class LightCache {

    public Vector3 lastSentPosition;
    public Vector3 lastSentDirection;
    public Vector4 lastSentTypeAngle;
    public int lastSentColor;
    /**
     * Tells a stored color of 0 apart from none; the diameter and intensity flags do the same for
     * their values.
     */
    public boolean sentAnyColor;
    public float lastSentDiameter;
    public boolean sentAnyDiameter;
    public int lastSentAmbientColor;
    public float lastSentIntensity;
    public boolean sentAnyIntensity;

    /**
     * Starts at -99, a value no light count takes, so any real count, 0 included, differs from it.
     */
    public int lastSentLightQuantity = -99;

    public MaterialEntriesCache materialEntriesCache;

    /**
     * Each matrix array holds 16 floats, one 4x4 matrix, and is zero-filled until written.
     */
    public float[] lastSentLightSpaceMatrix;
    public float[] lastSentProjectionMatrix;
    public float[] lastSentViewMatrix;

    public Vector4 lastSentLightShadowConfig;

    public LightCache(){
        lastSentLightSpaceMatrix = new float[16];
        lastSentProjectionMatrix = new float[16];
        lastSentViewMatrix = new float[16];

        lastSentLightShadowConfig = null;
        materialEntriesCache = new MaterialEntriesCache();
    }

    public void reset(){
        lastSentPosition = null;
        lastSentDirection = null;
        lastSentTypeAngle = null;
        lastSentColor = 0;
        sentAnyColor = false;
        lastSentDiameter = 0;
        sentAnyDiameter = false;
        lastSentAmbientColor = 0;
        lastSentIntensity = 0;
        sentAnyIntensity = false;

        lastSentLightQuantity = -99;

        // Creates new arrays instead of zero-filling the old ones, so anyone still holding the old
        // arrays keeps their contents.
        lastSentLightSpaceMatrix = new float[16];
        lastSentProjectionMatrix = new float[16];
        lastSentViewMatrix = new float[16];

        lastSentLightShadowConfig = null;
        // A new MaterialEntriesCache drops every named EntryCache at once.
        materialEntriesCache = new MaterialEntriesCache();
    }
}
