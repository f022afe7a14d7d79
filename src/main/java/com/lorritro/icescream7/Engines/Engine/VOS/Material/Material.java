/*
 * Keeps a shader choice and the values for its inputs, tracks which renderers and meshes use it,
 * and feeds those values to OpenGL at draw time. Once per frame, makeScheduledChanges decides
 * between a built-in shader and a user-compiled one. For a built-in shader it rebuilds the entry
 * list through reloadEntries when the shader name changes, and it loads any texture whose file
 * changed. At draw time setAttributes binds textures and sends the other values as uniforms,
 * skipping values the MaterialEntriesCache shows were already sent. Renderers join and leave
 * through addLink and removeLink, and each change rebuilds the mesh map. A static dictionary lets
 * scripts change the shader name, colors and textures.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.EntryCache;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.MaterialEntriesCache;
import com.lorritro.icescream7.Engines.Graphics.RuntimeShading.MaterialShader;
import com.lorritro.icescream7.Engines.Graphics.RuntimeShading.ShaderToMaterialComunication;
import com.lorritro.icescream7.Engines.Graphics.VOS.ShaderManager;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A shader name plus the values of its inputs (colors, textures, vectors, floats), shared by every
 * renderer linked to it. Material files hold the exposed fields as JSON; the MaterialManager loads
 * them and keeps one instance per file. A shaderName that names no built-in ShaderV3 is taken as a
 * user-compiled material shader, drawn by the CustomRenderer.
 */
public class Material implements Serializable, ShaderToMaterialComunication {

    /**
     * Compared against loadedShaderName each frame, so assigning a new name is enough to trigger a
     * rebuild of the entries or of the MaterialShader.
     */
    @Expose
    public String shaderName = "Standard/Diffuse";
    /**
     * After reloadEntries this list follows the order in which the shader declares its inputs.
     * Always read it through getShadeEntries, which guards against a null list.
     */
    @Expose
    private List<ShaderEntryMaterial> shadeEntries = new ArrayList<>();
    /**
     * Only set for user-compiled shaders; its saved global variables are carried over when it is
     * rebuilt.
     */
    @Expose
    public MaterialShader materialShader;

    /**
     * Project path of the material; also its identity in the MaterialManager.
     */
    public transient String file;
    /**
     * False for materials made in code (gizmos, skybox) that must never be written to disk.
     */
    public transient boolean saveable = true;
    public transient boolean isOnController = false;
    /**
     * Transient, so it is null after Java deserialization because field initializers do not run
     * then; hasRenderableBake allows for that.
     */
    public transient MaterialBaker materialBaker = new MaterialBaker();

    /**
     * The shader the entries were last rebuilt for; a different shaderName rebuilds them.
     */
    private transient String loadedShaderName;
    /**
     * These maps are used as sets, each key mapping to itself. Duplicates are caught in addLink by
     * comparing the renderers the wrappers return, not by map equality.
     */
    private transient Map<ModelLinkReference, ModelLinkReference> modelRenderesLink;
    private transient Map<SkinnedLinkReference, SkinnedLinkReference> skinnedmodelRenderesLink;
    private transient Map<Vertex, Vertex> vertexes;

    /**
     * Cached by toJAVARuntime so that every caller gets the same wrapper object.
     */
    transient JAVARuntime.Material run;

    public Material() {
    }

    /**
     * Satisfies ShaderToMaterialComunication by handing back this same instance.
     */
    @Override
    public Material getMaterial() {
        return this;
    }

    /**
     * Never returns null. A null list is replaced by an empty one, which then stays in the field.
     */
    public List<ShaderEntryMaterial> getShadeEntries() {
        if (shadeEntries == null) shadeEntries = new ArrayList<>();
        return shadeEntries;
    }

    /**
     * Created lazily because transient fields come back null after Java deserialization. The
     * skinned and mesh maps below follow the same rule.
     */
    public Map<ModelLinkReference, ModelLinkReference> getModelRenderesLink() {
        if (modelRenderesLink == null) modelRenderesLink = new HashMap<>();
        return modelRenderesLink;
    }

    public Map<SkinnedLinkReference, SkinnedLinkReference> getSkinnedmodelRenderesLink() {
        if (skinnedmodelRenderesLink == null) skinnedmodelRenderesLink = new HashMap<>();
        return skinnedmodelRenderesLink;
    }

