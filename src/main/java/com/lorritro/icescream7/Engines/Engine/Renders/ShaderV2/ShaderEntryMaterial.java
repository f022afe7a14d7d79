package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.TexConfig;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShaderEntryMaterial implements Serializable {
    @Expose public ShaderEntry.Type type;
    @Expose public String tittle;
    @Expose public String codeName;

    @Expose public String textureFile;
    private transient Texture texture;
    @Expose public ColorINT color;
    @Expose public Vector2 vector2;
    @Expose public Vector3 vector3;
    @Expose public float floatValue;

    public ShaderEntry shaderEntry;

    /**
     * Null until a texture has been loaded; reloadIfCan sets it back to null.
     */
    public transient String loadedTexture = null;
    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     */
    public ShaderEntryMaterial(String codeName, String tittle){
        this.codeName = codeName;
        this.tittle = tittle;
        this.type = ShaderEntry.Type.Notetext;
    }

    public ShaderEntryMaterial(String codeName, String tittle, float floatValue){
        this.codeName = codeName;
        this.tittle = tittle;
        this.floatValue = floatValue;
        this.type = ShaderEntry.Type.Float;
    }
    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     * @param color The Color INT that will be sended to OGL shaders
     */
    public ShaderEntryMaterial(String codeName, String tittle, ColorINT color)
    {
        this.codeName = codeName;
        this.tittle = tittle;
        this.color = color;
        this.type = ShaderEntry.Type.Color;
    }

    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     * @param vector2 The Vector2 it will be sended to OGL shaders
     */
    public ShaderEntryMaterial(String codeName, String tittle, Vector2 vector2)
    {
        this.codeName = codeName;
        this.tittle = tittle;
        this.vector2 = vector2;
        this.type = ShaderEntry.Type.Vector2;
    }

    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     * @param vector3 The Vector3 it will be sended to OGL shaders
     */
    public ShaderEntryMaterial(String codeName, String tittle, Vector3 vector3)
    {
        this.codeName = codeName;
        this.tittle = tittle;
        this.vector3 = vector3;
        this.type = ShaderEntry.Type.Vector3;
    }

    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     * @param textureFile The Texture it will be sended to OGL shaders
     */
    public ShaderEntryMaterial(String codeName, String tittle, String textureFile)
    {
        this.codeName = codeName;
        this.tittle = tittle;
        this.textureFile = textureFile;
        this.type = ShaderEntry.Type.Texture;
        // Field initialisers run before any constructor body, so forcedTexConfig is already null
        // here. In the four-argument constructor the passed value replaces it.
        this.forcedTexConfig = null;
    }

    /**
     * Transient, so it is lost on serialization and stays null unless the four-argument
     * constructor set it.
     */
    public transient TexConfig forcedTexConfig = null;

    /**
     * Create object
     * @param codeName The write variable on shader code
     * @param tittle The name on inspector
     * @param textureFile The Texture it will be sended to OGL shaders
     */
    public ShaderEntryMaterial(String codeName, String tittle, String textureFile, TexConfig forcedTexConfig)
    {
        this.codeName = codeName;
        this.tittle = tittle;
        this.forcedTexConfig = forcedTexConfig;
        this.textureFile = textureFile;
        this.type = ShaderEntry.Type.Texture;
    }

    public void destroyCache(){}

    /**
     * Clears loadedTexture only when a texture file is named. With a null or empty textureFile it
     * is left unchanged.
     */
    public void reloadIfCan()
    {
        if (textureFile != null && !textureFile.isEmpty())
        {
            this.loadedTexture = null;
        }
    }

    public Texture getTexture() {
        return texture;
    }

    public void setTextureFile(String texture) {
        this.textureFile = texture;
    }

    public void setTexture(Texture texture2) {
        this.texture = texture2;
    }

    public ColorINT getColor() {
        // Returns a fresh ColorINT without storing it, so edits to that result do not reach this
        // entry. Call setColor to keep them.
        if (color == null)
        {
            return new ColorINT();
        }
        return this.color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public Vector2 getVector2() {
        return vector2;
    }

    public void setVector2(Vector2 vector2) {
        this.vector2 = vector2;
    }

    public Vector3 getVector3() {
        return vector3;
    }

    public void setVector3(Vector3 vector3) {
        this.vector3 = vector3;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public ShaderEntryMaterial setShaderEntry(ShaderEntry entry) {
        this.shaderEntry = entry;
        return this;
    }



}
