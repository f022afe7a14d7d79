/*
 * Camera component for the engine. Once enabled and updated, it adds itself to the graphics
 * engine's CAMERAS_LINK list, and removing or disabling it takes it off that list. The onGraphics
 * flag keeps it from being added twice. During play it can nudge renderPercentage toward a target
 * frame rate. It builds view and projection matrices, reusing the projection matrix until its
 * inputs change, and turns screen points into world rays. A screenshot is only queued by
 * takeScreenShot and is written later from posRender. A static dictionary exposes its fields to
 * node scripts. Filters are serialized through a second JSON pass.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lorritro.icescream7.Core.Components.Settings.Editor.Gizmo;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.RayDirection;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.BitmapBuilder;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Camera extends Component implements Serializable {
    /**
     * Render targets owned by this camera. They are transient, so they are never written by Java
     * serialization, and reload() deletes the geometry and light targets so they can be rebuilt.
     */
    public transient FrameBuffer lightFBO, geometryFBO, filtersFBO;
    public Vector3 globalPosition = new Vector3();
    public ModelRenderer gizmoRenderer;
    /**
     * Set again on every update by everyUpdate, depending on whether the world editor is rendering
     * and whether this instance runs in the editor.
     */
    public boolean allowRender;
    public float resultantFov;
    public static final String SERIALIZED_NAME = "Camera";
    /**
     * Lower and upper bounds, in percent, that dynamicResolution() clamps renderPercentage to; the
     * defaults are 50 and 100.
     */
    @Expose
    public int minResolution, maxResolution;
    /**
     * Script-accessible properties and calls for Camera, filled by initInterpreteList(); it stays
     * null until that method has run.
     */
    public static CD[] dictionary;
    /**
     * Largest change, in percentage points, that one dynamic-resolution step may apply to
     * renderPercentage.
     */
    @Expose
    public int incrementLimit;
    /**
     * drUpdateDelay is the scaled time, in the units of Time.getScaledDeltaTime(), between
     * dynamic-resolution steps. minimalDistance is the near clip plane that getMinimalDistance()
     * hands to the projection.
     */
    @Expose
    public float drUpdateDelay, minimalDistance;
    /**
     * allowZRotation decides whether the view uses the transform's up vector (roll follows the
     * object) or world up (0,1,0).
     */
    @Expose
    public boolean dynamicResolution, allowZRotation, depthTesting;
    /**
     * Script constructors for Camera, rebuilt by getConstructors() at the end of
     * initInterpreteList().
     */
    public static List<CD> constructors;
    private boolean requestFrustumRotation, scheduleScreenshot;
    @Expose
    public Editor filtersEditor;
    /**
     * Percentage of the viewport resolution used for rendering; it is passed to geometryFBO.bind
     * and changed by dynamicResolution().
     */
    @Expose
    public int renderPercentage;
    /**
     * Can be null, because two of the constructors never set it; getProjection() fills in
     * Perspective the first time it is read.
     */
    @Expose
    private Projection projection;
    @Expose
    public ArrayList<Filter> filters;
    JAVARuntime.Camera run;
    /**
     * Viewport rectangle as fractions of the screen. Width and height of 1 and offsets of 0 cover
     * the full screen, and the pixel size is Screen.width times the width fraction.
     */
    @Expose
    private float rect_width, rect_height, rect_desloc_x, rect_desloc_y;
    /**
     * Far plane, vertical field of view in degrees, and orthographic view height. The getters
     * replace non-positive or zero values with defaults before these are used.
     */
    @Expose
    public float renderDistance, fov, ortho_diameter;
    @Expose
    public boolean showInScreen, showGizmo;
    public FSQ fsq = null;
    @Expose
    public int targetFPS;
    @Expose
    private BackgroundType backgroundType;
    @Expose
    public int layer;
    /**
     * Output path saved by takeScreenShot() and used by posRender(); it is cleared to null once
     * the capture has run.
     */
    private String scheduledScreenshotDest;
    /**
     * Scaled time gathered since the last dynamic-resolution step; it is reset to 0 each time a
     * step runs.
     */
    float getDeltaTime = 0.0f;
    /**
     * Inputs used for the cached frustumMatrix. -1 marks that nothing has been computed yet, and
     * calculateFrustum() rebuilds the matrix whenever any current input differs from these.
     */
    private float calculatedMinimalDistance = -1,
            calculatedMaxRD = -1, calculatedFov = -1, calculatedRatio= -1, calculatedDiameter=-1;

    /**
     * True while this camera is in graphicsEngine.CAMERAS_LINK. It guards against adding the
     * camera twice and against removing it when it is not there.
     */
    private boolean onGraphics = false;

    /**
     * Default camera: 70° perspective (once getProjection() runs), near 0.5, far 500, full-screen
     * rect, 100% resolution. Dynamic resolution is off, targeting 30 FPS within the 50–100% range.
     */
    public Camera() {
        super(SERIALIZED_NAME);
        filters = new ArrayList<>();
        filtersEditor = new Editor();
        backgroundType = BackgroundType.Skybox;
        depthTesting = false;
        layer = 1;
        dynamicResolution = false;
        targetFPS = 30;
        minResolution = 50;
        maxResolution = 100;
        drUpdateDelay = 1;
        incrementLimit = 5;
        minimalDistance = .5f;
        allowZRotation = true;
        renderDistance = 500;
        fov = 70;
        showGizmo = true;
        renderPercentage = 100;
        layer = 1;
        setRect_width(1);
        setRect_height(1);
        setRect_desloc_x(0);
        setRect_desloc_y(0);
        showInScreen = true;
    }


    /**
     * Full-parameter constructor used by clone(). The filters, background type, depthTesting and
     * allowZRotation are not taken from parameters and start at their defaults here.
     */
    public Camera(float renderDistance, float fov, float minimalDistance,
                  int renderPercentage, int layer, Projection projection, float ortho_diameter,
                  boolean dynamicResolution, int targetFPS, int minResolution, int maxResolution
            , float drUpdateDelay, int incrementLimit, boolean showGizmo, float rect_width,
                  float rect_height, float rect_desloc_x, float rect_desloc_y, boolean showInScreen) {
        super(SERIALIZED_NAME);
        filters = new ArrayList<>();
        filtersEditor = new Editor();
        backgroundType = BackgroundType.Skybox;
        depthTesting = false;
        allowZRotation = true;
        this.renderDistance = renderDistance;
        this.fov = fov;
        this.minimalDistance = minimalDistance;
        this.renderPercentage = renderPercentage;
        this.layer = layer;
        this.projection = projection;
        this.ortho_diameter = ortho_diameter;
        this.dynamicResolution = dynamicResolution;
        this.targetFPS = targetFPS;
        this.minResolution = minResolution;
        this.maxResolution = maxResolution;
        this.drUpdateDelay = drUpdateDelay;
        this.incrementLimit = incrementLimit;
        this.showGizmo = showGizmo;
        setRect_width(rect_width);
        setRect_height(rect_height);
        setRect_desloc_x(rect_desloc_x);
        setRect_desloc_y(rect_desloc_y);
        this.showInScreen = showInScreen;

    }
    /**
     * Short constructor for a camera with given distances, fov, gizmo visibility, layer and roll
     * behaviour. The other settings match the no-argument defaults, and projection stays null
     * until getProjection() defaults it.
     */
    public Camera(float renderDistance, float fov, float minimalDistance, boolean showGizmo,int layer , boolean allowZRotation) {
        super(SERIALIZED_NAME);
        filters = new ArrayList<>();
        filtersEditor = new Editor();
        backgroundType = BackgroundType.Skybox;
        depthTesting = false;
        dynamicResolution = false;
        targetFPS = 30;
        minResolution = 50;
        maxResolution = 100;
        drUpdateDelay = 1;
        incrementLimit = 5;
        this.renderDistance = renderDistance;
        this.fov = fov;
        this.showGizmo = showGizmo;
        renderPercentage = 100;
        this.layer = layer;
        this.minimalDistance = minimalDistance;
        setRect_width(1);
        setRect_height(1);
        setRect_desloc_x(0);
        setRect_desloc_y(0);
        showInScreen = true;
        this.allowZRotation = allowZRotation;
        depthTesting = false;
    }

    /**
     * Runs the same per-frame logic on the first frame, so the camera is registered and
     * allowRender is set before its first render.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context appActivity, boolean isEditor) {
        super.start(gameObject, engine, appActivity, isEditor);
        everyUpdate(gameObject, engine, appActivity, isEditor);
    }

    /**
     * Every frame while the component is enabled, delegates to everyUpdate after the base update.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context appActivity, boolean isEditor) {
        super.update(gameObject, engine, appActivity, isEditor);
        everyUpdate(gameObject, engine, appActivity, isEditor);
    }

    /**
     * Per-frame work shared by start and update: step dynamic resolution, register with the
     * graphics engine, then decide rendering and gizmo state.
     */
    private void everyUpdate(GameObject gameObject, Engine engine, Context appActivity, boolean isEditor) {
        // Example: with drUpdateDelay 1 and about 0.0167 s per frame at 60 FPS, a resolution step
        // runs roughly every 60 frames. When dynamicResolution is off, the accumulator is left
        // untouched.
        if(dynamicResolution){
            getDeltaTime+=Time.getScaledDeltaTime() * 1;
            if(getDeltaTime>=drUpdateDelay){
                dynamicResolution();
                getDeltaTime=0;
            }
        }
          // Registration happens here and not in the constructor, because the engine is only
          // reachable during updates. The flag stops repeated frames from adding duplicates.
          if(!onGraphics){
              engine.graphicsEngine.CAMERAS_LINK.add(this);
              onGraphics = true;
          }
        // While the world editor renders in edit mode, only the editor instance draws. The play
        // instance instead shows a gizmo model when showGizmo is true. Outside edit mode, only the
        // non-editor instance renders.
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            allowRender = isEditor;
            if (!isEditor && showGizmo) {
                // createGizmo is a no-op once gizmoRenderer exists, so calling it each frame
                // builds the renderer only once.
                createGizmo(engine.graphicsEngine);
                if (gizmoRenderer != null) {
                    gizmoRenderer.makeScheduledChanges(engine, appActivity);
                    gizmoRenderer.gameObject = gameObject;
                    gizmoRenderer.allowRender = true;
                    // Copies the camera object's current global matrix every frame, so the gizmo
                    // follows the camera's movement.
                    gizmoRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                }
            }
        } else {
            allowRender = !isEditor;
        }
    }

    /**
     * A disabled camera is taken off CAMERAS_LINK. Because onGraphics goes back to false, the next
     * enabled update registers it again.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context appActivity, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, appActivity, isEditor);
        removeFromGraphics(engine);
    }
    /**
     * Removes this camera from CAMERAS_LINK if it was added, and clears onGraphics. It does
     * nothing if the camera is not registered.
     */
    public void removeFromGraphics(Engine engine){
        if(onGraphics){
            engine.graphicsEngine.CAMERAS_LINK.remove(this);
            onGraphics = false;
        }
    }

    public void preRender(GraphicsEngine graphicsEngine) {


    }
    /**
     * Hook run after this camera renders. It performs a screenshot queued by takeScreenShot at
     * that point, while geometryFBO holds a finished frame, then clears the request so it runs
     * once.
     */
    public void posRender(GraphicsEngine graphicsEngine) {
        if(scheduleScreenshot){
            doTakeScreenShot(scheduledScreenshotDest, graphicsEngine);
            scheduleScreenshot = false;
            scheduledScreenshotDest = null;
        }

    }
    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    /**
     * Copies the exposed settings into a new camera through the full constructor. Filters,
     * background type, depthTesting and allowZRotation are not passed, so the copy has the
     * constructor defaults for them.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        return new Camera(renderDistance, fov, minimalDistance, renderPercentage,
                layer, projection, ortho_diameter, dynamicResolution, targetFPS,
                minResolution, maxResolution, drUpdateDelay, incrementLimit, showGizmo,
                getScaledRectWidth(), getScaledRectHeight(), getScaledRectDeslocX(), getScaledRectDeslocY(),
                showInScreen);
    }

    /**
     * Takes the camera off the graphics list before the base class tears the component down.
     */
    @Override
    public void turnGarbage(Engine engine, Context appActivity) {
        removeFromGraphics(engine);
        super.turnGarbage(engine, appActivity);
    }

    @Override
    public Type getType() {
        return Type.Camera;
    }

    /**
     * Builds the node-script property table. Each CD pairs a name and value type with a getter,
     * which wraps the field in a Variable named "_nv", and a setter. The setters accept Int or
     * Float values, cast them to the field's type, and ignore other types without logging. The
     * last entry adds the screenPointNormal() call.
     */
    public static void initInterpreteList() {
        List<CD> callerDefinitions = new ArrayList<>();
        // "enabled" reads and writes the base component's enabled flag. Unlike the other entries,
        // it checks the camera variable for null before reading its type.
        callerDefinitions.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts enter, Variable variableEnter) {
                String compName = "Camera";
                if (variableEnter != null && variableEnter.type == Variable.Type.Camera && variableEnter.camera != null) {
                    return new Variable("_nv", ((Camera) variableEnter.camera).enabled);
                } else {
                    Core.console.LogError("Trying to get enable on a null " + compName);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts enter, Variable variableEnter, Variable setValue) {
                String compName = "Camera";
                if (variableEnter != null && variableEnter.type == Variable.Type.Camera && variableEnter.camera != null) {
                    if (setValue != null && setValue.type == Variable.Type.Boolean) {
                        // A Boolean variable with no value is treated as false, so the setter
                        // never assigns null to the primitive flag.
                        if (setValue.booolean_value == null) {
                            setValue.booolean_value = false;
                        }
                        ((Camera) variableEnter.camera).enabled = setValue.booolean_value;
                    } else {
                        Core.console.LogError("Trying to set enable on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + compName);
                }
            }
        }));
        // Float property: an Int value is widened and a Float is stored as is, for example Int 300
        // becomes 300.0.
        callerDefinitions.add(new CD("renderDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.renderDistance);
                    } else {
                        Core.console.LogError("NS Error: Trying to get renderDistance on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    // The same Int-or-Float pattern repeats for every numeric property below. Only
                    // the target field and the cast change.
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.renderDistance = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.renderDistance = var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderDistance on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("fov", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.fov);
                    } else {
                        Core.console.LogError("NS Error: Trying to get fov on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.fov = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.fov = var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set fov on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("minimalDistance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.minimalDistance);
                    } else {
                        Core.console.LogError("NS Error: Trying to get minimalDistance on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.minimalDistance = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.minimalDistance = var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set minimalDistance on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Int property. A Float input is truncated toward zero by the (int) cast, so 75.9 is
        // stored as 75.
        callerDefinitions.add(new CD("renderPercentage", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.renderPercentage);
                    } else {
                        Core.console.LogError("NS Error: Trying to get renderPercentage on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.renderPercentage = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.renderPercentage = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set renderPercentage on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("layer", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.layer);
                    } else {
                        Core.console.LogError("NS Error: Trying to get layer on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.layer = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.layer = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set layer on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("orthoDiameter", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.ortho_diameter);
                    } else {
                        Core.console.LogError("NS Error: Trying to get ortho_diameter on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.ortho_diameter = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.ortho_diameter = var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set ortho_diameter on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Only Boolean values are applied here; Int or Float inputs are ignored without any log.
        callerDefinitions.add(new CD("dynamicResolution", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.dynamicResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get dynamicResolution on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Boolean) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.dynamicResolution = var.booolean_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set dynamicResolution on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set dynamicResolution on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("targetFPS", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.targetFPS);
                    } else {
                        Core.console.LogError("NS Error: Trying to get targetFPS on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.targetFPS = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.targetFPS = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set targetFPS on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("minResolution", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.minResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get minResolution on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.minResolution = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.minResolution = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set minResolution on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("maxResolution", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.maxResolution);
                    } else {
                        Core.console.LogError("NS Error: Trying to get maxResolution on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.maxResolution = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.maxResolution = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set maxResolution on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("drUpdateDelay", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.drUpdateDelay);
                    } else {
                        Core.console.LogError("NS Error: Trying to get drUpdateDelay on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.drUpdateDelay = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.drUpdateDelay = var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set drUpdateDelay on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        callerDefinitions.add(new CD("incrementLimit", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        return new Variable("_nv", edit.camera.incrementLimit);
                    } else {
                        Core.console.LogError("NS Error: Trying to get incrementLimit on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.incrementLimit = var.int_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                edit.camera.incrementLimit = (int) var.float_value;
                            } else {
                                Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set incrementLimit on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Scripts see the projection as an int: 1 means Orthographic and 0 means Perspective.
        callerDefinitions.add(new CD("projection", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts running, Variable edit) {
                if (edit.type == Variable.Type.Camera) {
                    if (edit.camera != null) {
                        // Reads the field directly, so a projection still null reports 0, the same
                        // as Perspective.
                        int project = 0;
                        if(edit.camera.projection == Projection.Orthographic){
                            project = 1;
                        }
                        return new Variable("_nv", project);
                    } else {
                        Core.console.LogError("NS Error: Trying to get projection on a null Camera");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + edit.name + " ) TYPE ( " + edit.getTypeName() + " ) ");
                }
                return null;
            }

            @Override
            public void set(ObjectScripts running, Variable edit, Variable var) {
                if (edit != null && var != null) {
                    if (var.type == Variable.Type.Int) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                // Any value other than exactly 1, such as 0, 2 or -1, selects
                                // Perspective.
                                if(var.int_value==1){
                                    edit.camera.projection = Projection.Orthographic;
                                } else {
                                    edit.camera.projection = Projection.Perspective;
                                }
                            } else {
                                Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                        }
                    } else if (var.type == Variable.Type.Float) {
                        if (edit.type == Variable.Type.Camera) {
                            if (edit.camera != null) {
                                if(var.float_value==1){
                                    edit.camera.projection = Projection.Orthographic;
                                } else {
                                    edit.camera.projection = Projection.Perspective;
                                }
                            } else {
                                Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                            }
                        } else {
                            Core.console.LogError("NS Error: Trying to set projection on a null Camera");
                        }
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // screenPointNormal(x, y) takes two screen coordinates from the script and returns the
        // direction of the world ray through that point as a Vector3.
        callerDefinitions.add(new CD(new Caller("screenPointNormal()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: screenPointNormal() was called with the 1 variable null");
                    return null;
                } else if (params.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: screenPointNormal() was called with the 2 variable null");
                    return null;
                } else if (params.getParent() != null) {
                    if (params.getParent().camera != null) {
                        // A coordinate that is neither Float nor Int stays 0, and Float
                        // coordinates are truncated, so (12.7, 40.2) becomes (12, 40).
                        int x = 0, y = 0;
                        if (params.getVariables().get(0).type == Variable.Type.Float) {
                            x = (int) params.getVariables().get(0).float_value;
                        } else if (params.getVariables().get(0).type == Variable.Type.Int) {
                            x = params.getVariables().get(0).int_value;
                        }
                        if (params.getVariables().get(1).type == Variable.Type.Float) {
                            y = (int) params.getVariables().get(1).float_value;
                        } else if (params.getVariables().get(1).type == Variable.Type.Int) {
                            y = params.getVariables().get(1).int_value;
                        }
                        // params.getParent().camera is the camera the call was made on. Only the
                        // ray's dir is returned; its origin is dropped.
                        RayDirection rayDirection = params.getParent().camera.screenPointToWorldRay(new Vector2(x, y));
                        return new Variable("", rayDirection.dir);
                    } else {
                        Core.console.LogError("NS Error: trying to getAnimation() on a null AnimationPlayer.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to getAnimation() on a null AnimationPlayer.");
                }
                return null;
            }
        }, 1, Variable.Type.Vector3)));
        // Freezes the list into the static array, then builds the constructor table, so both are
        // ready after this one call.
        dictionary = callerDefinitions.toArray(new CD[callerDefinitions.size()]);
        getConstructors();
    }

    /**
     * Registers the script constructor "Camera()", which creates a camera with the no-argument
     * defaults.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Camera()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                // The constructor only yields a camera in a "new" expression, meaning the parent
                // variable has type New; in any other context it returns null.
                if (params.getParent() != null && params.getParent().type == Variable.Type.New) {
                    return new Variable("", new Camera());
                } else {
                    return null;
                }
            }
        }, 0, Variable.Type.Camera)));
    }


    /**
     * Lazily defaults a missing background type to Skybox. This also covers data deserialized
     * without that field.
     */
    public BackgroundType getBackgroundType() {
        if (backgroundType == null) {
            backgroundType = BackgroundType.Skybox;
        }
        return backgroundType;
    }

    /**
     * One dynamic-resolution step. It moves renderPercentage by the frame-rate error, limited per
     * step and overall. Example: targetFPS 30, frameRate 22 gives delta -8, clamped to -5, so 100%
     * becomes 95%. At frameRate 45, delta +15 is clamped to +5, but 105 is then clamped to
     * maxResolution 100.
     */
    private void dynamicResolution() {
        float delta = Profiller.frameRate - targetFPS;
        // A dead zone of ±1 FPS stops the percentage from changing on tiny fluctuations.
        if (delta > 1 || delta < -1) {
            float cr = renderPercentage;
            delta = Mathf.clamp(-incrementLimit, delta, incrementLimit);
            cr += delta;
            // The clamped float is truncated to an int percentage, and the result always lies
            // within [minResolution, maxResolution].
            renderPercentage = (int) Mathf.clamp(minResolution, cr, maxResolution);
        }

    }

    /**
     * Reused output buffer for getCameraMatrix(), so each call overwrites the same 16-float array
     * that earlier callers received.
     */
    private float[] cameraMatrix = new float[16];

    /**
     * Builds the view matrix with setLookAtM. The eye is the object's global position, the target
     * is one forward vector ahead, and the up vector depends on allowZRotation.
     */
    public float[] getCameraMatrix() {
        Vector3 pos = gameObject.transform.getGlobalPosition();
        Vector3 targetPos = pos.add(gameObject.transform.forward());
        Vector3 up = null;
        // With roll disabled, world up is used, so rolling the object does not tilt the view.
        if (allowZRotation) {
            up = gameObject.transform.up();
        } else {
            up = new Vector3(0, 1, 0);
        }
        Matrix.setLookAtM(cameraMatrix, 0, pos.x, pos.y, pos.z, targetPos.x, targetPos.y, targetPos.z, up.x, up.y, up.z);
        return cameraMatrix;
    }


    private float[] positionMatrixDP = new float[16];

    /**
     * A variant of the view matrix used with calculateFrustumToDepth. The eye is pulled back by
     * 0.1 of the forward vector, and the target is placed 0.9 of it ahead of the original
     * position, so with a unit forward the eye-to-target distance stays 1.
     */
    public float[] getCameraMatrixDP() {
        Vector3 forward = gameObject.transform.forward();
        Vector3 forwardIncrement = forward.multiply(-0.1f);
        Vector3 pos = gameObject.transform.getGlobalPosition();
        // The target is computed from the unshifted position, so it must come before pos is moved
        // back below.
        Vector3 targetPos = pos.add(forward.add(forwardIncrement));
        Vector3 up = null;
        if (allowZRotation) {
            up = gameObject.transform.up();
        } else {
            up = new Vector3(0, 1, 0);
        }
        // Shifts the eye backwards. selfAdd modifies pos in place, after it has already been used
        // for the target.
        pos.selfAdd(forwardIncrement);
        Matrix.setLookAtM(positionMatrixDP, 0, pos.x, pos.y, pos.z, targetPos.x, targetPos.y, targetPos.z, up.x, up.y, up.z);
        return positionMatrixDP;
    }

    /**
     * Cached projection matrix shared by calculateFrustum and its callers. It is set to null by
     * setProjection when the projection type changes, which forces a rebuild.
     */
    private float[] frustumMatrix = null;

    /**
     * Returns the projection matrix for a viewport of width by height pixels. It is rebuilt only
     * when the near plane, far plane, aspect ratio, and fov (perspective) or diameter
     * (orthographic) differ from the cached inputs. Otherwise the same array is returned.
     */
    public float[] calculateFrustum(int width, int height) {
        // A height of 0 gives an infinite or NaN ratio. A NaN never equals the cached ratio, so in
        // that case the matrix is rebuilt on every call.
        float ratio = (float) width / (float) height;
        if (getProjection() == Projection.Perspective) {
            float md = getMinimalDistance();
            float mrd = getRenderDistance();
            float fov = getFov();
            if (this.calculatedMinimalDistance != md || this.calculatedMaxRD != mrd
                    || this.calculatedFov != fov || frustumMatrix == null || this.calculatedRatio != ratio) {
                if (frustumMatrix == null) {
                    frustumMatrix = new float[16];
                }
                this.calculatedMinimalDistance = md;
                this.calculatedMaxRD = mrd;
                this.calculatedFov = fov;
                this.calculatedRatio = ratio;
                try {
                    // perspectiveM takes the vertical field of view in degrees. For example, fov
                    // 70 with a 1920x1080 viewport uses ratio 1.777…
                    Matrix.perspectiveM(frustumMatrix, 0, fov, ratio, md, mrd);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if (getProjection() == Projection.Orthographic) {
            float md = getMinimalDistance();
            float mrd = getRenderDistance();
            float dia = getOrtho_diameter();
            // The orthographic cache test checks the diameter instead of the fov, because the fov
            // has no effect on an orthographic projection.
            if (this.calculatedMinimalDistance != md || this.calculatedMaxRD != mrd
                    || frustumMatrix == null || this.calculatedRatio != ratio || this.calculatedDiameter!=dia) {
                this.calculatedMinimalDistance = md;
                this.calculatedMaxRD = mrd;
                this.calculatedRatio = ratio;
                this.calculatedDiameter=dia;
                if (frustumMatrix == null) {
                    frustumMatrix = new float[16];
                }
                try {
                    // The view is dia tall and dia*ratio wide, centred on the axis. For example,
                    // dia 15 at 16:9 spans x ±13.33 and y ±7.5.
                    Matrix.orthoM(frustumMatrix, 0, -dia * ratio / 2.0f, dia * ratio / 2.0f, -dia / 2, dia / 2, md, mrd);

                }catch (Exception | Error e){
                    e.printStackTrace();
                }

            }
        }
        return frustumMatrix;
    }

    /**
     * Builds a new projection matrix on every call, without caching. Both clip planes move closer
     * by 0.01 per offset unit. Example: offset 5 turns near 0.5 and far 500 into 0.45 and 499.95.
     */
    public float[] calculateFrustumToDepth(int width, int height, int offset) {
        float ratio = (float) width / (float) height;
        float perOffsetMove = .01f;
        float[] frustumMatrixDP = new float[16];
        if (getProjection() == Projection.Perspective) {
            float md = getMinimalDistance() - offset * perOffsetMove;
            float mrd = getRenderDistance() - offset * perOffsetMove;
            float fov = getFov();
            Matrix.perspectiveM(frustumMatrixDP, 0, fov, ratio, md, mrd);
        } else if (getProjection() == Projection.Orthographic) {
            float md = getMinimalDistance() - offset * perOffsetMove;
            float mrd = getRenderDistance() - offset * perOffsetMove;
            float dia = getOrtho_diameter();
            Matrix.orthoM(frustumMatrixDP, 0, -dia * ratio / 2.0f, dia * ratio / 2.0f, -dia / 2, dia / 2, md, mrd);
        }
        return frustumMatrixDP;
    }

    /**
     * Projection matrix for this camera's viewport in pixels. For example, Screen.width 1920 with
     * rect width 0.5 gives 960, truncated to an int.
     */
    public float[] getProjectionMatrix() {
        int rect_width = (int) (Screen.width * getScaledRectWidth());
        int rect_height = (int) (Screen.height * getScaledRectHeight());
        return calculateFrustum(rect_width, rect_height);
    }


    /**
     * Defaults a missing projection to Perspective and stores it, so later direct reads of the
     * field also see a value.
     */
    public Projection getProjection() {
        if (projection == null) {
            projection = Projection.Perspective;
        }
        return projection;
    }

    /**
     * Discards the cached matrix only when the type actually changes. The two branches keep
     * separate cache keys, so without this reset they could reuse a stale matrix.
     */
    public void setProjection(Projection projection) {
        if (this.projection != projection) {
            frustumMatrix = null;
        }
        this.projection = projection;

    }

    public enum Projection {
        Perspective,
        Orthographic
    }

    /**
     * Only exactly 0 is replaced, by 15, and the default is written back into the field. Negative
     * diameters pass through unchanged.
     */
    public float getOrtho_diameter() {
        if (ortho_diameter == 0) {
            ortho_diameter = 15;
        }
        return ortho_diameter;
    }


    /**
     * A non-positive far plane is replaced by 500 and stored in the field.
     */
    public float getRenderDistance() {
        if (renderDistance <= 0) {
            renderDistance = 500;
        }
        return renderDistance;
    }


    /**
     * A non-positive near plane is replaced by 0.1 and stored. This differs from the constructor
     * default of 0.5.
     */
    public float getMinimalDistance() {
        if (minimalDistance <= 0) {
            minimalDistance = .1f;
        }
        return minimalDistance;
    }

    public enum BackgroundType {
        Skybox, Alpha
    }

    /**
     * A non-positive fov is replaced by 70 degrees and stored in the field.
     */
    public float getFov() {
        if (fov <= 0) {
            fov = 70;
        }
        return fov;
    }


    public int getLayer() {
        return layer;
    }

    /**
     * Rebuilds a camera from JSON in two passes. Gson fills the plain fields. Then the "filters"
     * array is read again with org.json and each entry is passed through Filter.deserialize. JSON
     * that Gson rejects returns null.
     */
    public static Component deserialize(String json) {
        Gson gson = Core.classExporter.getBuilder();
        Camera camera = null;
        try {
            camera = gson.fromJson(json, Camera.class);

        }catch (JsonSyntaxException j){

        }
        if (camera != null) {
            JSONObject jsnobject = null;
            try {
                jsnobject = new JSONObject(json);
                // If the key is missing or is not an array, a JSONException is caught and the
                // camera keeps whatever filters Gson produced.
                JSONArray jsonArraySeria = jsnobject.getJSONArray("filters");
                ArrayList<Filter> filters = new ArrayList<>();
                for (int i = 0; i < jsonArraySeria.length(); i++) {
                    JSONObject objJson = jsonArraySeria.getJSONObject(i);
                    Filter filter = Filter.deserialize(objJson.toString());
                    // Entries that Filter.deserialize cannot rebuild are dropped, so the list can
                    // be shorter than the JSON array.
                    if (filter != null) {
                        filters.add(filter);
                    }
                }
                camera.filters = filters;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return camera;
    }

    /**
     * Lets each filter prepare its own state with preSerialize before the base component
     * serializes this camera.
     */
    @Override
    public JsonElement serialize(Context context) {
        if(filters!=null && !filters.isEmpty()) {
            for(int i=0; i < filters.size(); i++){
              Filter filter = ListTryGet.tryGet(i, filters);
              filter.preSerialize();
            }
        }
        JsonElement jsonElement =super.serialize(context);
        return jsonElement;
    }

    /**
     * Only queues the capture. posRender takes it after the next render of this camera, and a
     * second call before then replaces the path. A ".png" extension is appended, so the path is
     * given without one.
     */
    public void takeScreenShot(String outputFile) {
       scheduleScreenshot = true;
       scheduledScreenshotDest = outputFile;
    }
    /**
     * Reads the camera's geometry framebuffer back into a bitmap and writes it as a PNG. The
     * finally block unbinds the framebuffer and frees both bitmaps on every path.
     */
    private void doTakeScreenShot(String outputFile, GraphicsEngine engine){
        Bitmap b = null;
        Bitmap flipped = null;
        try {
            int rect_width = (int) (Screen.width * getScaledRectWidth());
            int rect_height = (int) (Screen.height * getScaledRectHeight());
            // Nothing is captured until the camera has a geometry framebuffer; the finally block
            // still runs, but it skips the unbind.
            if(geometryFBO==null){
                return;
            }
            // Binds at the same viewport size and render percentage as rendering, so w and h are
            // the framebuffer's actual pixel size.
            geometryFBO.bind(rect_width, rect_height, renderPercentage);
            int w = geometryFBO.width;
            int h = geometryFBO.height;
            // Four bytes per RGBA pixel; a 960x540 target needs 2,073,600 bytes.
            ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
            OGLES.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.copyPixelsFromBuffer(buf);
            // glReadPixels returns rows starting from the bottom of the framebuffer, so the image
            // is flipped before it is written. The unflipped source is freed at once to lower peak
            // memory.
            flipped = BitmapBuilder.flip(b, false, true);
            b.recycle();
            b = null;
            // Doubled slashes are collapsed before building the path; for example "shots//frame1"
            // becomes "shots/frame1", written as "shots/frame1.png".
            if(outputFile.contains("//") ){
                outputFile = outputFile.replace("//", "/");
            }
            new File(StringUtils.getFileFolder(outputFile)).mkdirs();
             File outputFileVar = new File(outputFile+ ".png");
             if(!outputFileVar.exists()){
                 outputFileVar.createNewFile();
             }
            FileOutputStream fileOutputStream = new FileOutputStream(outputFileVar);
            flipped.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();

        } catch (Exception e) {

        }finally {
            // Restores the full-screen binding size whether or not the capture succeeded.
            if(geometryFBO!=null){
                geometryFBO.unbind(Screen.width, Screen.height);
            }
            try{
                if(b!=null){
                    if(!b.isRecycled()){
                        b.recycle();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(flipped!=null){
                    if(!flipped.isRecycled()){
                        flipped.recycle();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Drops the GPU-side state so it can be rebuilt. The quad and the geometry and light
     * framebuffers are released. onGraphics is cleared, so the next update adds the camera to
     * CAMERAS_LINK again.
     */
    @Override
    public void reload() {
        super.reload();
        fsq = null;
        onGraphics = false;
        if(this.geometryFBO!=null){
            this.geometryFBO.delete();
            this.geometryFBO = null;
        }

        if(this.lightFBO!=null){
            this.lightFBO.delete();
            this.lightFBO = null;
        }
    }

    /**
     * Builds the editor model that shows where the camera is, from the CAMERA gizmo settings:
     * mesh, shader and albedo texture. It does not cast shadows, and its material is marked not
     * saveable.
     */
    public void createGizmo(GraphicsEngine graphicsEngine) {
        Gizmo gizmo = Core.settingsController.editor.CAMERA;
        // Runs only once per camera, and only if gizmo settings exist; otherwise gizmoRenderer
        // stays null and nothing is drawn.
        if (gizmoRenderer == null && gizmo != null) {
            gizmoRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, "@@CAMERA@@");
            gizmoRenderer.castShadow = false;
            Material material = new Material();
            material.file = "@@CAMERA@@";
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", gizmo.TEXTURE));
            gizmoRenderer.material = (material);
            material.addLink(gizmoRenderer);
            // Without a material manager the new renderer is discarded, so a later frame tries
            // again.
            if (graphicsEngine != null && graphicsEngine.materialManager != null) {
                graphicsEngine.materialManager.addMaterial(material);
            } else {
                gizmoRenderer = null;
            }
        }
    }

    /**
     * Creates the runtime wrapper on first use and returns that same instance on every later call.
     */
    @Override
    public JAVARuntime.Camera toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Camera(this);
            return run;
        } else {
            return run;
        }
    }

    public RayDirection screenPointToWorldRay(Vector2 touchPos) {
        return screenPointToWorldRay(touchPos.x, touchPos.y);
    }

    /**
     * Builds a world ray through a screen point. Perspective rays start at the camera and use the
     * unprojected point as direction. Orthographic rays start at the unprojected point and follow
     * the camera's forward vector.
     */
    public RayDirection screenPointToWorldRay(float coordX, float coordY) {
        RayDirection rayDirection = null;
        // Reads the field rather than getProjection(), so a camera whose projection is still null
        // returns null here.
        if (projection == Projection.Perspective) {
            Vector3 dir = screenCoordToWorldNormal(coordX, coordY);
            rayDirection = new RayDirection(gameObject.transform.getGlobalPosition(), dir);
        } else if (projection == Projection.Orthographic) {
            Vector3 pos = screenCoordToWorldNormal(coordX, coordY);
            rayDirection = new RayDirection(pos, gameObject.transform.forward());
        }
        return rayDirection;
    }

    public Vector3 screenCoordToWorldNormal(Vector2 touchPos) {
        return screenCoordToWorldNormal(touchPos.x, touchPos.y);
    }


    /**
     * Turns a screen pixel into normalized device coordinates for the camera rect. It then inverts
     * projection times view, and returns the world point for that NDC position at the far plane
     * (perspective) or near plane (orthographic).
     */
    public Vector3 screenCoordToWorldNormal(float coordX, float coordY) {
        //INVERTED AXIS
        float touchXPerc = coordX / (float) Screen.getScaledWidth();
        // Maps the pixel fraction into the range -1..1. Example: x 960 of 1920 with offset 0 gives
        // 0.5, which maps to 0, the centre.
        float locX = (touchXPerc - getRectDeslocX()) * 2 - 1;
        float touchYPerc = coordY / (float) Screen.getScaledHeigth();
        // Screen y grows downward but NDC y grows upward, hence the negation. For example, y 0
        // maps to +1, the top edge.
        float locY = -((touchYPerc - getRectDeslocY()) * 2 - 1);
        float[] cameraMatrix = getCameraMatrix();
        int rect_width = (int) (Screen.width * getScaledRectWidth());
        int rect_height = (int) (Screen.height * getScaledRectHeight());
        float[] frustumMatrix = calculateFrustum(rect_width, rect_height);
        Matrix4f view = new Matrix4f(cameraMatrix);
        Matrix4f frustum = new Matrix4f(frustumMatrix);
        // Combines projection and view in the order frustum × view. The inverse then maps clip
        // space back to world space.
        Matrix4f matrixResultant = frustum.mult(view);
        matrixResultant.invertLocal();
        Vector3f localNormal = new Vector3f();
        if (projection == Projection.Perspective) {
            // multProj divides by w, so the result is a true world position on the far plane.
            matrixResultant.multProj(new Vector3f(locX, locY, 1), localNormal);

        } else if (projection == Projection.Orthographic) {
            matrixResultant.multProj(new Vector3f(locX, locY, -1), localNormal);
        }
        Vector3 normal = new Vector3(localNormal);
        return normal;
    }




    /**
     * Returns the stored rect width unchanged. The "Scaled" getters below behave the same way and
     * are what clone() and the matrix code call.
     */
    public float getScaledRectWidth() {

        return getRectWidth();

    }

    /**
     * Width of the viewport as a fraction of the screen, as stored.
     */
    public float getRectWidth() {

        return rect_width;

    }

    public void setRect_width(float rect_width) {

        this.rect_width = rect_width;

    }

    public float getScaledRectHeight() {

        return getRectHeight();

    }

    public float getRectHeight() {

        return rect_height;

    }

    public void setRect_height(float rect_height) {

        this.rect_height = rect_height;

    }

    public float getScaledRectDeslocX() {

        return getRectDeslocX();

    }

    /**
     * Horizontal rect offset, as a screen fraction, subtracted from touch positions in
     * screenCoordToWorldNormal.
     */
    public float getRectDeslocX() {

        return rect_desloc_x;

    }

    public void setRect_desloc_x(float rect_desloc_x) {

        this.rect_desloc_x = rect_desloc_x;

    }

    public float getScaledRectDeslocY() {

        return getRectDeslocY();

    }

    /**
     * Vertical rect offset, as a screen fraction, applied before the y axis is flipped in
     * screenCoordToWorldNormal.
     */
    public float getRectDeslocY() {

        return rect_desloc_y;

    }

    public void setRect_desloc_y(float rect_desloc_y) {

        this.rect_desloc_y = rect_desloc_y;

    }

}