    /**
     * The distinct meshes of the linked renderers, rebuilt by refreshVertexesMap.
     */
    public Map<Vertex, Vertex> getVertexes() {
        if (vertexes == null) vertexes = new HashMap<>();
        return vertexes;
    }

    //LINKS
    public void addLink(ModelRenderer modelRenderer) {
        // A null renderer or one that is already linked is ignored. The check scans every link, so
        // it costs one pass over the map.
        if (modelRenderer == null) return;
        for (ModelLinkReference reference : getModelRenderesLink().keySet()) {
            if (reference.get() == modelRenderer) return;
        }
        ModelLinkReference reference = new ModelLinkReference(modelRenderer);
        // The wrapper serves as both key and value.
        getModelRenderesLink().put(reference, reference);
        // Each new link rebuilds the whole mesh map, so its cost grows with the number of links.
        refreshVertexesMap();
    }

    public void addLink(SkinnedModelRenderer modelRenderer) {
        if (modelRenderer == null) return;
        for (SkinnedLinkReference reference : getSkinnedmodelRenderesLink().keySet()) {
            if (reference.get() == modelRenderer) return;
        }
        SkinnedLinkReference reference = new SkinnedLinkReference(modelRenderer);
        getSkinnedmodelRenderesLink().put(reference, reference);
        refreshVertexesMap();
    }

    public void removeLink(ModelRenderer modelRenderer) {
        Iterator<ModelLinkReference> it = getModelRenderesLink().keySet().iterator();
        while (it.hasNext()) {
            ModelLinkReference reference = it.next();
            // Links whose renderer is gone are dropped as well, so removeLink(null) only clears
            // dead links.
            if (reference.get() == null || reference.get() == modelRenderer) it.remove();
        }
        refreshVertexesMap();
    }

    public void removeLink(SkinnedModelRenderer modelRenderer) {
        Iterator<SkinnedLinkReference> it = getSkinnedmodelRenderesLink().keySet().iterator();
        while (it.hasNext()) {
            SkinnedLinkReference reference = it.next();
            if (reference.get() == null || reference.get() == modelRenderer) it.remove();
        }
        refreshVertexesMap();
    }

    /**
     * Drops links to collected renderers and collects the meshes of the remaining ones.
     */
    public void refreshVertexesMap() {
        // The map is built fresh and swapped in at the end, so vertexes is replaced rather than
        // edited. A mesh shared by two renderers is stored once, since each Vertex is its own key.
        Map<Vertex, Vertex> map = new HashMap<>();
        Iterator<ModelLinkReference> it = getModelRenderesLink().keySet().iterator();
        while (it.hasNext()) {
            ModelLinkReference reference = it.next();
            ModelRenderer modelRenderer = reference.get();
            if (modelRenderer == null) {
                // Removes through the iterator because removing from the key set during the loop
                // would throw ConcurrentModificationException.
                it.remove();
                continue;
            }
            Vertex vertex = modelRenderer.getVertex();
            if (vertex != null) map.put(vertex, vertex);
        }
        Iterator<SkinnedLinkReference> its = getSkinnedmodelRenderesLink().keySet().iterator();
        while (its.hasNext()) {
            SkinnedLinkReference reference = its.next();
            SkinnedModelRenderer modelRenderer = reference.get();
            if (modelRenderer == null) {
                its.remove();
                continue;
            }
            Vertex vertex = modelRenderer.getVertex();
            if (vertex != null) map.put(vertex, vertex);
        }
        vertexes = map;
    }

    /**
     * Returns false when there is no baker, as after deserialization.
     */
    public boolean hasRenderableBake() {
        return materialBaker != null && materialBaker.hasRenderableBake();
    }

    //SHADER
    /**
     * Unknown names give the manager's fallback shader.
     */
    public ShaderV3 getShader(ShaderManager shaderManager) {
        return shaderManager.getShaderV3(shaderName);
    }

