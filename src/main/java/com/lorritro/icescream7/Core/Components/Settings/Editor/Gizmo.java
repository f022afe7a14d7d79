package com.lorritro.icescream7.Core.Components.Settings.Editor;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;

/**
 * How an editor gizmo is drawn: its mesh, where the mesh is read from, its material shader, an
 * optional texture (null for none) and its color.
 */
public class Gizmo {
    public String MESH;
    public Boolean MESH_FROM_ASSETS;
    public String SHADER;
    public String TEXTURE;
    public ColorINT color;

    public Gizmo(String MESH, Boolean MESH_FROM_ASSETS, String SHADER, String TEXTURE, ColorINT color) {
        this.MESH = MESH;
        this.MESH_FROM_ASSETS = MESH_FROM_ASSETS;
        this.SHADER = SHADER;
        this.TEXTURE = TEXTURE;
        this.color = color;
    }
}
