/*
 * Mutable holder with only public fields and no logic: a MaterialEntriesCache plus projection and
 * view matrices, light count, fog and ambient values.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.MaterialEntriesCache;

public class MatGECache {
    public MaterialEntriesCache materialEntriesCache = new MaterialEntriesCache();
    public float[] lastSentProjectionMatrix = new float[16];
    public float[] lastSentViewMatrix = new float[16];
    /**
     * Kept apart from lastSentLightQuantity because that field's default 0 alone cannot tell "no
     * value yet" from a recorded zero; lastSentFogType likewise starts null.
     */
    public boolean sentAnyLightQuantity = false;
    public int lastSentLightQuantity = 0;
    public float lastSentFogStart = 0f;
    public float lastSentFogEnd = 0f;
    public int lastSentFogColor = 0;
    public LigthSettings.FogType lastSentFogType;
    public int lastSentAmbientColor = 0;

}