    /**
     * Rebuilds the entries from the inputs the shader declares. Values already set on an entry
     * with the same code name and type are kept; inputs the shader lacks are dropped. Does nothing
     * before the shader manager exists, or for user-compiled shaders, whose entries are their own.
     */
    public void reloadEntries() {
        // Reads the global Core.engine rather than taking an engine argument. On early returns
        // loadedShaderName is left unchanged, so makeScheduledChanges tries again on a later
        // frame.
        if (Core.engine == null || Core.engine.graphicsEngine == null) return;
        ShaderManager shaderManager = Core.engine.graphicsEngine.shaderManager;
        if (shaderManager == null || shaderManager.shaderV3s == null || shaderName == null) return;
        if (!shaderManager.exists(shaderName)) return;
        ShaderV3 shader = getShader(shaderManager);
        if (shader == null) return;

        List<ShaderEntryMaterial> newEntries = new ArrayList<>();
        for (ShaderEntry entry : shader.getEntries()) {
            ShaderEntryMaterial old = null;
            // A match needs both the same codeName and the same type. Turning an input from Float
            // into Color under the same name gives a fresh entry with the shader's default value.
            for (ShaderEntryMaterial s : getShadeEntries()) {
                if (s != null && entry.codeName.equals(s.codeName) && entry.type == s.type) {
                    old = s;
                    break;
                }
            }
            if (old != null) {
                // The display title is refreshed from the shader, because findEntry and the script
                // setters look entries up by this title.
                old.tittle = entry.name;
                newEntries.add(old.setShaderEntry(entry));
                continue;
            }
            ShaderEntryMaterial created;
            switch (entry.type) {
                case Texture:
                    // An empty texture file later loads as the white texture in
                    // scheduledChangesTextureEntry.
                    created = new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultTexture != null ? entry.defaultTexture : "");
                    break;
                case Color:
                    // The default color is cloned so that editing this entry does not change the
                    // shader's default.
                    created = new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultColor != null ? entry.defaultColor.clone() : new ColorINT());
                    break;
                case Vector2:
                    created = new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultVector2 != null ? new Vector2(entry.defaultVector2.x, entry.defaultVector2.y) : new Vector2());
                    break;
                case Vector3:
                    created = new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultVector3 != null ? new Vector3(entry.defaultVector3.x, entry.defaultVector3.y, entry.defaultVector3.z) : new Vector3());
                    break;
                case Float:
                    created = new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultFloat);
                    break;
                default:
                    // Types without a case above get an entry that carries no value.
                    created = new ShaderEntryMaterial(entry.codeName, entry.name);
                    break;
            }
            newEntries.add(created.setShaderEntry(entry));
        }
        // Old entries that no shader input matched are dropped here along with their values.
        shadeEntries = newEntries;
        // Recording the name stops makeScheduledChanges from rebuilding again until shaderName
        // changes.
        loadedShaderName = shaderName;
    }

    /**
     * Applies pending changes once per frame: entries follow a changed shaderName, a user-compiled
     * shader gets its MaterialShader, and texture entries load their files.
     */
    public void makeScheduledChanges(Engine engine) {
        // With no graphics engine or shader list, nothing happens this frame and everything is
        // retried on the next call.
        GraphicsEngine graphicsEngine = engine != null ? engine.graphicsEngine : null;
        if (graphicsEngine == null || graphicsEngine.shaderManager == null || graphicsEngine.shaderManager.shaderV3s == null)
            return;
        ShaderManager shaderManager = graphicsEngine.shaderManager;

        // A non-empty name the manager does not know is treated as a user-compiled shader.
        if (shaderName != null && !shaderName.isEmpty() && !shaderManager.exists(shaderName)) {
            // Rebuilds when there is no MaterialShader, when its name differs, or on the first
            // pass after loading, when transient loadedShaderName is still null. For example,
            // after a reload with the same name, the globals are kept; after switching from "A" to
            // "B", they start fresh.
            if (materialShader == null || !shaderName.equals(materialShader.shaderName) || loadedShaderName == null) {
                MaterialShader rebuilt = new MaterialShader(shaderName, null, null, this, null);
                if (materialShader != null && shaderName.equals(materialShader.shaderName)) {
                    rebuilt.global_variables = materialShader.global_variables;
                }
                materialShader = rebuilt;
                loadedShaderName = shaderName;
            }
            // This static flag is only ever set here; this class never clears it.
            GraphicsEngine.hasCustomShaders = true;
        } else {
            // Switching to a built-in shader discards the MaterialShader together with its saved
            // globals.
            materialShader = null;
            if (loadedShaderName == null || !loadedShaderName.equals(shaderName)) {
                reloadEntries();
            }
        }

        // Runs over every entry each frame, but an unchanged texture costs only one string
        // comparison.
        for (ShaderEntryMaterial s : getShadeEntries()) {
            if (s != null) scheduledChangesTextureEntry(graphicsEngine, s);
        }
    }

    /**
     * Loads the entry's texture when its file differs from the one loaded last. An empty file
     * gives the white texture.
     */
    public void scheduledChangesTextureEntry(GraphicsEngine graphicsEngine, ShaderEntryMaterial entry) {
        if (entry.type != ShaderEntry.Type.Texture || graphicsEngine == null || graphicsEngine.textureManager == null)
            return;
        // A null file is normalized to "" so that it compares equal to the recorded loadedTexture
        // and is not reloaded every frame.
        String textureFile = entry.textureFile != null ? entry.textureFile : "";
        if (entry.loadedTexture == null || !entry.loadedTexture.equals(textureFile)) {
            Texture texture = graphicsEngine.textureManager.loadTexture(textureFile);
            // forcedTexConfig is never applied to the shared white texture, so one material cannot
            // change how that texture is sampled for everyone.
            if (texture != null && entry.forcedTexConfig != null && texture != graphicsEngine.textureManager.whiteTexture) {
                texture.forcedTexConfig = entry.forcedTexConfig;
            }
            entry.setTexture(texture);
            // The file is recorded even when loading returned null, so another load is attempted
            // only after the file name changes.
            entry.loadedTexture = textureFile;
        }
    }

    /**
     * Sends every entry the program declares, starting texture units at textureUnit, and returns
     * the next free unit. Textures not (yet) in OpenGL are replaced by the white texture, so a
     * missing file draws untextured. Values equal to the ones last sent to this program are
     * skipped.
     */
    public int setAttributes(GraphicsEngine engine, int textureUnit, ShaderV2 shader, int mProgram, MaterialEntriesCache cache) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry == null || entry.codeName == null) continue;
            // An input missing from the compiled program gets location -1 and is skipped without
            // using up a texture unit.
            int location = OGLES.glGetUniformLocation(mProgram, entry.codeName);
            if (location < 0) continue;
            EntryCache entryCache = cache.getEntry(entry.codeName);
            switch (entry.type) {
                case Texture: {
                    scheduledChangesTextureEntry(engine, entry);
                    Texture texture = entry.getTexture();
                    // A texture that is missing or not yet uploaded falls back to white; if white
                    // is not uploaded either, texture 0 is bound.
                    if (texture == null || !texture.loadedInOpenGL) texture = engine.textureManager.whiteTexture;
                    int id = (texture != null && texture.loadedInOpenGL) ? texture.ID : 0;
                    // Units are consecutive: starting at 2 with two texture entries binds units 2
                    // and 3 and returns 4. Textures are rebound on every call, unlike the other
                    // types, which are cached.
                    OGLES.glActiveTexture(OGLES.GL_TEXTURE0 + textureUnit);
                    OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, id);
                    OGLES.glUniform1i(location, textureUnit);
                    textureUnit++;
                    break;
                }
                case Color: {
                    ColorINT color = entry.getColor();
                    // Colors are compared by their packed int value, so any change in any channel
                    // is sent again.
                    if (entryCache.lastSentColor != color.intColor) {
                        OGLES.glUniform4f(location, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
                        entryCache.lastSentColor = color.intColor;
                    }
                    break;
                }
                case Float: {
                    float value = entry.getFloatValue();
                    // sentAnyFloat forces the first send even when the value happens to equal
                    // lastSentFloat's starting value.
                    if (!entryCache.sentAnyFloat || entryCache.lastSentFloat != value) {
                        OGLES.glUniform1f(location, value);
                        entryCache.lastSentFloat = value;
                        entryCache.sentAnyFloat = true;
                    }
                    break;
                }
                case Vector2: {
                    Vector2 value = entry.getVector2();
                    if (value == null) break;
                    Vector2 last = entryCache.lastSentVector2;
                    if (last == null || last.x != value.x || last.y != value.y) {
                        OGLES.glUniform2f(location, value.x, value.y);
                        // A copy is cached, so later in-place edits to the entry's vector still
                        // differ from it and get sent.
                        entryCache.lastSentVector2 = new Vector2(value.x, value.y);
                    }
                    break;
                }
                case Vector3: {
                    Vector3 value = entry.getVector3();
                    if (value == null) break;
                    Vector3 last = entryCache.lastSentVector3;
                    if (last == null || last.x != value.x || last.y != value.y || last.z != value.z) {
                        OGLES.glUniform3f(location, value.x, value.y, value.z);
                        entryCache.lastSentVector3 = new Vector3(value.x, value.y, value.z);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return textureUnit;
    }

    //ENTRIES BY INSPECTOR TITLE (case ignored)
    private ShaderEntryMaterial findEntry(String tittle, ShaderEntry.Type type) {
        // If two entries share a title, the first one in the list wins.
        for (ShaderEntryMaterial s : getShadeEntries()) {
            if (s != null && s.type == type && s.tittle != null && s.tittle.equalsIgnoreCase(tittle)) return s;
        }
        return null;
    }

    public void setColor(String tittle, ColorINT color) {
        ShaderEntryMaterial entry = findEntry(tittle, ShaderEntry.Type.Color);
        // An unknown title, or a title belonging to a non-Color entry, is silently ignored.
        if (entry != null) entry.setColor(color);
    }

    /**
     * A null file clears the texture, which then draws as white.
     */
    public void setTextureFile(String tittle, String file) {
        ShaderEntryMaterial entry = findEntry(tittle, ShaderEntry.Type.Texture);
        if (entry != null) entry.setTextureFile(file != null ? file : "");
    }

    public String findTextureFile(String tittle) {
        ShaderEntryMaterial entry = findEntry(tittle, ShaderEntry.Type.Texture);
        // Returns null both when no texture entry has this title and when its file is null.
        return entry != null ? entry.textureFile : null;
    }

    public Texture findTexture(String tittle) {
        ShaderEntryMaterial entry = findEntry(tittle, ShaderEntry.Type.Texture);
        return entry != null ? entry.getTexture() : null;
    }

    public JAVARuntime.Material toJAVARuntime() {
        // Created on the first call; every later call returns the same wrapper.
        if (run == null) run = new JAVARuntime.Material(this);
        return run;
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Registers three script members on Material: the shader property, setColor and setTexture.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<CD>();

        // String shader
        list.add(new CD("shader", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter) {
                if (enter == null || enter.material_value == null) {
                    Core.console.LogError("NS Fatal error: material.shader was called on a null material.");
                    return null;
                }
                return new Variable("_nv", enter.material_value.shaderName);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value) {
                if (enter == null || value == null || enter.material_value == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                } else if (value.type == Variable.Type.String) {
                    // Only the name changes here; the entries or the MaterialShader follow at the
                    // next makeScheduledChanges.
                    enter.material_value.shaderName = value.str_value;
                } else {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.String + " ) Provided type ( " + value.type + " )");
                }
            }
        }));

        // setColor(String tittle, Color color)
        list.add(new CD(new Caller("setColor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() == null || callerPL.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling setColor() on a null Material");
                    return null;
                }
                Variable tittle = callerPL.getVariables().get(0);
                Variable color = callerPL.getVariables().get(1);
                // Both arguments are checked before the material is touched; a bad call is logged
                // and changes nothing.
                if (tittle == null || tittle.type != Variable.Type.String || color == null || color.type != Variable.Type.Color) {
                    Core.console.LogError("NS Error: setColor() needs a String and a Color");
                    return null;
                }
                callerPL.getParent().material_value.setColor(tittle.str_value, color.color_value);
                return null;
            }
        }, 2, Variable.Type.NULL)));

        // setTexture(String tittle, String file)
        list.add(new CD(new Caller("setTexture()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() == null || callerPL.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling setTexture() on a null Material");
                    return null;
                }
                Variable tittle = callerPL.getVariables().get(0);
                Variable file = callerPL.getVariables().get(1);
                if (tittle == null || tittle.type != Variable.Type.String || file == null
                        || (file.type != Variable.Type.String && file.type != Variable.Type.File)) {
                    Core.console.LogError("NS Error: setTexture() needs a String and a File");
                    return null;
                }
                callerPL.getParent().material_value.setTextureFile(tittle.str_value, file.str_value);
                return null;
            }
        }, 2, Variable.Type.NULL)));

        dictionary = list.toArray(new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Material()
        constructors.add(new CD(new Caller("Material()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Returns a blank material only when invoked as a "new" expression; any other call
                // returns null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new Material());
                }
                return null;
            }
        }, 0, Variable.Type.Material)));
    }
}
