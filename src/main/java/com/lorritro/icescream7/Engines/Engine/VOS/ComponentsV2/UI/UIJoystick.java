/*
 * Drives an on-screen joystick from touches on a UI rectangle. Each update takes the centre and
 * inner radius from the rect, then keeps the finger it is already following or picks one that has
 * just gone down inside. The handle offset follows that finger, or decays toward zero when there
 * is none. The offset is normalised into value, flipped as requested, and written to a cached
 * Axis. Outside world edit mode, a square handle image is also queued on the layer above the rect.
 * touchID, handle and value persist between updates, and getValue and the script accessor read
 * value.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import JAVARuntime.GUIImage;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Input.Input;
import com.lorritro.icescream7.Engines.Input.VOS.Axis;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * On-screen joystick over the sibling UIRect. A finger that goes down on the rect drags the handle,
 * which stays within the rect's inner circle; the handle offset divided by that radius is the
 * joystick value (x right, y up), written to the axis gaName. Released, the handle eases back to
 * the centre at positionDamping per second.
 */
public class UIJoystick extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIJoystick";

    /**
     * Side of the square handle image in pixels; it does not affect the value.
     */
    @Expose public float handleSize = 50;
    /**
     * How fast the released handle returns; the fraction kept per frame is 1 - positionDamping *
     * deltaTime.
     */
    @Expose public float positionDamping = 8;
    @Expose public boolean enableGA = true;
    @Expose public String gaName = "joystick";
    @Expose public boolean invertY = false;
    @Expose public boolean invertX = false;

    private transient UIRect uiRect;
    private transient Axis axis;
    /**
     * Slot of the finger dragging the handle, -1 when none.
     */
    private transient int touchID = -1;
    /**
     * Handle offset from the rect centre in screen pixels; it persists so it can ease back after
     * release.
     */
    private transient Vector2 handle = new Vector2();
    private transient Vector2 value = new Vector2();
    private transient ColorINT handleColor = new ColorINT();

    public UIJoystick() {
        super(SERIALIZED_NAME);
    }

    public UIJoystick(float handleSize, float positionDamping, boolean enableGA, String gaName, boolean invertY, boolean invertX) {
        super(SERIALIZED_NAME);
        this.handleSize = handleSize;
        this.positionDamping = positionDamping;
        this.enableGA = enableGA;
        this.gaName = gaName;
        this.invertY = invertY;
        this.invertX = invertX;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        UIRect rect = getUiRect();
        if(rect == null || engine == null || engine.input == null){
            return;
        }
        // Transient fields can come back null after deserialization, so they are rebuilt here.
        if(handle == null) handle = new Vector2();
        if(value == null) value = new Vector2();
        Input input = engine.input;

        float centerX = (rect.left + rect.right) / 2f;
        float centerY = (rect.top + rect.bottom) / 2f;
        // Half the shorter side, for example a 200 by 100 rect gives radius 50.
        float radius = Math.min(Math.abs(rect.right - rect.left), Math.abs(rect.bottom - rect.top)) / 2f;

        // The followed finger is kept while it stays pressed; once its slot is empty or released,
        // a new search starts.
        Touch touch = touchID >= 0 ? input.getTouch(touchID) : null;
        if(touch == null || !touch.pressed){
            touchID = -1;
            touch = null;
            for(int i = 0; i < input.touchs.size(); i++){
                Touch t = input.getTouch(i);
                // Only a finger on its down frame inside the rect is taken; one pressed elsewhere
                // and dragged in is not.
                if(t != null && t.down && UIEventListener.isInside(rect, t.getPosition())){
                    touchID = i;
                    touch = t;
                    break;
                }
            }
        }

        if(touch != null){
            handle.x = touch.getPosition().x - centerX;
            handle.y = touch.getPosition().y - centerY;
            float length = handle.length();
            // The offset is scaled onto the circle, for example (60, 80) has length 100 and with
            // radius 50 becomes (30, 40). The length > 0 check avoids dividing by zero.
            if(length > radius && length > 0){
                handle.x = handle.x / length * radius;
                handle.y = handle.y / length * radius;
            }
        }else{
            // With damping 8 and a 0.05 s frame, keep is 0.6, so the handle loses 40% per frame; a
            // frame of 0.125 s or longer gives 0 and snaps it to the centre.
            float keep = Mathf.clamp(0f, 1f - positionDamping * Time.getDeltaTime(), 1f);
            handle.x *= keep;
            handle.y *= keep;
        }

        // A zero-size rect gives a zero value instead of dividing by zero.
        if(radius > 0){
            value.x = handle.x / radius;
            // Screen y grows downwards, the joystick's y grows upwards.
            value.y = -handle.y / radius;
        }else{
            value.set(0);
        }
        // The flips apply after the y axis has already been turned upward.
        if(invertX) value.x = -value.x;
        if(invertY) value.y = -value.y;

        if(enableGA && gaName != null && !gaName.isEmpty()){
            // A new axis only joins the list at the next preFrame, so it is registered once.
            if(axis == null || !gaName.equalsIgnoreCase(axis.name)){
                axis = input.getAxis(gaName, true);
            }
            // Written every update, including when the handle is idle or returning.
            axis.value.set(value);
        }

        boolean renderInGUI = Core.editor.worldViewConfig == null || !Core.editor.worldViewConfig.renderingWorldEditMode;
        if(renderInGUI && engine.graphicsEngine != null){
            if(handleColor == null) handleColor = new ColorINT();
            // The top-left corner centres the square on the handle, for example centre 100, handle
            // 20 and size 50 give x 95.
            engine.graphicsEngine.addGUIElement(new GUIImage(
                    handleColor.toJAVARuntime(),
                    (int) (centerX + handle.x - handleSize / 2f),
                    (int) (centerY + handle.y - handleSize / 2f),
                    (int) handleSize,
                    (int) handleSize
            ).setLayer(rect.layer + 1));
        }
    }

    /**
     * The joystick value of the last update, x right and y up, each in -1..1.
     */
    public Vector2 getValue() {
        // Never returns null; the vector is overwritten on each update.
        if(value == null) value = new Vector2();
        return value;
    }

    public UIRect getUiRect() {
        if(uiRect == null){
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        }
        return uiRect;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIJoystick;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new UIJoystick(handleSize, positionDamping, enableGA, gaName, invertY, invertX);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIJoystick, SERIALIZED_NAME));
        // The value entry exposes the joystick value to scripts as a Vector2.
        list.add(new CD("value", Variable.Type.Vector2, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter == null || enter.type != Variable.Type.UIJoystick || enter.uiJoystick == null){
                    Core.console.LogError("Trying to get value on a null " + SERIALIZED_NAME);
                    return null;
                }
                // Scripts get a clone, so the vector they hold does not change with later updates.
                return new Variable("_nv", enter.uiJoystick.getValue().clone());
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {

            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("UIJoystick()", Variable.Type.UIJoystick, pl -> new Variable("", new UIJoystick())));
    }
}
