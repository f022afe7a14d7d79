/*
 * Holds one touch slot's per-frame flags, timing and vectors, and publishes a read-only view of
 * them to the script engine. initInterpreteList must run before scripts use the type: it fills the
 * static dictionary with seven members, then, through getConstructors, the constructor list. Each
 * member read first checks the script variable through getTouch, then wraps the current value in a
 * new variable. The two vector members are cloned, so scripts cannot change the stored vectors.
 */
package com.lorritro.icescream7.Engines.Input.VOS;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-frame state of one touch slot, filled by Input.preFrame from the FTouch written by touch
 * events. Scripts read it through the dictionary below.
 */
public class Touch implements Serializable
{
    public boolean pressed = false;
    public boolean down = false;
    public boolean up = false;
    public boolean longPressed = false;
    public boolean longDown = false;
    public boolean slided = false;

    /**
     * Bookkeeping and timing fields. None of these, nor longDown, is listed in the script
     * dictionary.
     */
    public boolean downSetted = false;
    public boolean upSetted = false;
    public boolean longSetted = false;
    public float pressedTime = 0f;

    private Vector2 position = new Vector2();
    private Vector2 oldPosition = new Vector2(-1);
    private Vector2 slide = new Vector2();
    private Vector2 lastSlide = new Vector2(-9999);

    public Touch()
    {

    }

    public Vector2 getPosition()
    {
        // Each vector getter recreates a null field with the same default as its initializer, so
        // callers never receive null.
        if(this.position == null) this.position = new Vector2();
        return this.position;
    }

    /**
     * Keeps the given vector; Input hands a fresh clone each frame.
     */
    public void setPosition(Vector2 position)
    {
        this.position = position;
    }

    public Vector2 getOldPosition()
    {
        if(this.oldPosition == null) this.oldPosition = new Vector2(-1);
        return this.oldPosition;
    }

    public void setOldPosition(float x, float y)
    {
        // Writes into the existing vector, so a reference taken earlier from getOldPosition sees
        // the new values.
        getOldPosition().x = x;
        getOldPosition().y = y;
    }

    /**
     * Returns the live field, so the value changes when the next frame is copied in.
     */
    public Vector2 getSlide()
    {
        if(this.slide == null) this.slide = new Vector2();
        return this.slide;
    }

    /**
     * Copies the values, because FTouch hands out one reused vector.
     */
    public void setSlide(Vector2 slide)
    {
        if(slide == null) return;
        setSlide(slide.x, slide.y);
    }

    public void setSlide(float x, float y)
    {
        getSlide().x = x;
        getSlide().y = y;
    }

    public Vector2 getLastSlide()
    {
        if(this.lastSlide == null) this.lastSlide = new Vector2(-9999);
        return this.lastSlide;
    }

    public void setLastSlide(float x, float y)
    {
        getLastSlide().x = x;
        getLastSlide().y = y;
    }

    /**
     * Null until initInterpreteList runs; each call builds a new array.
     */
    public static CD[] dictionary;
    /**
     * Builds the read-only member table scripts see on a Touch variable, then the constructor
     * list.
     */
    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<>();

        // Each entry pairs a member name and its script type with a TouchCD whose read wraps the
        // current field in a new variable named _nv.
        list.add(new CD("pressed", Variable.Type.Boolean, new TouchCD("pressed") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.pressed);
            }
        }));

        list.add(new CD("down", Variable.Type.Boolean, new TouchCD("down") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.down);
            }
        }));

        list.add(new CD("up", Variable.Type.Boolean, new TouchCD("up") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.up);
            }
        }));

        list.add(new CD("longPressed", Variable.Type.Boolean, new TouchCD("longPressed") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.longPressed);
            }
        }));

        list.add(new CD("slided", Variable.Type.Boolean, new TouchCD("slided") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.slided);
            }
        }));

        list.add(new CD("position", Variable.Type.Vector2, new TouchCD("position") {
            @Override
            Variable read(Touch touch) {
                // Cloned so a script that edits the returned vector leaves the touch's own
                // position as it was. slide is cloned for the same reason, since getSlide returns
                // the live field.
                return new Variable("_nv", touch.getPosition().clone());
            }
        }));

        list.add(new CD("slide", Variable.Type.Vector2, new TouchCD("slide") {
            @Override
            Variable read(Touch touch) {
                return new Variable("_nv", touch.getSlide().clone());
            }
        }));

        dictionary = new CD[list.size()];
        // toArray fills the presized array and returns it.
        dictionary = list.toArray(dictionary);
        // The constructor list is rebuilt after the dictionary on every call, so the two always
        // come from the same initialization.
        getConstructors();
    }

    /**
     * A read-only member: get reads it from the Touch the variable holds, set does nothing.
     */
    private abstract static class TouchCD implements CDInterface {
        private final String member;

        TouchCD(String member) {
            this.member = member;
        }

        abstract Variable read(Touch touch);

        /**
         * Returns null when the variable is null, is not a Touch, or holds none, after getTouch
         * has logged why. Otherwise read builds the value from the held Touch.
         */
        @Override
        public Variable get(ObjectScripts reference, Variable enter) {
            Touch touch = getTouch(enter, member);
            return touch == null ? null : read(touch);
        }

        /**
         * Writes from scripts are dropped without a message, which keeps every member read-only.
         */
        @Override
        public void set(ObjectScripts reference, Variable enter, Variable value) {
        }
    }

    /**
     * Logs and returns null when the variable is not a Touch or holds none.
     */
    private static Touch getTouch(Variable enter, String member)
    {
        // The checks run in this order. A wrong type logs the variable's name rather than the
        // member being read.
        if(enter == null)
        {
            Core.console.LogError("NS Fatal error: Trying to get " + member + " on a null touch.");
            return null;
        }
        if(enter.type != Variable.Type.Touch)
        {
            Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
            return null;
        }
        if(enter.touch_value == null)
        {
            Core.console.LogError("NS Fatal error: Trying to get " + member + " on a null touch.");
            return null;
        }
        return enter.touch_value;
    }

    /**
     * Filled by getConstructors with a single entry for the no-argument Touch().
     */
    public static List<CD> constructors;
    public static void getConstructors()
    {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Touch()", new CallerInterface() {
            @Override
            public Variable call(CallerPL payload) {
                // Only answers a "new Touch()" call. Any other parent returns null.
                if(payload.getParent() != null && payload.getParent().type == Variable.Type.New)
                {
                    // A new Touch with every flag false, zero pressed time and the default
                    // vectors.
                    return new Variable("", new Touch());
                }
                return null;
            }
        }, 0, Variable.Type.Touch)));
    }
}
