/*
 * Named key state with pressed, down and up flags and two schedule flags, plus node-script
 * bindings. initInterpreteList adds field entries in the order pressed, down, up, stores them in
 * dictionary, and then calls getConstructors to register "Key()". Each binding first checks that
 * enter is of type Key and has a non-null key_value, and logs an error if not.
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
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Key implements Serializable
{
    @Expose
    public String key;
    public boolean pressed = false;
    public boolean scheduleDisable;
    public boolean schedulePressed;

    // KEY INFO
    public boolean down = false;
    public boolean up = false;

    public Key(String name, boolean pressed)
    {
        this.key = name;
        this.pressed = pressed;
    }

    /**
     * MODE goes into schedulePressed. down, up and scheduleDisable keep their default of false.
     */
    public Key(String name, boolean pressed, boolean MODE)
    {
        this.key = name;
        this.pressed = pressed;
        schedulePressed = MODE;
    }

    /**
     * Both schedule flags stay false with this constructor.
     */
    public Key(String name, boolean pressed, boolean down, boolean up)
    {
        this.key = name;
        this.pressed = pressed;
        this.down = down;
        this.up = up;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    JAVARuntime.Key run;
    public JAVARuntime.Key toJAVARuntime()
    {
        // Builds the wrapper on the first call and returns that same cached instance afterwards.
        return this.run == null ? this.run = new JAVARuntime.Key(this) : this.run;
    }

    public static CD[] dictionary;
    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<>();

        // The getter returns a new Variable "_nv" that holds a copy of the boolean. With a wrong
        // type or a null key_value it logs an error and returns null.
        list.add(new CD("pressed", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts reference, Variable enter) {
                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        return new Variable("_nv", enter.key_value.pressed);
                    }
                    else Core.console.LogError("NS Fatal error: Trying to get pressed on a null key.");
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
                }
                return null;
            }

            // Writes pressed only when value is non-null and of type Boolean. A null or
            // non-Boolean value is ignored without any log, whereas a wrong enter type or a null
            // key_value is logged.
            @Override
            public void set(ObjectScripts reference, Variable enter, Variable value) {
                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        if(value != null)
                        {
                            if(value.type == Variable.Type.Boolean)
                            {
                                enter.key_value.pressed = value.booolean_value;
                            }
                        }
                    }
                    else Core.console.LogError("NS Fatal error: Trying to set pressed on a null key.");
                }
                else Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
            }
        }));

        // Uses the same checks as the pressed entry, but reads and writes down.
        list.add(new CD("down", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts reference, Variable enter) {
                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        return new Variable("_nv", enter.key_value.down);
                    }
                    else Core.console.LogError("NS Fatal error: Trying to get down on a null key.");
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts reference, Variable enter, Variable value) {
                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        if(value != null)
                        {
                            if(value.type == Variable.Type.Boolean)
                            {
                                enter.key_value.down = value.booolean_value;
                            }
                        }
                    }
                    else Core.console.LogError("NS Fatal error: Trying to set down on a null key.");
                }
                else Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
            }
        }));

        // Uses the same checks again, applied to up.
        list.add(new CD("up", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts reference, Variable enter) {
                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        return new Variable("_nv", enter.key_value.up);
                    }
                    else Core.console.LogError("NS Fatal error: Trying to get up on a null key.");
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts reference, Variable enter, Variable value) {

                if(enter.type == Variable.Type.Key)
                {
                    if(enter.key_value != null)
                    {
                        if(value != null)
                        {
                            if(value.type == Variable.Type.Boolean)
                            {
                                enter.key_value.up = value.booolean_value;
                            }
                        }
                    }
                    else Core.console.LogError("NS Fatal error: Trying to set up on a null key.");
                }
                else Core.console.LogError("INVALID VARIABLE TYPE " + enter.name);
            }
        }));

        // The dictionary order matches the order of the add calls: pressed, down, up.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
        getConstructors();
    }
    public static List<CD> constructors;
    public static void getConstructors()
    {
        // A fresh list is made on each call, so repeated initialization does not duplicate
        // entries.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Key()", new CallerInterface() {
            @Override
            public Variable call(CallerPL payload) {
                // Makes a Key with an empty name that is not pressed, only when the parent
                // variable is of type New; otherwise it returns null.
                if(payload.getParent() != null && payload.getParent().type == Variable.Type.New)
                {
                    return new Variable("", new Key("", false));
                }
                return null;
            }
        }, 0, Variable.Type.Key)));
    }
}
