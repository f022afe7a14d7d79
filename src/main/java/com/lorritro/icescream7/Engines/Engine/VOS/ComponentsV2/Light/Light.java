/*
 * Implements a scene light as an engine component: its fields hold the light's colour, range, cone
 * angles, shadow and bake settings, and its getters lazily replace zero values with defaults.
 * start and update register the light in the graphics engine's LIGHTS_LINK list once and advance a
 * bake timer, while disabledUpdate and turnGarbage remove it again. For shadow rendering it builds
 * a view matrix, a projection matrix chosen by light type, and their product as the light-space
 * matrix, keeping each in a reused float[16] array. A static dictionary of CD entries and a
 * constructor list expose the light to the node scripting layer.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light;

import JAVARuntime.Time;

import android.content.Context;
import android.graphics.Color;
import android.opengl.Matrix;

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
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.LightRenderer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Component with a fixed serialized name; the constructors differ only in which fields they set
 * before the lazy getter defaults apply.
 */
public class Light extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "Light";
    /**
     * Cached scripting wrapper, created on the first toJAVARuntime call and returned unchanged
     * afterwards.
     */
    JAVARuntime.Light run;

    public static List<CD> constructors;

    /**
     * Lazily builds one JAVARuntime.Light around this component, so every caller shares the same
     * wrapper object.
     */
    @Override
    public JAVARuntime.Light toJAVARuntime() {
        if(run == null)return run = new JAVARuntime.Light(this);
        return run;
    }

    /**
     * Builds the scripting property table for enabled, intensity, diameter, distance and color,
     * then fills the constructor list, so both statics are set only after this runs.
     */
    public static void initInterpreteList()
    {
        List<CD> dictionaryfills =  new ArrayList<>();
        // Each CD entry pairs a property name and its scripting type with a getter that wraps the
        // value in a new Variable named "_nv" and a setter that writes it back, logging to the
        // console instead of throwing on a bad target or value.
        dictionaryfills.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts,Variable gamer) {
                String message = "Light";
                if(gamer != null && gamer.type == Variable.Type.Light && gamer.light != null)return new Variable("_nv",((Light)gamer.light).enabled);
                else {
                    Core.console.LogError("Trying to get enable on a null "+message);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts,Variable gamer, Variable e) {
                String message = "Light";
                if(gamer != null && gamer.type == Variable.Type.Light && gamer.light != null)
                {
                    if(e != null && e.type == Variable.Type.Boolean)
                    {
                        // A Boolean variable holding null is treated as false, and that false is
                        // written back into the passed variable before it is copied.
                        if(e.booolean_value == null)e.booolean_value = false;
                        ((Light)gamer.light).enabled = e.booolean_value;
                    }
                    else {
                        Core.console.LogError("Trying to set enable on a null "+message+" with a null variable or a variable that are not Boolean");
                    }
                }
                else {
                    Core.console.LogError("Trying to set enable on a null "+message);
                }
            }
        }));
        // Numeric setters accept either a Float or an Int variable; an Int such as 3 is widened
        // and stored as 3.0f.
        dictionaryfills.add(new CD("intensity", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts,Variable gamer) {

                if(gamer.type == Variable.Type.Light) {
                    if(gamer.light != null)return new Variable("_nv", gamer.light.intensity);
                    else Core.console.LogError("Trying to call " + "intensity" + " on a null " + "Light");
                }else Core.console.LogError("INVALID VARIABLE TYPE "+gamer.type+" Expected "+Variable.Type.Light);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts,Variable gamer, Variable e) {
                if(gamer != null && e != null)
                {
                    if(gamer.light != null)
                    {
                        if(e.type == Variable.Type.Float){
                            gamer.light.intensity = e.float_value;
                        }else if(e.type == Variable.Type.Int){
                            gamer.light.intensity = e.int_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( "+e.type+" )");
                    }else Core.console.LogError("Trying to call " + "intensity" + " on a null " + "Light");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        dictionaryfills.add(new CD("diameter", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts,Variable gamer) {

                if(gamer.type == Variable.Type.Light) {
                    if(gamer.light != null)return new Variable("_nv", gamer.light.diameter);
                    else Core.console.LogError("Trying to call " + "diameter" + " on a null " + "Light");
                }else Core.console.LogError("INVALID VARIABLE TYPE "+gamer.type+" Expected "+Variable.Type.Light);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts,Variable gamer, Variable e) {
                if(gamer != null && e != null)
                {
                    if(gamer.light != null)
                    {
                        if(e.type == Variable.Type.Float){
                            gamer.light.diameter = e.float_value;
                        }else if(e.type == Variable.Type.Int){
                            gamer.light.diameter = e.int_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( "+e.type+" )");
                    }else Core.console.LogError("Trying to call " + "diameter" + " on a null " + "Light");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        dictionaryfills.add(new CD("distance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts,Variable gamer) {

                if(gamer.type == Variable.Type.Light) {
                    if(gamer.light != null)return new Variable("_nv", gamer.light.distance);
                    else Core.console.LogError("Trying to call " + "diameter" + " on a null " + "Light");
                }else Core.console.LogError("INVALID VARIABLE TYPE "+gamer.type+" Expected "+Variable.Type.Light);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts,Variable gamer, Variable e) {
                if(gamer != null && e != null)
                {
                    if(gamer.light != null)
                    {
                        if(e.type == Variable.Type.Float){
                            gamer.light.distance = e.float_value;
                        }else if(e.type == Variable.Type.Int){
                            gamer.light.distance = e.int_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( "+e.type+" )");
                    }else Core.console.LogError("Trying to call " + "distance" + " on a null " + "Light");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));
        // Color accepts only a Color variable; no conversion from other types is attempted.
        dictionaryfills.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts,Variable gamer) {

                if(gamer.type == Variable.Type.Light) {
                    if(gamer.light != null)return new Variable("_nv", gamer.light.color);
                    else Core.console.LogError("Trying to call " + "color" + " on a null " + "Light");
                }else Core.console.LogError("INVALID VARIABLE TYPE "+gamer.type+" Expected "+Variable.Type.Light);

                return null;
            }

            @Override
            public void set(ObjectScripts scripts,Variable gamer, Variable e) {
                if(gamer != null && e != null)
                {
                    if(gamer.light != null)
                    {
                        if(e.type == Variable.Type.Color){
                            gamer.light.color = e.color_value;
                        }else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type (  "+ Variable.Type.Color +"  ) Provided type ( "+e.type+" )");
                    }else Core.console.LogError("Trying to call " + "color" + " on a null " + "Light");
                }else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // Sizes the array from the list, then copies the list into it, so dictionary order matches
        // the order of the add calls above.
        Light.dictionary = new CD[dictionaryfills.size()];
        Light.dictionary = dictionaryfills.toArray(Light.dictionary);

        getConstructors();
    }
    /**
     * Property table read by the scripting layer; null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    /**
     * Replaces the constructor list with a single zero-argument "Light()" caller that returns a
     * Light variable.
     */
    public static void getConstructors(){
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Light()", new CallerInterface() {
            @Override
            public Variable call(CallerPL entry) {
                // A light is created only when the caller's parent variable has type New; in any
                // other context the call yields null.
                if (entry.getParent() != null && entry.getParent().type == Variable.Type.New)return new Variable("",new Light());
                return null;
            }

        },0, Variable.Type.Light)));
    }

    /**
     * Leaves type null and distance, diameter and angles at 0, so the getters later supply 50, 10,
     * 15 and 20 as needed.
     */
    public Light() {
        super(SERIALIZED_NAME);
        allowShadow = false;
    }
    /**
     * Builds a point light of the given intensity with a 30 degree angle and a diameter of 10.
     */
    public Light(float lPower) {
        super(SERIALIZED_NAME);
        intensity = lPower;
        angle = 30;
        type = Type.Point;
        diameter = 10;
        allowShadow = false;
    }
    /**
     * Maps a scripting type code to a light type: 0 Sun, 1 Point, 2 Spot, 3 Directional; any other
     * code keeps the Sun default.
     */
    public Light(int javaRuntimeTipe) {
        super(SERIALIZED_NAME);

        Type tipe = Light.Type.Sun;
        switch (javaRuntimeTipe) {
            case 0: tipe = Light.Type.Sun; break;
            case 1: tipe = Light.Type.Point; break;
            case 2: tipe = Light.Type.Spot; break;
            case 3: tipe = Light.Type.Directional; break;
        }

        type = tipe;
        intensity = 1;
        angle = 30;
        diameter = 10;
        allowShadow = false;
    }
    /**
     * Leaves diameter and distance at 0, so getDiameter and getDistance later substitute 10 and
     * 50.
     */
    public Light(Type type2, float lPower) {
        super(SERIALIZED_NAME);
        intensity = lPower;
        angle = 30;
        type = type2;
        allowShadow = false;
    }
    public Light(Type type2, float lPower, float diam) {
        super(SERIALIZED_NAME);
        intensity = lPower;
        angle = 30;
        diameter = diam;
        type = type2;
        allowShadow = false;
    }
    public Light(Type type2, float lPower, float diam, float dist) {
        super(SERIALIZED_NAME);
        intensity = lPower;
        angle = 30;
        type = type2;
        diameter = diam;
        distance = dist;
        allowShadow = false;
    }
    /**
     * Full constructor that sets every listed setting directly; clone relies on it, so a new
     * setting must be added here too to survive cloning.
     */
    public Light(Type type,
                 float intensity,
                 ColorINT color,
                 float diameter,
                 float distance,
                 float minimalDistance,
                 int shadowResolution,
                 boolean allowShadow,
                 float angle,
                 float max_angle,
                 float min_bias,
                 float max_bias,
                 boolean allowBake,
                 int bakeType,
                 float bakeDelay,
                 int shadowsType
                 ) {
        super(SERIALIZED_NAME);
        this.type = type;
        this.intensity = intensity;
        this.color = color;
        this.diameter = diameter;
        this.distance = distance;
        this.minimalDistance = minimalDistance;
        this.shadowResolution = shadowResolution;
        this.allowShadow = allowShadow;
        this.angle = angle;
        this.max_angle = max_angle;
        this.min_bias = min_bias;
        this.max_bias = max_bias;
        this.allowBake = allowBake;
        this.bakeType = bakeType;
        this.bakeDelay = bakeDelay;
        this.shadowsType = shadowsType;
    }

    /**
     * Runs the shared per-frame step right at start, so the light is registered before its first
     * update.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.start(gameObject, engine, context, isPlaying);
        everyUpdate(gameObject, engine, context, isPlaying);
    }

    /**
     * Called each frame while enabled; keeps the light registered and advances the bake timer.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        everyUpdate(gameObject, engine, context, isPlaying);
    }

    /**
     * Shared by start and update: registers the light with the renderer and schedules re-bakes.
     */
    private void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        // onGraphics guards the add, so the light enters LIGHTS_LINK once however many frames run.
        if(onGraphics == false) {
            engine.graphicsEngine.LIGHTS_LINK.add(this);
            onGraphics = true;
        }

        // Only bake type 1 re-bakes on a timer; with baking off or another type, bakeCalculated is
        // left as it is.
        if(allowBake && bakeType == 1){
            bakeDelayTimer += Time.deltaTime()*1;
            // Once the elapsed time reaches bakeDelay, clearing bakeCalculated makes drawMap
            // return true and the timer restarts; with 0.02 steps and the default 0.041, the third
            // step (0.06) triggers a re-bake.
            if(bakeDelayTimer >= bakeDelay){
                bakeCalculated = false;
                bakeDelayTimer = 0;
            }
        }
    }

    /**
     * While the component is disabled it is taken out of LIGHTS_LINK, and the onGraphics reset
     * lets the next update add it again.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.disabledUpdate(gameObject, engine, context, isPlaying);
        if(onGraphics == true) {
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }
    }

    @Override
    public String getTittle() {
        return "Light";
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Light;
    }

    /**
     * Copies the constructor settings and clones the colour, so the copy does not share the
     * ColorINT; shadowBlurSize, shadowStrength, bakeCalculated and version start from their
     * defaults.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        return new Light(type,intensity,color.clone(),diameter,distance,minimalDistance,shadowResolution,allowShadow,angle,max_angle,min_bias,max_bias,allowBake,bakeType,bakeDelay,shadowsType);
    }

    /**
     * Tears down in order: destroys the renderer's GPU-side resources, unregisters from the light
     * list, then runs the base cleanup.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        if(lightRenderer != null)lightRenderer.destroy(engine.graphicsEngine);
        lightRenderer = null;
        if(onGraphics == true) {
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }
        super.turnGarbage(engine, context);
    }

    /**
     * Builds a look-at view matrix from the object's global position toward position plus forward,
     * using the transform's up vector, into a reused array.
     */
    public float[] calculateViewMatrix() {

        boolean calculate = true;

        // For a static transform the matrix is recomputed only while no projection exists;
        // afterwards the cached array is returned as is.
        if(gameObject.transform.getState() == Transform.State.STATIC){
            calculate = lightProjection == null;
        }

        if(calculate) {
            // The same array is filled in place and returned, so callers holding it see later
            // updates.
            if(viewMatrix == null)viewMatrix = new float[16];
            Vector3 global = gameObject.transform.getGlobalPosition();
            Vector3 forward = gameObject.transform.forward();
            Vector3 up = gameObject.transform.up();
            Matrix.setLookAtM(viewMatrix, 0, global.x, global.y, global.z, global.x + forward.x, global.y + forward.y, global.z + forward.z, up.x, up.y, up.z);
        }

        return viewMatrix;
    }
    // Places the light half a diameter ahead of the camera, offset back along the light direction
    public float[] calculateViewMatrix(Vector3 cameraPos, Vector3 cameraDir) {

        boolean calculate = true;

        if(gameObject.transform.getState() == Transform.State.STATIC){
            calculate = lightProjection == null;
        }

        if(calculate) {
            if(viewMatrix == null)viewMatrix = new float[16];
            Vector3 lightPosInWorld = new Vector3();
            Vector3 lightDir = new Vector3();
            Vector3 up = gameObject.transform.up();
            Vector3 lightForward = gameObject.transform.forward();

            lightDir.x=lightForward.x;
            lightDir.y=lightForward.y;
            lightDir.z=lightForward.z;
            // Half the raw diameter field sets both how far ahead of the camera the centre sits
            // and how far back along the light direction the eye moves.
            float frustum_depth = diameter / 2;
            float sFactor = frustum_depth;

            // Eye = cameraPos + cameraDir·d − lightDir·d; with diameter 10, camera at origin
            // looking (0,0,1) and light forward (0,−1,0), d is 5 and the eye is (0,5,5).
            lightPosInWorld.x=cameraDir.x*sFactor - lightDir.x*sFactor + cameraPos.x;
            lightPosInWorld.y=cameraDir.y*sFactor - lightDir.y*sFactor + cameraPos.y;
            lightPosInWorld.z=cameraDir.z*sFactor - lightDir.z*sFactor + cameraPos.z;

            // Look-at target is one unit along the light direction from the eye, e.g. (0,4,5) for
            // the example above.
            Vector3 lldir = new Vector3();
            lldir.x=lightPosInWorld.x+lightDir.x;
            lldir.y=lightPosInWorld.y+lightDir.y;
            lldir.z=lightPosInWorld.z+lightDir.z;

            Matrix.setLookAtM(viewMatrix,0,lightPosInWorld.x,lightPosInWorld.y,lightPosInWorld.z,lldir.x,lldir.y,lldir.z,up.x,up.y,up.z);
        }
        return viewMatrix;
    }
    /**
     * True when the shadow map must be drawn this frame: always without baking, otherwise only
     * until a bake is marked done.
     */
    public boolean drawMap(){
        if(allowBake==false)return true;
        else return !bakeCalculated;
    }
    /**
     * Builds the projection for the light's type into the reused lightProjection array; Point
     * lights and a null type yield null.
     */
    public float[] getProjectionMatrix(int width,int height) {
        float[] result = null;
        // Returns null when the light has no object or transform to read its state from.
        if (gameObject == null || gameObject.transform == null) return result;

        boolean calculate = true;

        if(gameObject.transform.getState() == Transform.State.STATIC){
            calculate = lightProjection == null;
        }

        // A changed diameter or distance setting forces a rebuild even for a static transform.
        if(calculatedDiameter != diameter) calculate = true;
        if(calculatedMinDistance != getMinimalDistance()) calculate = true;
        if(calculatedMinDistance != getDistance()) calculate = true;

        // The calculated values are stored before building, so the next call sees them as up to
        // date; when nothing forces a rebuild this method returns null and getLightProjection
        // gives the last matrix.
        if(calculate){
            if(lightProjection == null)lightProjection = new float[16];
                result = lightProjection;
                calculatedDiameter = diameter;
                calculatedMinDistance = getMinimalDistance();
                calculatedMaxDistance = getDistance();

                // Sun uses an orthographic box of half the diameter on each side, from 1 to the
                // raw diameter; diameter 10 gives ±5 and a far plane of 10.
                if (type == Type.Sun) {
                    float near_plane = 1f;
                    float diametero = getDiameter() / 2f;
                    float far_plane = diameter;
                    Matrix.orthoM(result, 0, -diametero, diametero, -diametero, diametero, near_plane, far_plane);
                } else if (type == Type.Directional) {
                    // Directional uses a box of the full diameter each way, from the minimal
                    // distance to the distance, e.g. ±10 from 1 to 50 with defaults.
                    float near_plane = getMinimalDistance();
                    float far_plane = getDistance();
                    float diametero = getDiameter();
                    Matrix.orthoM(result, 0, -diametero, diametero, -diametero, diametero, near_plane, far_plane);
                } else if (type == Type.Spot) {
                    // Spot uses a perspective field of view of max angle plus 35 and a far plane
                    // of distance squared; with angle 30 and max_angle 0, the fov becomes 65 and
                    // distance 50 gives a far plane of 2500.
                    float angle = getMax_angle()+35;
                    float near_plane = getMinimalDistance();
                    float far_plane = getDistance() * getDistance();
                    float aspect = (float) width / (float) height;
                    Matrix.perspectiveM(result, 0, angle, aspect, near_plane, far_plane);
                } else result = null;
        }else return null;
        return result;
    }
    /**
     * Last projection built by getProjectionMatrix, or null before the first build.
     */
    public float[] getLightProjection(){ return lightProjection; }
    /**
     * Multiplies projection by view into lightSpaceMatrix, so getProjectionMatrix and
     * calculateViewMatrix should run first; missing arrays are created zero-filled so the multiply
     * always has operands.
     */
    public void calculateLightSpaceMatrix(){
        boolean calculate = true;
        // For a static transform the product is computed only once, when lightSpaceMatrix is first
        // allocated.
        if(gameObject.transform.getState() == Transform.State.STATIC){
            calculate = lightSpaceMatrix == null;
        }

        if(calculate) {
            if(lightSpaceMatrix == null)lightSpaceMatrix = new float[16];
            if(lightProjection == null)lightProjection = new float[16];
            if(viewMatrix == null)viewMatrix = new float[16];
            MatrixUtils.multiply(lightSpaceMatrix, lightProjection, viewMatrix);
        }
    }

    /**
     * Treats 0 as 20 and raises the result to at least angle, storing it; angle 30 with max_angle
     * 0 gives 20, then 30.
     */
    public float getMax_angle(){ if(max_angle == 0)max_angle = 20; if(max_angle < angle)max_angle = angle; return max_angle; }
    /**
     * Stores 15 in place of 0 and clamps above at 179, so a perspective built from it stays under
     * 180 degrees.
     */
    public float getAngle(){ if(angle == 0)angle = 15f;if(angle > 179)angle = 179f; return angle; }
    /**
     * A distance of 0 is replaced and stored as 50.
     */
    public float getDistance(){ if(distance == 0)distance = 50f;return distance; }
    /**
     * A zero diameter becomes 10, but a Spot light ignores diameter and returns twice its
     * distance, e.g. 100 for the default 50.
     */
    public float getDiameter(){
        if(diameter == 0)diameter = 10;
        if(type == Light.Type.Spot){
            return getDistance()*2;
        }
        return diameter;
    }
    public float getMin_bias() { return min_bias; }
    public float getMax_bias(){ return max_bias; }
    /**
     * Blur size passed through Mathf.clamp with bounds 0 and 2.
     */
    public float getShadowBlurSize(){ return  Mathf.clamp(0,shadowBlurSize,2);}
    /**
     * Only shadow type 1 gets a shader blur, equal to the squared clamped size over 70; the
     * default 0.4 gives 0.16/70, about 0.0023, and every other type gives 0.
     */
    public float getShadowBlurSizeForShader(){
        if(shadowsType == 1f){
            return (getShadowBlurSize()*getShadowBlurSize()) / 70f;
        }else{
            return 0;
        }
    }
    /**
     * A minimal distance of 0 is replaced and stored as 1, used as the near plane for Directional
     * and Spot.
     */
    public float getMinimalDistance(){ if(minimalDistance == 0)minimalDistance = 1f;return minimalDistance; }
    /**
     * A resolution of 0 is replaced and stored as 256; the field itself starts at 512.
     */
    public int getShadowResolution(){ if(shadowResolution == 0)shadowResolution = 256;return shadowResolution;}
    /**
     * Type code for shaders: Point or null 0, Spot 1, Directional 2, Sun 3, which is a different
     * order from the int constructor's codes.
     */
    public float getLightTypeToFloat() {
        float ft = 0;
        if (type == Type.Spot) ft = 1;
        else if (type == Type.Directional) ft = 2;
        else if (type == Type.Sun) ft = 3;
        return ft;
    }
    /**
     * Display name for the type; Point is also returned when type is null.
     */
    public String getLightTypeName() {
        String ft = "Point";
        if (type == Type.Spot) ft = "Spot";
        else if (type == Type.Directional) ft = "Directional";
        else if (type == Type.Sun) ft = "Sun";
        return ft;
    }

    /**
     * Size of one shadow-map texel in texture space, read from the field directly; 512 gives
     * 1/512, about 0.00195.
     */
    public float getPixelSize(){ return 1f / (float)shadowResolution; }

    @Expose public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));
    @Expose public float intensity = 1f;
    @Expose public float distance;
    @Expose public float diameter;
    @Expose public boolean allowBake;
    @Expose public boolean bakeCalculated;
    @Expose public float angle;
    @Expose public float max_angle;
    @Expose public float minimalDistance;
    /**
     * Shadow map size in pixels, 512 by default.
     */
    @Expose public int shadowResolution = 512;
    @Expose public float shadowBlurSize = 0.4f;
    @Expose public boolean allowShadow = false;
    @Expose public float min_bias = 0.001f;
    @Expose public float max_bias = 0.001f;
    @Expose public Type type;
    @Expose public int bakeType = 1;
    @Expose public float bakeDelay = 0.041f;
    @Expose public int shadowsType = 0;

    @Expose private Editor bakeCompEditor;
    @Expose private Editor shadowCompEditor;
    @Expose private Editor shadowTypeCompEditor;

    @Expose public float shadowStrength = 1f;

    /**
     * Seconds-style accumulator for timed re-bakes; transient so it restarts at 0 after
     * deserialization.
     */
    public transient float bakeDelayTimer = 0;

    public transient FrameBuffer shadowMaping;

    public transient float[] lightMatrix;

    /**
     * Created on demand by getLightRenderer and destroyed in turnGarbage.
     */
    private transient LightRenderer lightRenderer;

    public enum Type {
        Sun,
        Directional,
        Spot,
        Point,
    }

    /**
     * True while this light is in LIGHTS_LINK; every add and remove updates it so the list holds
     * the light at most once through these paths.
     */
    private boolean onGraphics;

    /**
     * Cached matrices, allocated once and overwritten in place by the calculate methods.
     */
    private float[] viewMatrix = null;
    private float[] lightProjection = null;
    /**
     * Settings last used to build the projection; the -1 starting values mismatch any normal
     * setting, so the first call builds.
     */
    private float calculatedDiameter = 0;
    private float calculatedMinDistance = -1;
    private float calculatedMaxDistance = -1;
    /**
     * Projection times view, filled by calculateLightSpaceMatrix.
     */
    public float[] lightSpaceMatrix = null;

    @Expose public char version = 0;


    /**
     * Lazily creates the renderer bound to this light and reuses it until turnGarbage clears it.
     */
    public LightRenderer getLightRenderer(){
        if(lightRenderer == null){
            lightRenderer = new LightRenderer(this);
        }
        return lightRenderer;
    }

    /**
     * Writes into dir the unit vector from obj2 to obj1, expressed through obj2's global rotation;
     * any null argument leaves dir untouched.
     */
    public static void getLightDirectionByObjRot(GameObject obj1, GameObject obj2, Vector3 dir)
    {
        if (obj1 == null || obj2 == null || dir == null) return;

        Vector3 temp = new Vector3();

        // Difference of global positions, obj1 minus obj2, so it points from obj2 toward obj1.
        temp.x = obj1.transform.getGlobalPosition().x - obj2.transform.getGlobalPosition().x;
        temp.y = obj1.transform.getGlobalPosition().y - obj2.transform.getGlobalPosition().y;
        temp.z = obj1.transform.getGlobalPosition().z - obj2.transform.getGlobalPosition().z;

        // Rotates the difference into dir, then normalizes dir in place.
        obj2.transform.getGlobalRotation().rot(temp,dir,false);
        dir.selfNormalize();
    }

    /**
     * Moves the light to the given index in LIGHTS_LINK, adding it if it was not registered, and
     * uses Core.engine rather than a passed engine.
     */
    public void forcePriority(int priority){

        // Removing first keeps the light from appearing twice once reinserted at the new index.
        if(onGraphics){
            try {
                Core.engine.graphicsEngine.LIGHTS_LINK.remove(this);
                Core.engine.graphicsEngine.LIGHTS_LINK.add(priority,this);
            }catch (Exception e){
                // If the move throws, onGraphics is reset from whether the list still holds the
                // light, so later adds and removes stay consistent.
                onGraphics = Core.engine.graphicsEngine.LIGHTS_LINK.contains(this);
                e.printStackTrace();
            }
        }else {
            try {
                Core.engine.graphicsEngine.LIGHTS_LINK.add(priority,this);
                onGraphics = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
