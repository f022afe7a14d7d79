/*
 * This component draws a coloured, optionally textured rectangle in the GUI layer, placed by a
 * UIRect component on the same game object. It also keeps an editor-only quad renderer with its
 * own non-saveable material. Both start and update run everyUpdate, which does four things: it
 * defaults the colour, creates the quad once, pushes imageFile and color into that quad's
 * material, and keeps a cached Texture in step with imageFile. After that it submits a GUIImage
 * each frame unless the world edit view is rendering or stopRendering is set. Static CD tables
 * built by initInterpreteList expose enabled, imageFile, color and a no-argument constructor to
 * node scripts.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import JAVARuntime.GUIImage;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.RandomF;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIImage extends Component implements Serializable {

    /**
     * Passed to the Component constructor and returned by getTittle.
     */
    public static final String SERIALIZED_NAME = "UIImage";

    @Expose
    public String imageFile;

    @Expose
    public ColorINT color;

    /**
     * Filled lazily by getUiRect from the UIRect component on the owning object; everyUpdate draws
     * nothing while it is null.
     */
    public UIRect uiRect;

    /**
     * Cached texture for GUI drawing; it is refreshed only inside everyUpdate while editorRenderer
     * has a material, so it stays null until createGizmo has succeeded.
     */
    private Texture texture;

    /**
     * When true, everyUpdate still updates the editor quad but submits no GUIImage.
     */
    public boolean stopRendering = false;

    /**
     * Quad built once by createGizmo; it stays null while the graphics engine or its material
     * manager is missing, and creation is retried on the next frame.
     */
    public transient ModelRenderer editorRenderer;

    public transient FSQ fsq;

    //EXTENSION ------------------------------------------------------------------------------------

    JAVARuntime.UIImage run;

    //----------------------------------------------------------------------------------------------

    public UIImage() {
        // color stays null here; everyUpdate and clone replace a null color with a new ColorINT
        // before using it.
        super(SERIALIZED_NAME);
    }

    public UIImage(ColorINT color){
        super(SERIALIZED_NAME);
        this.color = color;
    }

    public UIImage(String imageFile){
        super(SERIALIZED_NAME);
        this.imageFile = imageFile;
    }

    public UIImage(String imageFile, ColorINT color){
        super(SERIALIZED_NAME);
        this.imageFile = imageFile;
        this.color = color;
    }


    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.start(gameObject, engine, context, isEditor);
        // Running the per-frame work in start as well means the image is already submitted on the
        // first frame.
        everyUpdate(gameObject, engine, context, isEditor);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        everyUpdate(gameObject, engine, context, isEditor);
    }

    private void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor){
        // Defaulting first ensures setColor, color.toJAVARuntime and clone never see a null
        // colour, including after a script sets color to null.
        if(color == null){
            color = new ColorINT();
        }

        boolean allowRenderInGUI = true;
        // GUI drawing is turned off while the world edit view is rendering; the gizmo section
        // further down handles that case instead.
        if(Core.editor.worldViewConfig != null){
            if(Core.editor.worldViewConfig.renderingWorldEditMode){
                allowRenderInGUI = false;
            }
        }
        //EDITOR MODE

        //1 CREATE GIZMO RENDERER
        createGizmo(engine.graphicsEngine);
        // Scheduled renderer changes are applied before the material is touched in the same frame.
        if(editorRenderer != null){
            //1.2 SCHEDULED CHANGES
            editorRenderer.makeScheduledChanges(engine, context);
            //1.2 SET DEFAULT MATERIAL VALUES
            if(editorRenderer.material != null){
                // An empty imageFile is treated like null, so the material gets no texture file.
                if(imageFile != null && !imageFile.isEmpty()){
                    editorRenderer.material.setTextureFile("texture", imageFile);
                }else{
                    editorRenderer.material.setTextureFile("texture", null);
                }
                editorRenderer.material.setColor("color", color);
                // With no cached texture, imageFile is loaded, or the white texture is used when
                // imageFile is null or empty. When the cached texture's file is null or differs
                // from imageFile, loadTexture is called again with imageFile; for example, a
                // cached "a.png" with imageFile changed to "b.png" loads "b.png". A cached file
                // that equals an empty imageFile is swapped for the white texture.
                if(texture == null){
                    if(imageFile != null && !imageFile.isEmpty()){
                        texture = engine.graphicsEngine.textureManager.loadTexture(imageFile);
                    }else {
                        texture = engine.graphicsEngine.textureManager.whiteTexture;
                    }
                }else{
                    if(texture.file != null && texture.file.equals(imageFile)){
                        if(imageFile == null || imageFile.isEmpty()){
                            texture = engine.graphicsEngine.textureManager.whiteTexture;
                        }
                    }else {
                        texture = engine.graphicsEngine.textureManager.loadTexture(imageFile);
                    }
                }
            }

        }

        //2 MESH GIZMO
        if(Core.editor.worldViewConfig != null){
            // The quad is only positioned in world edit mode and only while the object is visible
            // in the editor; it takes the object's global matrix each frame. allowRender is never
            // reset to false here.
            if(Core.editor.worldViewConfig.renderingWorldEditMode) {
                if (editorRenderer != null && editorRenderer.material != null) {
                    boolean allowRender = gameObject.getEditor().isVisible();
                    if (allowRender) {
                        editorRenderer.gameObject = gameObject;
                        editorRenderer.allowRender = true;
                        editorRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                    }
                }
            }
        }
        //#######################################################
        //WORLD DATA ===========================================

        //1 RENDER IMAGE
        if(allowRenderInGUI && !stopRendering) {
            // The call caches uiRect on the field; when no UIRect exists it stays null and the
            // draw is skipped.
            getUiRect();
            if(uiRect != null){
                // The textured GUIImage is used only once the texture is uploaded to OpenGL; until
                // then the rectangle is drawn with colour only. Width is right minus left and
                // height is bottom minus top, so left 10 and right 110 gives a width of 100.
                if(texture != null && texture.loadedInOpenGL){
                    Core.engine.graphicsEngine.addGUIElement(new GUIImage(
                            color.toJAVARuntime(),
                            texture.toJAVARuntime(),
                            uiRect.left,
                            uiRect.top,
                            uiRect.right - uiRect.left,
                            uiRect.bottom - uiRect.top
                    ).setLayer(uiRect.layer).setRotation(uiRect.rotation.toJAVARuntime()));
                }else{
                    Core.engine.graphicsEngine.addGUIElement(new GUIImage(
                            color.toJAVARuntime(),
                            uiRect.left,
                            uiRect.top,
                            uiRect.right - uiRect.left,
                            uiRect.bottom - uiRect.top
                    ).setLayer(uiRect.layer).setRotation(uiRect.rotation.toJAVARuntime()));

                }
            }
        }
    }



    /**
     * Returns null until everyUpdate has run with a material on the editor quad.
     */
    public Texture getTexture() {
        return texture;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIImage;
    }

    /**
     * Searches the owning object's components only while uiRect is null; once found, the result is
     * kept for later calls.
     */
    public UIRect getUiRect() {
        if(uiRect == null){
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        }
        return uiRect;
    }

    /**
     * The material name wraps a value from RandomF.Range(0, 999999), and saveable is false. The
     * mesh and shader come from the editor's CANVASSQUARE settings.
     */
    public void createGizmo(GraphicsEngine graphicsEngine){
        if(editorRenderer == null) {
            if (graphicsEngine != null && graphicsEngine.materialManager != null) {
                int ID = RandomF.Range(0, 999999);
                editorRenderer = new ModelRenderer(Core.settingsController.editor.CANVASSQUARE.MESH, Core.settingsController.editor.CANVASSQUARE.MESH_FROM_ASSETS, "");
                //1.1 SET RENDERER CONGIG
                editorRenderer.castShadow = false;
                //1.5 SET MATERIAL
                Material material = new Material();
                material.file = "@@CANVASSQUARE" + ID + "@@";
                material.saveable = false;
                material.shaderName = Core.settingsController.editor.CANVASSQUARE.SHADER;
                editorRenderer.setMaterial(material);
            }
        }
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The null colour is defaulted so that color.clone() has an object to copy.
        if(color == null){
            color = new ColorINT();
        }
        // Only imageFile and a copy of the colour carry over; uiRect, texture, stopRendering and
        // the editor quad are rebuilt by the copy itself.
        return new UIImage(imageFile, color.clone());
    }

    /**
     * Looks through the quad material's shader entries for "a_albedoTexture" and applies its
     * scheduled changes. It returns the texture ID once that texture is uploaded; otherwise it
     * asks the entry to reload and keeps scanning. With no match it falls back to the white
     * texture's ID, or 0 when graphicsEngine is null.
     */
    public int getImageTexID(GraphicsEngine graphicsEngine){
        int id = 0;
        if(editorRenderer != null){
            if(editorRenderer.material != null){
                for (ShaderEntryMaterial s : editorRenderer.material.getShadeEntries()){
                    if(s.codeName.equals("a_albedoTexture")){
                        editorRenderer.material.scheduledChangesTextureEntry(graphicsEngine, s);
                        if(s.getTexture() != null){
                            if(s.getTexture().loadedInOpenGL){
                                return s.getTexture().ID;
                            }else {
                                s.reloadIfCan();
                            }
                        }else{
                            s.reloadIfCan();
                        }
                    }
                }
            }
        }
        if(graphicsEngine != null){
            id = graphicsEngine.textureManager.whiteTexture.ID;
        }
        return id;
    }



    //EXTENSIONS -----------------------------------------------------------------------------------

    @Override
    public JAVARuntime.UIImage toJAVARuntime() {
        // The wrapper is created on first call, and the same instance is returned after that.
        if(run == null){
            run = new JAVARuntime.UIImage(this);
            return run;
        }else {
            return run;
        }
    }

    //NODESCRIPT SUPPORT----------------------------------------------------------------------------

    public static List<CD> constructors;
    /**
     * Stays null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    /**
     * Builds the descriptors in this order: enabled, imageFile, color. It then rebuilds the
     * constructor list, so both static tables are ready after one call.
     */
    public static void initInterpreteList(){
        List<CD> buffer = new ArrayList<>();
        buffer.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter) {
                final String compName = "UIImage";
                // The getter needs a non-null UIImage variable. Otherwise it logs an error and
                // returns null, which callers receive instead of a value.
                if(enter != null && enter.type == Variable.Type.UIImage && enter.uiImage != null) {
                    return  new Variable("_nv", ((UIImage) enter.uiImage).enabled);
                }else{
                    Core.console.LogError("Trying to get enable on a null " + compName);
                    return null;
                }
            }

            @Override
            public void set(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter, Variable value) {
                final String compName = "UIImage";
                if(enter != null && enter.type == Variable.Type.UIImage) {
                    if(enter.uiImage != null) {
                        if(value != null && value.type == Variable.Type.Boolean){
                            // A Boolean variable holding null is written back as false and then
                            // applied, so it disables the component.
                            if(value.booolean_value == null){
                                value.booolean_value = false;
                            }
                            ((UIImage)enter.uiImage).enabled = value.booolean_value;
                        }else{
                            Core.console.LogError("Trying to set enable on a null " + compName + " with a null variable or a variable that are not Boolean");
                        }
                    }else {
                        Core.console.LogError("Trying to set enable on a null " + compName);
                    }
                }else{
                    Core.console.LogError("Trying to set enable on a null " + compName);
                }
            }
        }));

        buffer.add(new CD("imageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter) {
                // enter.type is read before any null check, so enter must be non-null here.
                if(enter.type == Variable.Type.UIImage){
                    if(enter.uiImage != null){
                        return new Variable("_nv", enter.uiImage.imageFile);
                    }else {Core.console.LogError("Trying to call imageFie on a null UIImage"); return null;}
                }else {Core.console.LogError("INVALID VARIABLE TYPE " + enter.type + " Expected " + Variable.Type.UIImage); return null;}
            }

            @Override
            public void set(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter, Variable value) {
                if(enter != null && value != null){
                    if(value.type == Variable.Type.File){
                        if(enter.uiImage != null){
                            // A null string is stored as an empty imageFile, which everyUpdate
                            // treats as no image and so shows the white texture.
                            if(value.str_value == null){
                                enter.uiImage.imageFile = "";
                            }else{
                                enter.uiImage.imageFile = value.str_value;
                            }
                        }else {Core.console.LogError("Trying to call imageFie on a null UIImage");}
                    }else{
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + value.type + " )");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        buffer.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter) {
                if(enter.type == Variable.Type.UIImage){
                    if(enter.uiImage != null){
                        return new Variable("_nv", enter.uiImage.color);
                    }else {Core.console.LogError("Trying to call color on a null UIImage"); return null;}
                }else {Core.console.LogError("INVALID VARIABLE TYPE " + enter.type + " Expected " + Variable.Type.UIImage); return null;}
            }

            @Override
            public void set(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts parent, Variable enter, Variable value) {
                if(enter != null && value != null){
                    if(enter.uiImage != null){
                        if(value.type == Variable.Type.Color){
                            // The colour is stored as given; a null color_value is replaced with a
                            // new ColorINT on the next everyUpdate.
                            enter.uiImage.color = value.color_value;
                        }else {Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + value.type + " )");}
                    }else {Core.console.LogError("Trying to call color on a null UIImage");}
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));


        // The array keeps the buffer order.
        dictionary = buffer.toArray(new CD[buffer.size()]);
        getConstructors();
    }

    /**
     * Replaces the list on each call and registers one zero-argument constructor named "UIImage()"
     * that yields a UIImage variable.
     */
    static public void getConstructors(){
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("UIImage()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // A new UIImage is returned only when the parent variable is of type New; every
                // other case returns null.
                if(pl.getParent() != null){
                    if(pl.getParent().type == Variable.Type.New) {
                        return new Variable("", new UIImage());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.UIImage)));

    }

    //----------------------------------------------------------------------------------------------
}
