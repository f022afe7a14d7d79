/*
 * Each update rewrites one edge of the sibling UIRect from the other dimension so the rect keeps
 * its proportion, after finding that rect once and caching it. Scripts can read and set proportion
 * through the dictionary built in initInterpreteList. The getter returns a Float; the setter takes
 * Float or Int and logs an error for any other type. A value set to zero or below is stored, but
 * update then skips the rect until it is positive again.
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
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sibling UIRect at width / height = proportion. With controlDirection false the width
 * is kept and the bottom edge moves; with it true the height is kept and the right edge moves.
 */
public class UIAspectRatio extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIAspectRatio";

    @Expose public boolean controlDirection;
    /**
     * The default of 1 makes the rect square.
     */
    @Expose public float proportion = 1;

    private transient UIRect uiRect;

    public UIAspectRatio() {
        super(SERIALIZED_NAME);
    }

    public UIAspectRatio(boolean controlDirection, float proportion) {
        super(SERIALIZED_NAME);
        this.controlDirection = controlDirection;
        this.proportion = proportion;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        UIRect rect = getUiRect();
        // A rect without parent always covers the screen, and a zero proportion has no height.
        if(rect == null || gameObject.parent == null || proportion <= 0){
            return;
        }
        // Example: with controlDirection true, top 0, bottom 300 and proportion 1.5, right becomes
        // left + 450. With it false, left 0, right 400 and proportion 2, bottom becomes top + 200.
        // The int cast drops fractions, so a width of 100 with proportion 3 gives a height of 33.
        if(controlDirection){
            rect.right = rect.left + (int) ((rect.bottom - rect.top) * proportion);
        }else{
            rect.bottom = rect.top + (int) ((rect.right - rect.left) / proportion);
        }
    }

    public UIRect getUiRect() {
        // Once found, the rect is kept; until then the lookup runs on each update.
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
        return Type.UIAspectRatio;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new UIAspectRatio(controlDirection, proportion);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIAspectRatio, SERIALIZED_NAME));
        // Scripts can read and write proportion, so it can be changed at run time and the next
        // update applies it.
        list.add(new CD("proportion", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                // A missing or wrongly typed component is logged and answered with null instead of
                // a value.
                if(enter == null || enter.type != Variable.Type.UIAspectRatio || enter.uiAspectRatio == null){
                    Core.console.LogError("Trying to get proportion on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", enter.uiAspectRatio.proportion);
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if(enter == null || enter.type != Variable.Type.UIAspectRatio || enter.uiAspectRatio == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                // Int values are widened to float; any other type is logged and proportion stays
                // as it was.
                if(value.type == Variable.Type.Float){
                    enter.uiAspectRatio.proportion = value.float_value;
                }else if(value.type == Variable.Type.Int){
                    enter.uiAspectRatio.proportion = value.int_value;
                }else{
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                }
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        // Script-made instances use the defaults: width kept, bottom moved, proportion 1.
        constructors.add(constructorCD("UIAspectRatio()", Variable.Type.UIAspectRatio, pl -> new Variable("", new UIAspectRatio())));
    }
}
