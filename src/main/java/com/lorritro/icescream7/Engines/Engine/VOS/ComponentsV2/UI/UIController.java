/*
 * Outlines a UI element's rectangle while the world is being edited. Each update first checks
 * showBorder and world edit mode, then looks up the sibling UIRect, creating and constructing a
 * Border on it the first time. It then sizes the Border to the rect's width and height and updates
 * it at the object's position. The Border is stored on the UIRect rather than here, and
 * turnGarbage drops it together with the cached rect.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor helper for a UI element: while the world is shown in edit mode and showBorder is set, it
 * outlines the sibling UIRect with a Border.
 */
public class UIController extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIController";

    @Expose public boolean showBorder;

    private transient UIRect uiRect;

    public UIController() {
        super(SERIALIZED_NAME);
    }

    public UIController(boolean showBorder) {
        super(SERIALIZED_NAME);
        this.showBorder = showBorder;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        // Outside edit mode or with showBorder off, the method returns before the Border is
        // touched, so an existing Border is neither resized nor updated.
        if(!showBorder || Core.editor.worldViewConfig == null || !Core.editor.worldViewConfig.renderingWorldEditMode){
            return;
        }
        UIRect rect = getUiRect();
        if(rect == null || engine == null || engine.graphicsEngine == null){
            return;
        }
        if(rect.border == null){
            // Built once per rect and named from this object's hash, then constructed with the
            // graphics engine before its first update.
            rect.border = new Border(1, SERIALIZED_NAME + gameObject.hashCode(), new ColorINT());
            rect.border.construct(context, engine.graphicsEngine);
        }
        // The scale follows the rect every frame, for example left 10 and right 110 give scale.x
        // 100.
        rect.border.scale.x = rect.right - rect.left;
        rect.border.scale.y = rect.bottom - rect.top;
        rect.border.update(engine, context, gameObject.transform.getPosition());
    }

    public UIRect getUiRect() {
        if(uiRect == null){
            // A null result is not cached, so the lookup runs again on each call until a UIRect
            // exists.
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        }
        return uiRect;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        super.turnGarbage(engine, context);
        // Clearing the rect's Border lets a later controller on the same rect build a new one.
        if(uiRect != null){
            uiRect.border = null;
        }
        uiRect = null;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIController;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new UIController(showBorder);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIController, SERIALIZED_NAME));

        // The dictionary holds only the enabled entry; constructors is rebuilt afterwards, on
        // every call.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("UIController()", Variable.Type.UIController, pl -> new Variable("", new UIController())));
    }
}
