/*
 * A progress-bar UI component that draws a background image and a handle image, with the handle
 * stretched across the filled part of the bar. Each update call first makes sure both SingleImage
 * parts exist. It then fits the handle's rectangle inside the object's UIRect, copies the game
 * object's position and scale onto both parts, and in world edit mode hands matrices to the parts'
 * editor renderers. A static dictionary exposes enabled, value, maxValue, the two image files and
 * the two colors to node scripts as getter/setter pairs, plus one script constructor.
 * initInterpreteList must run before dictionary or constructors are read, and it fills both.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.SingleImage;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.MatrixPack;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIProgressBar extends Component implements Serializable {
    /**
     * Passed to the base constructor, returned as the title and used in several script error
     * messages, so renaming it changes all three.
     */
    public static final String SERIALIZED_NAME = "UIProgressBar";

    //// START BASE VARIABLES ////
    @Expose
    public float maxValue;
    @Expose
    public float value;
    @Expose
    public SingleImage background;
    @Expose
    public SingleImage handle;
    //// END BASE VARIABLES ////

    //// START JAVA RUNTIME VARIABLES ////
    JAVARuntime.UIProgressBar run;

    @Override
    public JAVARuntime.UIProgressBar toJAVARuntime()
    {
        // The wrapper is built on the first call and cached, so every later caller gets the same
        // JAVARuntime object for this component.
        if(run == null)
            run = new JAVARuntime.UIProgressBar(this);

        return run;
    }
    //// END JAVA RUNTIME VARIABLES ////

    public UIProgressBar() {
        // Defaults to 50 out of 100. createObjects runs before the handle color is set, so the
        // handle already exists when its color is replaced with ColorINT(255,255,0,0).
        super(SERIALIZED_NAME);
        this.maxValue = 100;
        this.value = 50;
        createObjects();
        if(handle != null)
            handle.color = new ColorINT(255,255,0,0);
    }

    /**
     * Used by clone when either part lacks a uiImage, so only the numbers and the fixed handle
     * color carry over.
     */
    public UIProgressBar(float maxValue, float value) {
        super(SERIALIZED_NAME);
        this.maxValue = maxValue;
        this.value = value;
        createObjects();
        if(handle != null)
            handle.color = new ColorINT(255,255,0,0);
    }

    /**
     * Used by clone to copy image files and colors. The colors are assigned by reference, so a
     * clone and its source hold the same ColorINT objects.
     */
    public UIProgressBar(float maxValue, float value, String backgroundImg, String handleImg, ColorINT bColor, ColorINT hColor) {
        super(SERIALIZED_NAME);
        this.maxValue = maxValue;
        this.value = value;
        createObjects();
        // createObjects does not create a uiImage. The image file and color are applied only if
        // the freshly built SingleImage already carries one; otherwise they are dropped.
        if(background != null && background.uiImage != null)
        {
            background.uiImage.imageFile = backgroundImg;
            background.color = bColor;
        }
        if(handle != null && handle.uiImage != null)
        {
            handle.uiImage.imageFile = handleImg;
            handle.color = hColor;
        }
    }

    /**
     * Takes the given parts as they are, without calling createObjects. Null parts or missing
     * transforms and colors are filled in on the first update.
     */
    public UIProgressBar(SingleImage background, SingleImage handle, float maxValue, float value) {
        super(SERIALIZED_NAME);
        this.background = background;
        this.handle = handle;
        this.maxValue = maxValue;
        this.value = value;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean worldEditMode) {
        // Base update runs first, before any part of the bar is touched.
        super.update(gameObject, engine, context, worldEditMode);

        // Runs every frame, so parts loaded without a transform or color get one before the code
        // below dereferences them.
        createObjects();

        // Turned off while the editor renders world edit mode. In that mode the GUI image updates
        // are skipped, but the transforms are still synced and the editor renderers are fed
        // further down.
        boolean renderInGUI = true;

        if(Core.editor.worldViewConfig != null)
            if(Core.editor.worldViewConfig.renderingWorldEditMode) {
                renderInGUI = false;
            }


        if(background != null && background.uiImage != null) {
            if(renderInGUI) {
                background.Update(engine);
                background.uiImage.update(gameObject, engine, context, worldEditMode);
            }

            // Values are copied every frame, so the background always sits exactly on the object
            // and any change made directly to the background transform is lost.
            background.transform.getPosition().set(gameObject.transform.getPosition());
            background.transform.getScale().set(gameObject.transform.getScale());
        }

        if(handle != null && handle.uiImage != null) {
            // The handle keeps its own UIRect, created on demand, because its right edge differs
            // from the object's rect.
            if(this.handle.uiRect == null)
                this.handle.uiRect = new UIRect();
            // Without a UIRect on the object the handle rect is not recomputed and keeps its
            // previous values.
            if(getUiRect() != null)
            {
                // The layer is one above the object's rect; top, left and bottom are copied. For
                // example, left 100, right 300, value 25 and maxValue 100 give right = 100 + 200 ×
                // 0.25 = 150; the int cast truncates fractional pixels.
                this.handle.uiRect.layer = getUiRect().layer + 1;
                this.handle.uiRect.top = getUiRect().top;
                this.handle.uiRect.left = getUiRect().left;

                // The handle's right edge follows the filled fraction of the bar
                this.handle.uiRect.right = (int) (getUiRect().left + (getUiRect().right - getUiRect().left) * (Mathf.clamp(0, value, maxValue) / maxValue));
                this.handle.uiRect.bottom = getUiRect().bottom;
            }

            // The image is updated only after its rect has been set, so it draws with this frame's
            // bounds.
            if(renderInGUI) {
                handle.Update(engine);
                handle.uiImage.update(gameObject, engine, context, worldEditMode);
            }

            // Position is copied, then z is set to the object's z minus 1, separating the handle
            // in depth from the background, which keeps the object's own z.
            handle.transform.getPosition().set(gameObject.transform.getPosition());
            handle.transform.getPosition().z = gameObject.transform.getPosition().z - 1;
            // Only x shrinks with the fill fraction. For example, object scale x 2, value 50 and
            // maxValue 200 give 2 × 0.25 = 0.5, while y and z match the object.
            handle.transform.getScale().x = gameObject.transform.getScale().x * (Mathf.clamp(0, value, maxValue) / maxValue);
            handle.transform.getScale().y = gameObject.transform.getScale().y;
            handle.transform.getScale().z = gameObject.transform.getScale().z;
        }


        // Editor-only path: it prepares gizmos and renderers for the world edit view and does
        // nothing in the game view.
        if(Core.editor.worldViewConfig != null)
            if(Core.editor.worldViewConfig.renderingWorldEditMode)
            {
                // Called every frame in edit mode. It reaches into both parts' uiImage, so both
                // must be set whenever a graphics engine is passed.
                createGizmo(engine.graphicsEngine);

                // The background renderer takes the object's global matrix directly, since its
                // transform only mirrors the object's.
                if(background != null && background.uiImage.editorRenderer != null)
                {
                    background.uiImage.editorRenderer.makeScheduledChanges(engine, context);

                    // When the object is hidden in the editor, allowRender and the matrix are left
                    // as they were and not cleared here.
                    boolean allowRender = gameObject.getEditor().isVisible();

                    if(allowRender)
                    {
                        background.uiImage.editorRenderer.gameObject = gameObject;
                        background.uiImage.editorRenderer.allowRender = true;

                        background.uiImage.editorRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                    }
                }
                if(handle != null && handle.uiImage.editorRenderer != null)
                {
                    handle.uiImage.editorRenderer.makeScheduledChanges(engine, context);

                    // The handle needs its own matrix because its z and x scale differ from the
                    // object's, so it is computed from the handle transform against the parent's
                    // MatrixPack.
                    if(handle != null && handle.uiImage != null && handle.transform != null)
                    {
                        MatrixPack parentMatrix = null;

                        // Root objects have no parent, and calculateMatrixes then receives null.
                        if(gameObject.parent != null)
                            parentMatrix = gameObject.parent.transform.getMatrixPack();

                        // The matrix is computed even when the object is hidden; only the
                        // assignment below depends on visibility.
                        float[] handleMatrix = handle.transform.calculateMatrixes(parentMatrix).getGlobalMatrix();

                        boolean allowRender = gameObject.getEditor().isVisible();

                        if(allowRender)
                        {
                            handle.uiImage.editorRenderer.gameObject = gameObject;
                            handle.uiImage.editorRenderer.allowRender = true;

                            handle.uiImage.editorRenderer.renderMatrix = handleMatrix;
                        }
                    }
                }
            }
    }

    /**
     * Fills in missing parts, transforms and colors without touching existing ones, so calling it
     * every frame is idempotent. It never creates a uiImage or uiRect.
     */
    private void createObjects() {
        if (background == null)
            background = new SingleImage();
        if(background != null)
        {
            if(background.transform == null)
                background.transform = new Transform();
            if(background.color == null)
                background.color = new ColorINT();
        }

        if (handle == null)
            handle = new SingleImage();
        if(handle != null)
        {
            if(handle.transform == null)
                handle.transform = new Transform();
            if(handle.color == null)
                handle.color = new ColorINT();
        }
    }

    /**
     * Does nothing when graphicsEngine is null; otherwise both parts' uiImage gizmos are created.
     */
    public void createGizmo(GraphicsEngine graphicsEngine)
    {
        if(graphicsEngine != null) {
            background.uiImage.createGizmo(graphicsEngine);
            handle.uiImage.createGizmo(graphicsEngine);
        }
    }

    /**
     * The cached rect is transient, so Java serialization does not save it and it is found again
     * by lookup after loading.
     */
    private transient UIRect uiRect = null;

    public UIRect getUiRect()
    {
        // An empty cache triggers a search of the owning object's components; this relies on the
        // inherited gameObject being set.
        if(uiRect == null)
            uiRect = (UIRect)gameObject.getObjectComponents().findComponent(Component.Type.UIRect);
        else if(uiRect != null)
            if(uiRect.gameObject == null || uiRect.gameObject.isGarbage())
                uiRect = null;

        return uiRect;
    }

    @Override
    public String getTittle() {
        // The title shown for this component equals its serialized name.
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIProgressBar;
    }

    /**
     * A full copy is made only when both parts and both uiImages exist. Otherwise only maxValue
     * and value are copied, with default parts.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        if(background != null)
            if(background.uiImage != null)
                if(handle != null)
                    if(handle.uiImage != null)
                        return new UIProgressBar(
                                maxValue,
                                value,
                                background.uiImage.imageFile,
                                handle.uiImage.imageFile,
                                background.color,
                                handle.color);
        return new UIProgressBar(maxValue, value);
    }

    //// START INTERPRETER VARIABLES ////
    public static List<CD> constructors = null;
    /**
     * Property descriptors for scripts. It stays null until initInterpreteList runs, and the
     * entries keep the order in which they are added.
     */
    public static CD[] dictionary = null;

    public static void initInterpreteList() {
        // Each entry pairs a property name and type with a get/set implementation that works on
        // the component held in the caller variable.
        List<CD> dict = new ArrayList<CD>();
        dict.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                String compName = SERIALIZED_NAME;
                // This getter checks for a null caller and for the type, logs an error and returns
                // null on any mismatch.
                if(callerEnterence != null)
                    if(callerEnterence.type == Variable.Type.UIProgressBar) {
                        UIProgressBar component = (UIProgressBar)callerEnterence.uiProgressBar;

                        if(component != null) {
                            // A fresh Variable is returned, so the script gets the value and not a
                            // link back to the field.
                            return new Variable("_nv", component.enabled);
                        }
                    }

                Core.console.LogError("Trying to get enable on a null " + compName);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                String compName = SERIALIZED_NAME;
                if(callerEnterence != null && callerEnterence.type == Variable.Type.UIProgressBar && callerEnterence.uiProgressBar != null) {
                    UIProgressBar component = (UIProgressBar)callerEnterence.uiProgressBar;

                    if(newValue != null && newValue.type == Variable.Type.Boolean) {
                        // A null boolean is treated as false, and that false is also written back
                        // into the script's own variable.
                        if(newValue.booolean_value == null)
                            newValue.booolean_value = false;

                        component.enabled = newValue.booolean_value;
                    }
                    else
                    {
                        Core.console.LogError("Trying to set enable on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }
                }
                else
                {
                    Core.console.LogError("Trying to set enable on a null " + compName);
                }
            }
        }));
        // Unlike enabled, this getter reads callerEnterence.type without a null check, so a
        // non-null caller variable is required.
        dict.add(new CD("value", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.value);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call value on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                // This setter accepts Float or Int, widening Int to float, and does not clamp the
                // value or check the caller's type field.
                if(callerEnterence != null && newValue != null)
                    if(callerEnterence.uiProgressBar != null) {
                        if (newValue.type == Variable.Type.Float)
                            callerEnterence.uiProgressBar.value = newValue.float_value;
                        else if (newValue.type == Variable.Type.Int)
                            callerEnterence.uiProgressBar.value = newValue.int_value;
                        else
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + newValue.type + " )");
                    }
                    else
                    {
                        Core.console.LogError("Trying to call value on a null UIProgressBar");
                    }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Same pattern as value. Any number, including zero or negative, is stored as given.
        dict.add(new CD("maxValue", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.maxValue);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call maxValue on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                if(callerEnterence != null && newValue != null)
                    if(callerEnterence.uiProgressBar != null) {
                        if (newValue.type == Variable.Type.Float)
                            callerEnterence.uiProgressBar.maxValue = newValue.float_value;
                        else if (newValue.type == Variable.Type.Int)
                            callerEnterence.uiProgressBar.maxValue = newValue.int_value;
                        else
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + newValue.type + " )");
                    }
                    else
                    {
                        Core.console.LogError("Trying to call maxValue on a null UIProgressBar");
                    }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Reads background.uiImage without a null check, so the background must already have a
        // uiImage.
        dict.add(new CD("backgroundImageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.background.uiImage.imageFile);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                if(callerEnterence != null && newValue != null)
                {
                    // The image file must arrive as a File-typed variable; any other type is
                    // logged and ignored.
                    Variable.Type spectedType = Variable.Type.File;

                    if (newValue.type == spectedType)
                        if(callerEnterence.uiProgressBar != null) {
                            // A null path is stored as an empty string, so imageFile never becomes
                            // null through this setter.
                            if (newValue.str_value == null)
                                callerEnterence.uiProgressBar.background.uiImage.imageFile = "";
                            else
                                callerEnterence.uiProgressBar.background.uiImage.imageFile = newValue.str_value;
                        }
                        else
                        {
                            Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        }
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + spectedType + " ) Provided type ( " + newValue.type + " )");
                }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // The getter wraps the component's own ColorINT field, and the setter stores the script's
        // color_value object by reference.
        dict.add(new CD("backgroundColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.background.color);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call backgroundColor on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                if(callerEnterence != null && newValue != null)
                    if(callerEnterence.uiProgressBar != null) {
                        if (newValue.type == Variable.Type.Color)
                            callerEnterence.uiProgressBar.background.color = newValue.color_value;
                        else
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + newValue.type + " )");
                    }
                    else
                    {
                        Core.console.LogError("Trying to call backgroundColor on a null UIProgressBar");
                    }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Mirrors backgroundImageFile but targets handle.uiImage, which must also be non-null.
        dict.add(new CD("handleImageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.handle.uiImage.imageFile);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                if(callerEnterence != null && newValue != null)
                {
                    Variable.Type spectedType = Variable.Type.File;

                    if (newValue.type == spectedType)
                        if(callerEnterence.uiProgressBar != null) {
                            // As with the background, a null path becomes an empty string.
                            if (newValue.str_value == null)
                                callerEnterence.uiProgressBar.handle.uiImage.imageFile = "";
                            else
                                callerEnterence.uiProgressBar.handle.uiImage.imageFile = newValue.str_value;
                        }
                        else
                        {
                            Core.console.LogError("Trying to call backgroundImageFile on a null UIProgressBar");
                        }
                    else
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + spectedType + " ) Provided type ( " + newValue.type + " )");
                }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Same contract as backgroundColor, applied to the handle.
        dict.add(new CD("handleColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable callerEnterence) {
                if(callerEnterence.type == Variable.Type.UIProgressBar)
                    if(callerEnterence.uiProgressBar != null)
                    {
                        return new Variable("_nv", callerEnterence.uiProgressBar.handle.color);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call handleColor on a null UIProgressBar");
                    }
                else
                    Core.console.LogError("INVALID VARIABLE TYPE " + callerEnterence.type + " Expected " + Variable.Type.UIProgressBar);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable callerEnterence, Variable newValue) {
                if(callerEnterence != null && newValue != null)
                    if(callerEnterence.uiProgressBar != null) {
                        if (newValue.type == Variable.Type.Color)
                            callerEnterence.uiProgressBar.handle.color = newValue.color_value;
                        else
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + newValue.type + " )");
                    }
                    else
                    {
                        Core.console.LogError("Trying to call handleColor on a null UIProgressBar");
                    }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // The array is sized exactly to the list, so its length equals the number of properties
        // added above.
        dictionary = dict.toArray(new CD[dict.size()]);

        // Building the dictionary also rebuilds the constructor list, so one call prepares both
        // static tables.
        getConstructors();
    }

    /**
     * Replaces the list on each call instead of appending, so repeated calls never produce
     * duplicate entries.
     */
    public static void getConstructors() {
        constructors = new ArrayList<CD>();

        // Registers a zero-argument UIProgressBar() call. It returns a component only when the
        // caller's parent variable is of type New, and null otherwise.
        constructors.add(new CD(new Caller("UIProgressBar()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if(caller.getParent() != null)
                    if(caller.getParent().type == Variable.Type.New) {
                        // A bar created from a script starts empty at 0 out of 100, unlike the
                        // Java default constructor's 50.
                        return new Variable("", new UIProgressBar(100, 0));
                    }
                return null;
            }
        }, 0, Variable.Type.UIProgressBar)));
    }
    //// END INTERPRETER VARIABLES ////
}
