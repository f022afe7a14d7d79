/*
 * Wraps a color as one packed ARGB int and exposes it to the node-script interpreter.
 * initInterpreteList fills the static dictionary with eight channel properties and two blending
 * functions, then calls getConstructors to register the Color() constructor; both statics stay
 * null until it runs. Each channel getter unpacks from intColor with android.graphics.Color, and
 * each single-channel setter repacks all four channels, so intColor is the only color state. Float
 * accessors map 0..255 to 0..1 by dividing or multiplying by 255, and the blend functions hand the
 * channel math to ColorUtils.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Color;

import JAVARuntime.Color;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are mutable: script setters and blends write into the ColorINT held by a Variable
 * instead of producing a new one.
 */
public class ColorINT implements Serializable
{
    //DEFINITION===========================================================
    public static List<CD> constructors;
    /**
     * Array copy of the property and function entries in insertion order: a, r, g, b, fa, fr, fg,
     * fb, blend(), blendTo().
     */
    public static CD[] dictionary;
    /**
     * Must run before the interpreter reads dictionary or constructors; calling it again replaces
     * both with fresh objects rather than appending to them.
     */
    public static void initInterpreteList()
    {
        List<CD> interpreterDictionary= new ArrayList<>();

        //VARIABLES
        interpreterDictionary.add(new CD("a", Variable.Type.Int, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    // The result is a new Variable named _nv holding the channel as an int, so
                    // changing it does not alter the color.
                    return new Variable("_nv",enter.color_value.getAlpha());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    // Writes straight into the ColorINT inside enter, and the value reaches argb
                    // without any 0..255 check here.
                    if(value.type == Variable.Type.Int)enter.color_value.setAlpha(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        // Same contract as the a property, applied to the red channel; g and b below follow the
        // same pattern.
        interpreterDictionary.add(new CD("r", Variable.Type.Int, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getRed());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Int)enter.color_value.setRed(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        interpreterDictionary.add(new CD("g", Variable.Type.Int, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getGreen());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Int)enter.color_value.setGreen(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        interpreterDictionary.add(new CD("b", Variable.Type.Int, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv", enter.color_value.getBlue());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Int)enter.color_value.setBlue(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        // Float channel properties present a channel in 0..1, so a stored alpha of 51 reads back
        // as 51/255 = 0.2.
        interpreterDictionary.add(new CD("fa", Variable.Type.Float, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getFAlpha());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            // The setter accepts a Float or an Int and scales it by 255 before packing, so 1 sets
            // the full channel and 0 clears it. The same holds for fr, fg and fb.
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    // An Int value is widened to float before the 255 scaling, and nothing clamps
                    // the result, so 2 would become 510. Fractions truncate: 0.5 × 255 = 127.5
                    // stores 127.
                    if(value.type == Variable.Type.Float)enter.color_value.setFAlpha(value.float_value);
                    else if(value.type == Variable.Type.Int)enter.color_value.setFAlpha(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        interpreterDictionary.add(new CD("fr", Variable.Type.Float, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getFRed());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Float)enter.color_value.setFRed(value.float_value);
                    else if(value.type == Variable.Type.Int)enter.color_value.setFRed(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        interpreterDictionary.add(new CD("fg", Variable.Type.Float, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getFGreen());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Float)enter.color_value.setFGreen(value.float_value);
                    else if(value.type == Variable.Type.Int)enter.color_value.setFGreen(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        interpreterDictionary.add(new CD("fb", Variable.Type.Float, new CDInterface()
        {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable enter)
            {
                if(enter.type == Variable.Type.Color) {
                    return new Variable("_nv",enter.color_value.getFBlue());
                }
                else  Core.console.LogError("INVALID VARIABLE TYPE NAME( "+enter.name+" ) TYPE ( "+enter.getTypeName()+" ) ");
                return null;
            }
            @Override
            public void set(ObjectScripts objectScripts, Variable enter, Variable value)
            {
                if(enter != null && value != null) {
                    if(value.type == Variable.Type.Float)enter.color_value.setFBlue(value.float_value);
                    else if(value.type == Variable.Type.Int)enter.color_value.setFBlue(value.int_value);
                    else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Int+" ) Provided type ( "+value.type+" )");
                }else  Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        //FUNCTIONS
        interpreterDictionary.add(new CD(new Caller("blend()", new CallerInterface()
        {
            // blend(color, t) moves the parent color toward the first argument in place. It
            // returns true once the parent holds a non-null Color, even when an argument failed
            // its type check and nothing changed. It returns false when the parent or its color is
            // null or the parent is not a Color, and null when either argument is null.
            @Override
            public Variable call(CallerPL callerPL)
            {
                // Arguments are checked before the parent, so a null argument returns null rather
                // than false.
                if(callerPL.getVariables().get(0) == null){ Core.console.LogError("NS Error: blend() was called with the 1 variable null"); return null; }
                if(callerPL.getVariables().get(1) == null){ Core.console.LogError("NS Error: blend() was called with the 2 variable null"); return null; }

                if(callerPL.getParent() != null) {
                    if (callerPL.getParent().color_value != null) {
                        if (callerPL.getParent().type == Variable.Type.Color) {
                            ColorINT toLerp = null;
                            float increment = 0.0f;

                            // A wrong-typed first argument leaves toLerp null, which later skips
                            // the blend.
                            if (callerPL.getVariables().get(0).type == Variable.Type.Color) toLerp = callerPL.getVariables().get(0).color_value;
                            else Core.console.LogError("NS Error: blend() needs a Color 1 variable");
                            // An Int t is widened, so 1 jumps fully to the target; a wrong type
                            // leaves t at 0.0, which keeps the parent unchanged.
                            if (callerPL.getVariables().get(1).type == Variable.Type.Float)increment = callerPL.getVariables().get(1).float_value;
                            else if(callerPL.getVariables().get(1).type == Variable.Type.Int) increment = callerPL.getVariables().get(1).int_value;
                            else Core.console.LogError("NS Error: blend() needs a Float/Int 2 variable");

                            // interpolateSelf writes into the parent's own ColorINT. Example:
                            // parent red 100, target red 200, t 0.25 gives 100 + 100 × 0.25 = 125.
                            if(toLerp != null) ColorUtils.interpolateSelf(callerPL.getParent().color_value, toLerp,increment);

                            return new Variable("",true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blend() on a null Color");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling blend() on a null Color");
                }

                return new Variable("",false);
            }
        },2,Variable.Type.Boolean)));

        // blendTo(from, to, t) replaces the parent color with the mix of its two Color arguments;
        // the parent's previous value plays no part. Null and type handling otherwise follow
        // blend().
        interpreterDictionary.add(new CD(new Caller("blendTo()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                if(callerPL.getVariables().get(0) == null){ Core.console.LogError("NS Error: blendTo() was called with the 1 variable null"); return null; }
                if(callerPL.getVariables().get(1) == null){ Core.console.LogError("NS Error: blendTo() was called with the 2 variable null"); return null; }
                if(callerPL.getVariables().get(2) == null){ Core.console.LogError("NS Error: blendTo() was called with the 3 variable null"); return null; }

                if(callerPL.getParent() != null) {
                    if (callerPL.getParent().color_value != null) {
                        if (callerPL.getParent().type == Variable.Type.Color) {
                            ColorINT toLerp = null;
                            ColorINT toReach = null;
                            float increment = 0.0f;

                            if (callerPL.getVariables().get(0).type == Variable.Type.Color) toLerp = callerPL.getVariables().get(0).color_value;
                            else Core.console.LogError("NS Error: blendTo() needs a Color 1 variable");
                            if (callerPL.getVariables().get(1).type == Variable.Type.Color) toReach = callerPL.getVariables().get(1).color_value;
                            else Core.console.LogError("NS Error: blendTo() needs a Color 2 variable");
                            if (callerPL.getVariables().get(2).type == Variable.Type.Float)increment = callerPL.getVariables().get(2).float_value;
                            else if(callerPL.getVariables().get(2).type == Variable.Type.Int) increment = callerPL.getVariables().get(2).int_value;
                            else Core.console.LogError("NS Error: blendTo() needs a Float/Int 3 variable");

                            // Either Color argument failing its type check leaves the parent
                            // untouched, yet the call still returns true.
                            if(toLerp != null && toReach != null) {
                                // interpolate builds a new ColorINT and set copies its packed int
                                // into the parent's existing instance, so the parent object keeps
                                // its identity. With from black, to white and t 0.5, each RGB
                                // channel becomes (int)127.5 = 127 and alpha stays 255.
                                callerPL.getParent().color_value.set(ColorUtils.interpolate(toLerp,toReach,increment));
                            }

                            return new Variable("",true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blendTo() on a null Color");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling blendTo() on a null Color");
                }

                return new Variable("",false);
            }
        },3,Variable.Type.Boolean)));

        // toArray fills this presized array and returns it, so dictionary holds exactly the
        // entries added above.
        dictionary = new CD[interpreterDictionary.size()];
        dictionary = interpreterDictionary.toArray(dictionary);

        getConstructors();
    }
    public static void getConstructors()
    {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Color()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL callerPL)
            {
                // Only a parent of type New gets a fresh opaque-white ColorINT; any other parent,
                // or none, gets null.
                if(callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new ColorINT());
                }
                return null;
            }
        },0,Variable.Type.Color)));
    }
    //=====================================================================

    Color run; //jvm

    @Expose public int intColor;

    /**
     * Takes an already-packed ARGB int as it is, e.g. 0xFF00FF00 is opaque green.
     */
    public ColorINT(int intColor)
    {
        this.intColor=intColor;
    }
    /**
     * Defaults to opaque white, 0xFFFFFFFF.
     */
    public ColorINT()
    {
        this.intColor = android.graphics.Color.argb(255,255,255,255);
    }
    /**
     * Arguments are in alpha, red, green, blue order, each expected in 0..255; none are clamped
     * here.
     */
    public ColorINT(int a,int r,int g,int b)
    {
        this.intColor = android.graphics.Color.argb(a,r,g,b);
    }
    public ColorINT(int r,int g,int b)
    {
        this.intColor = android.graphics.Color.argb(255,r,g,b);
    }
    /**
     * Float components are expected in 0..1 and truncated after scaling, so 0.5 becomes 127, not
     * 128.
     */
    public ColorINT(float a,float r,float g,float b)
    {
        this.intColor = android.graphics.Color.argb((int)(a*255),(int)(r*255),(int)(g*255),(int)(b*255));
    }
    public ColorINT(float r,float g,float b)
    {
        this.intColor = android.graphics.Color.argb(255,(int)(r*255),(int)(g*255),(int)(b*255));
    }


    /**
     * Each single-channel setter reads the other three channels from the current int before
     * repacking all four, so only the named channel changes.
     */
    public void setAlpha(int a)
    {
        this.intColor = android.graphics.Color.argb(a,getRed(),getGreen(),getBlue());
    }
    public void setRed(int r)
    {
        this.intColor = android.graphics.Color.argb(getAlpha(),r,getGreen(),getBlue());
    }
    public void setGreen(int g)
    {
        this.intColor = android.graphics.Color.argb(getAlpha(),getRed(),g,getBlue());
    }
    public void setBlue(int b)
    {
        this.intColor = android.graphics.Color.argb(getAlpha(),getRed(),getGreen(),b);
    }
    /**
     * Alpha is the top byte: for 0x80FF0000 this returns 128.
     */
    public int getAlpha()
    {
        return android.graphics.Color.alpha(this.intColor);
    }
    public int getRed()
    {
        return android.graphics.Color.red(this.intColor);
    }
    public int getGreen()
    {
        return android.graphics.Color.green(this.intColor);
    }
    public int getBlue()
    {
        return android.graphics.Color.blue(this.intColor);
    }

    /**
     * Divides by 255, so 255 maps to 1.0 and 127 to about 0.498.
     */
    public float getFAlpha()
    {
        return getAlpha()/255.0f;
    }
    public float getFRed()
    {
        return getRed()/255.0f;
    }
    public float getFGreen()
    {
        return getGreen()/255.0f;
    }
    public float getFBlue()
    {
        return getBlue()/255.0f;
    }

    /**
     * Scale by 255 and truncate, e.g. setFRed(0.5f) stores 127; values above 1 or below 0 are
     * passed on unclamped.
     */
    public void setFAlpha(float a) { this.intColor = android.graphics.Color.argb((int)(a*255),getRed(),getGreen(),getBlue()); }
    public void setFRed(float r) { this.intColor = android.graphics.Color.argb(getAlpha(),(int)(r*255),getGreen(),getBlue()); }
    public void setFGreen(float g) { this.intColor = android.graphics.Color.argb(getAlpha(),getRed(),(int)(g*255),getBlue()); }
    public void setFBlue(float b) { this.intColor = android.graphics.Color.argb(getAlpha(),getRed(),getGreen(),(int)(b*255)); }

    // Leaves the color unchanged when the string cannot be parsed
    public void setHex(String hex)
    {
        try {
            intColor = android.graphics.Color.parseColor(hex);
        }
        catch (Exception e){ }
    }
    /**
     * Integer.toHexString gives lowercase digits without leading zeros, so opaque white is
     * "#ffffffff" but 0x00FF0000 becomes "#ff0000", six digits that read like RGB.
     */
    public String getHex()
    {
        return "#" + Integer.toHexString(this.intColor);
    }
    /**
     * With RemoveAlpha the low 24 bits become six uppercase, zero-padded digits, e.g. 0xFF00FF00
     * gives "#00FF00"; without it the output matches getHex().
     */
    public String getHex(boolean RemoveAlpha)
    {
        if(RemoveAlpha) {
            return String.format("#%06X", (0xFFFFFF & this.intColor));
        }else{
            return "#" + Integer.toHexString(this.intColor);
        }
    }
    /**
     * Same rules as getHex(boolean), with RemoveHash only dropping the leading "#".
     */
    public String getHex(boolean RemoveAlpha ,boolean RemoveHash)
    {
        if(RemoveAlpha) {
            if (RemoveHash) {
                return String.format("%06X", (0xFFFFFF & this.intColor));
            } else {
                return String.format("#%06X", (0xFFFFFF & this.intColor));
            }
        }else{
            if (RemoveHash) {
                return Integer.toHexString(this.intColor);
            } else {
                return "#" + Integer.toHexString(this.intColor);
            }
        }
    }

    /**
     * A null argument leaves this color unchanged.
     */
    public void set(ColorINT colorINT)
    {
        if(colorINT != null) this.intColor=colorINT.intColor;
    }
    /**
     * Stores a packed ARGB int as it is, unlike the float overload below, which takes 0..1
     * components and truncates them after scaling.
     */
    public void set(int newColor)
    {
        this.intColor=newColor;
    }
    public void set(float a,float r,float g,float b)
    {
        this.intColor = android.graphics.Color.argb((int)(a*255),(int)(r*255),(int)(g*255),(int)(b*255));
    }

    public String getARGBString()
    {
        return "( "+getAlpha()+" , "+getRed()+" , "+getGreen()+" , "+getBlue()+" )";
    }
    public String getRGBString()
    {
        return "( "+getRed()+" , "+getGreen()+" , "+getBlue()+" )";
    }
    /**
     * Float forms use the same divide-by-255 mapping as getFAlpha and its siblings.
     */
    public String getFARGBString()
    {
        return "( "+getFAlpha()+" , "+getFRed()+" , "+getFGreen()+" , "+getFBlue()+" )";
    }
    public String getFRGBString()
    {
        return "( "+getFRed()+" , "+getFGreen()+" , "+getFBlue()+" )";
    }

    /**
     * Copies only the packed int; the copy starts without a cached runtime wrapper.
     */
    @Override
    public ColorINT clone()
    {
        return new ColorINT(this.intColor);
    }
    public void turnGarbage()
    {

    }

    /**
     * Turns a space- or slash-separated triple such as "1 0.5 0" into an opaque color. It returns
     * null for null, empty or fewer than three parts; if parsing throws, it prints the trace and
     * returns opaque white instead.
     */
    public static ColorINT fromMTLFile(String value)
    {
        ColorINT Result = null;
        try {
            if (value != null) {
                if (value.isEmpty() == false) {
                    // Both replace calls turn spaces into slashes, so "1 0.5 0" and "1/0.5/0"
                    // split alike; parts after the third are ignored.
                    value = value.replace(" ", "/").replace(' ', '/');
                    String[] values = value.split("/");
                    if (values.length >= 3) {
                        // Both three-argument constructors fix alpha at 255; if the parsed values
                        // are floats they are read as 0..1, so "1 0.5 0" packs as red 255, green
                        // 127, blue 0.
                        Result = new ColorINT(
                                Mathf.StringToFloat(values[0]),
                                Mathf.StringToFloat(values[1]),
                                Mathf.StringToFloat(values[2])
                        );
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Result = new ColorINT();
        }

        return Result;
    }
    /**
     * Builds the JAVARuntime.Color from this instance on the first call and returns that same
     * cached object afterwards; set() and the setters do not reset it.
     */
    public Color toJAVARuntime()
    {
        if(run == null){
            run = new Color(this);
            return run;
        }else{
            return run;
        }
    }

    /**
     * Prints float components with alpha first, e.g. opaque white as "(1.0, 1.0, 1.0, 1.0)".
     */
    @Override
    public String toString()
    {
        return "("+getFAlpha()+", "+getFRed()+", "+getFGreen()+", "+getFBlue()+")";
    }
}
