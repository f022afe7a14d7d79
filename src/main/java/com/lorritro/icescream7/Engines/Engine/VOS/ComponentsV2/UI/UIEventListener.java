/*
 * Turns touches on a UI rectangle into a key and an axis. Each update walks every touch slot,
 * recording per slot whether the finger went down inside the rect. From those slots it derives one
 * pressed flag and the slide of the first qualifying finger. The pressed flag is compared with the
 * previous update's wasPressed to produce the key's down and up edges. The slide, or a zero
 * vector, is written to an Axis that is fetched once and kept. Nothing happens until a sibling
 * UIRect and engine.input exist.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Input.Input;
import com.lorritro.icescream7.Engines.Input.VOS.Axis;
import com.lorritro.icescream7.Engines.Input.VOS.Key;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns touches on the sibling UIRect into input: while a finger is on the rect the key gkName is
 * pressed (down on the first frame, up on the frame after release), and with enableSliding the
 * axis axisName carries that finger's slide.
 */
public class UIEventListener extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIEventListener";

    @Expose public boolean enableGK = true;
    @Expose public String gkName = "button";
    /**
     * Only a finger that went down on the rect presses the key; one sliding in from outside does
     * not.
     */
    @Expose public boolean onlyDownInside;
    @Expose public boolean enableSliding;
    @Expose public String axisName = "slide";
    /**
     * Only a finger that went down on the rect moves the axis.
     */
    @Expose public boolean onlyDownInsideSlide;
    /**
     * A finger off the rect leaves the axis at zero, even if it went down inside.
     */
    @Expose public boolean ignoreOutsideSlide;

    private transient UIRect uiRect;
    /**
     * One flag per touch slot, indexed like input.getTouch(i): true when that finger went down
     * inside the rect, kept until it is released.
     */
    private transient boolean[] downInside;
    /**
     * Pressed state from the previous update; down and up are computed against it.
     */
    private transient boolean wasPressed;
    /**
     * Axis fetched from input and reused while axisName still matches its name, ignoring case.
     */
    private transient Axis axis;

    public UIEventListener() {
        super(SERIALIZED_NAME);
    }

    public UIEventListener(boolean enableGK, String gkName, boolean onlyDownInside, boolean enableSliding, String axisName, boolean onlyDownInsideSlide, boolean ignoreOutsideSlide) {
        super(SERIALIZED_NAME);
        this.enableGK = enableGK;
        this.gkName = gkName;
        this.onlyDownInside = onlyDownInside;
        this.enableSliding = enableSliding;
        this.axisName = axisName;
        this.onlyDownInsideSlide = onlyDownInsideSlide;
        this.ignoreOutsideSlide = ignoreOutsideSlide;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        UIRect rect = getUiRect();
        if(rect == null || engine == null || engine.input == null){
            return;
        }
        Input input = engine.input;
        int count = input.touchs.size();
        // The flags follow the touch count; Arrays.copyOf keeps existing flags and pads new slots
        // with false, or cuts off slots beyond the count.
        if(downInside == null){
            downInside = new boolean[count];
        }else if(downInside.length != count){
            downInside = Arrays.copyOf(downInside, count);
        }

        boolean pressed = false;
        Vector2 slide = null;
        for(int i = 0; i < count; i++){
            Touch touch = input.getTouch(i);
            if(touch == null){
                continue;
            }
            if(!touch.pressed){
                // A released finger clears its slot, so the next press in that slot starts fresh.
                downInside[i] = false;
                continue;
            }
            boolean inside = isInside(rect, touch.getPosition());
            // The flag is only set on the finger's down frame; later moves in or out of the rect
            // leave it unchanged.
            if(touch.down){
                downInside[i] = inside;
            }
            // With onlyDownInside set, a finger that went down outside and slid in has downInside
            // false, so it does not press the key.
            if(inside && (!onlyDownInside || downInside[i])){
                pressed = true;
            }
            // Only the first qualifying finger supplies the slide; later fingers are skipped once
            // slide is set.
            if(slide == null){
                // Without onlyDownInsideSlide, a finger that went down inside and was dragged out
                // still counts (inside false, downInside true) unless ignoreOutsideSlide is set.
                boolean slideCounts = onlyDownInsideSlide ? downInside[i] : (inside || downInside[i]);
                if(slideCounts && (!ignoreOutsideSlide || inside)){
                    // Cloned so the axis does not share the touch's vector.
                    slide = touch.getSlide().clone();
                }
            }
        }

        if(enableGK && gkName != null && !gkName.isEmpty()){
            // Registered straight into the key list, so scripts find it on this frame.
            Key key = input.getKey(gkName, true);
            // A press gives down true on its first frame only; on the next frame pressed and
            // wasPressed are both true, so down is false. Release works the same way for up.
            key.down = pressed && !wasPressed;
            key.up = !pressed && wasPressed;
            key.pressed = pressed;
        }
        // Kept current even when the key is disabled or unnamed, so enabling it later does not
        // start from a stale state.
        wasPressed = pressed;

        if(enableSliding && axisName != null && !axisName.isEmpty()){
            // A new axis only joins the list at the next preFrame, so it is kept here instead of
            // being registered again every frame.
            if(axis == null || !axisName.equalsIgnoreCase(axis.name)){
                axis = input.getAxis(axisName, true);
            }
            // With no qualifying finger the axis is set to zero rather than keeping the last
            // slide.
            axis.value.set(slide != null ? slide : new Vector2());
        }
    }

    public static boolean isInside(UIRect rect, Vector2 point){
        // Edges are inclusive, and top is expected to be at most bottom; UIJoystick uses this test
        // too.
        return point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
    }

    public UIRect getUiRect() {
        if(uiRect == null){
            // As in the other UI components, a missing rect is not cached, so the lookup is
            // retried on each call.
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
        return Type.UIEventListener;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new UIEventListener(enableGK, gkName, onlyDownInside, enableSliding, axisName, onlyDownInsideSlide, ignoreOutsideSlide);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        // The dictionary holds the enabled entry and the keyName accessor, which reads and writes
        // gkName.
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIEventListener, SERIALIZED_NAME));
        list.add(new CD("keyName", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                // Logs an error and returns null unless the entering variable is a non-null
                // UIEventListener.
                if(enter == null || enter.type != Variable.Type.UIEventListener || enter.uiEventListener == null){
                    Core.console.LogError("Trying to get keyName on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", enter.uiEventListener.gkName);
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if(enter == null || enter.type != Variable.Type.UIEventListener || enter.uiEventListener == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                // Only a String is accepted; any other type is logged and leaves gkName unchanged.
                if(value.type != Variable.Type.String){
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.String + " ) Provided type ( " + value.type + " )");
                    return;
                }
                // The next update writes the key under the new name; the key under the old name is
                // no longer written.
                enter.uiEventListener.gkName = value.str_value;
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("UIEventListener()", Variable.Type.UIEventListener, pl -> new Variable("", new UIEventListener())));
    }
}
