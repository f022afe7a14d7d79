/*
 * Describes one input that a ShaderV2 holds: its Type, the variable name used in shader code
 * (codeName), a display name and a default value for that type. Each typed constructor sets one
 * default field plus the matching Type and leaves the rest null or 0. The long constructor sets
 * everything and backs clone.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class ShaderEntry {

    /**
     * Selects which default field is meaningful; Notetext carries no default value at all.
     */
    public enum Type
    {
        Texture,
        Color,
        Vector2,
        Vector3,
        Notetext,
        Float
    }

    public Type type;
    public String name;
    public String codeName;

    public String defaultTexture = null;
    public ColorINT defaultColor = null;
    public Vector2 defaultVector2 = null;
    public Vector3 defaultVector3 = null;
    /**
     * Read only for Float entries; entries of other types keep 0.
     */
    public float defaultFloat = 0;

    public ShaderEntry(Type type, String codeName, String name)
    {
        this.type = type;
        this.codeName = codeName;
        this.name = name;
    }

    public ShaderEntry(Type type, String codeName, String name, String defaultTexture, ColorINT defaultColor, Vector2 defaultVector2, Vector3 defaultVector3,float defaultFloat)
    {
        this.type = type;
        this.codeName = codeName;
        this.name = name;
        this.defaultTexture = defaultTexture;
        this.defaultColor = defaultColor;
        this.defaultVector2 = defaultVector2;
        this.defaultVector3 = defaultVector3;
        this.defaultFloat = defaultFloat;
    }

    public ShaderEntry(String codeName, String name, float defaultFloat)
    {
        this.codeName = codeName;
        this.name = name;
        this.defaultFloat = defaultFloat;
        this.type = Type.Float;
    }

    public ShaderEntry(String codeName, String name, ColorINT defaultColor)
    {
        this.codeName = codeName;
        this.name = name;
        this.defaultColor = defaultColor;
        this.type = Type.Color;
    }

    public ShaderEntry(String codeName, String name, Vector2 defaultVector2)
    {
        this.codeName = codeName;
        this.name = name;
        this.defaultVector2 = defaultVector2;
        this.type = Type.Vector2;
    }

    public ShaderEntry(String codeName, String name, Vector3 defaultVector3)
    {
        this.codeName = codeName;
        this.name = name;
        this.defaultVector3 = defaultVector3;
        this.type = Type.Vector3;
    }

    /**
     * With three strings this overload makes a Texture entry, while the two-string overload below
     * makes a Notetext entry, so dropping the third argument changes the type.
     */
    public ShaderEntry(String codeName, String name, String defaultTexture)
    {
        this.codeName = codeName;
        this.name = name;
        this.defaultTexture = defaultTexture;
        this.type = Type.Texture;
    }

    public ShaderEntry(String codeName, String name)
    {
        this.codeName = codeName;
        this.type = Type.Notetext;
        this.name = name;
    }

    public boolean isSendOnShadowMap()
    {
        return false;
    }

    public ShaderEntry setSendOnShadowMap(boolean send)
    {
        return this;
    }

    /**
     * Shallow copy: the new entry refers to the same ColorINT, Vector2 and Vector3 objects rather
     * than to copies of them.
     */
    public ShaderEntry clone()
    {
        return new ShaderEntry(type,codeName,name,defaultTexture,defaultColor,defaultVector2,defaultVector3,defaultFloat);
    }
}
