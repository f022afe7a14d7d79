/*
 * Renders each frame of a scene with OpenGL ES 2.0: it sets up the GL state and the shader,
 * texture and material managers, draws every camera into its own off-screen framebuffers, and then
 * copies those results to the screen and draws the GUI on top. Call onSurfaceCreated, then
 * onSurfaceChanged, then preRender, renderScene, drawQuadWithRender and renderGUI once per frame.
 * Cameras, lights and world shaders are read from shared lists that other code fills in. Per-mesh
 * drawing goes through the attach, renderModel and dettach helpers, which bind vertex, skin or
 * skeleton buffers to the shader attributes, issue the draws and then disable those attributes
 * again. unloadWorld, freeMemory and destroy tear down this state at three different depths.
 */
package com.lorritro.icescream7.Engines.Graphics;

import JAVARuntime.GUIElement;
import JAVARuntime.GizmoObject;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.Utils.Primitives.PrimiviteColors;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MaterialManager;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MaterialReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.TextureManager;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.ColorRenderer;
import com.lorritro.icescream7.Engines.Graphics.RenderPass.CustomRenderer;
import com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VBO;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VIO;
import com.lorritro.icescream7.Engines.Graphics.VOS.FSQ;
import com.lorritro.icescream7.Engines.Graphics.VOS.GizmoLine;
import com.lorritro.icescream7.Engines.Graphics.VOS.QuadImage;
import com.lorritro.icescream7.Engines.Graphics.VOS.QuadImageAttributes;
import com.lorritro.icescream7.Engines.Graphics.VOS.ShaderManager;
import com.lorritro.icescream7.Engines.Graphics.VOS.SkeletonAttach;
import com.lorritro.icescream7.Engines.Graphics.VOS.SkinAttach;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBIDController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBOController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VIOController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VertexAttach;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.andresoviedo.util.math.Math3DUtils;

/**
 * Holds the per-frame render state and owns the GL resource controllers. Its fields are used only
 * from methods that run with the GL context current, and most of them are created in
 * onSurfaceCreated.
 */
public class GraphicsEngine {

    /**
     * Each registry list is wrapped by Collections.synchronizedList, so single add, get, size and
     * clear calls take the list lock. Index loops in this class read entries through
     * ListTryGet.tryGet and skip any null result.
     */
    public List<HPOP> hpopList = Collections.synchronizedList(new LinkedList<>());
    /**
     * Cameras that renderScene draws into their own framebuffers. drawQuadWithRender sorts this
     * list in place by layer each frame, so the order of entries changes.
     */
    public List<Camera> CAMERAS_LINK = Collections.synchronizedList(new LinkedList<>());
    /**
     * Order matters here: the first non-null, non-garbage light is handed to the color pass, and
     * only the lights after it are drawn additively in the lights pass.
     */
    public List<Light> LIGHTS_LINK = Collections.synchronizedList(new LinkedList<>());
    /**
     * Filled through addGizmo and emptied by freeMemory.
     */
    public List<GizmoObject> gizmos = Collections.synchronizedList(new LinkedList<>());
    /**
     * Emptied by freeMemory.
     */
    public List<GizmoLine> lines = Collections.synchronizedList(new LinkedList<>());
    /**
     * GUI elements queued through addGUIElement. renderGUI draws them and then clears the list, so
     * an element must be queued again every frame to stay on screen.
     */
    private List<GUIElement> guiElements = Collections.synchronizedList(new LinkedList<>());
    private List<GUIElement> editorGuiElements = Collections.synchronizedList(new LinkedList<>());
    /**
     * World shader scripts get preRender, posRender and onGUI callbacks from renderScene and
     * renderGUI, in that order within a frame.
     */
    public List<WorldShader> worldShaderList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Reused across surface recreation: onSurfaceCreated only builds one when none exists.
     * preRender also builds one lazily if destroy has set it to null.
     */
    public ShaderManager shaderManager;
    /**
     * The buffer controllers (vbo, vio, vbid) are created only in onSurfaceCreated. After destroy
     * sets them to null, onSurfaceCreated must run again before any vertex is drawn.
     */
    public VBOController vboController;
    public VIOController vioController;
    public VBIDController vbidController;
    /**
     * The texture and material managers are rebuilt in onSurfaceCreated and recreated lazily by
     * preRender when they are null.
     */
    public TextureManager textureManager;
    public MaterialManager materialManager;

    /**
     * Base unit for glPolygonOffset. The geometry pass uses factor 0 and units 1. The k-th
     * additive light uses factor -k and units 1, so each light's depth is offset a little more
     * than the previous one's.
     */
    private static final float POLYGON_OFFSET = 1f;
    /**
     * The color renderer draws the geometry pass. The custom renderer draws only when
     * hasCustomShaders is set.
     */
    private ColorRenderer colorRenderer = new ColorRenderer();
    private CustomRenderer customRenderer = new CustomRenderer();

    /**
     * One shared timer is started and finished around each measured section, and its time is
     * appended to a profiler bucket. Because there is only one, timed sections must never overlap.
     */
    private TimeCounter counter = new TimeCounter(); //TIME COUNTER

    /**
     * Selects the primitive in renderModel: Normal draws GL_TRIANGLES, and WireFrame draws
     * GL_LINE_LOOP over the same index buffer.
     */
    public enum PolygonFillMode {
        Normal,
        WireFrame
    }

    /**
     * Static, so one flag is shared by every instance. preRender clears it each frame. renderScene
     * reads it to decide whether to run the custom shader pass, and whether the geometry pass may
     * clear its framebuffer.
     */
    public static boolean hasCustomShaders = false;
    /**
     * The full surface size in pixels, set by onSurfaceChanged. Camera rect sizes are scaled from
     * it, and every framebuffer unbind restores the viewport to it. Until it is set, both values
     * are 0 and every camera rect is 0 by 0.
     */
    public int width;
    public int height;
    /**
     * The line width is converted from 1 dp, so a screen at 3x density gets 3 pixels.
     */
    private int lineWidth;

    public GraphicsEngine(Context context_in) {

    }

    //CREATE WORLD
    public void onSurfaceCreated(GL10 gl, EGLConfig config, Context context_in) {
        //Controllers
        vboController = new VBOController();
        // The controllers are replaced with fresh instances on every surface creation, because GL
        // object names from an earlier context are no longer valid.
        vioController = new VIOController();
        vbidController = new VBIDController();
        //Texture Manager
        textureManager = new TextureManager(gl, config, context_in);
        // Default textures are registered right after the manager is built, so that they exist
        // before any material asks for them.
        textureManager.addDefaultTextures();
        //Shader Manager
        if (shaderManager == null) shaderManager = new ShaderManager(context_in);
        shaderManager.onSurfaceCreated();
        //Material Manager
        materialManager = new MaterialManager(context_in);
        //Render configuration
        OGLES.glClearColor(PrimiviteColors.BLACK.getFRed(), PrimiviteColors.BLACK.getFGreen(), PrimiviteColors.BLACK.getFBlue(), PrimiviteColors.BLACK.getFAlpha());
        // Depth test uses LEQUAL, so a fragment at exactly the stored depth still passes. Later
        // passes that redraw the same geometry rely on this, together with their polygon offsets.
        OGLES.glEnable(GLES20.GL_DEPTH_TEST);
        OGLES.glDepthFunc(GLES20.GL_LEQUAL);
        OGLES.glEnable(GLES20.GL_CULL_FACE);
        OGLES.glCullFace(GLES20.GL_BACK);
        // glTexParameteri applies to the texture currently bound to GL_TEXTURE_2D, so these linear
        // min and mag filters affect only that texture, not later ones.
        OGLES.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        OGLES.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The dp-to-pixel conversion uses the context from Core.eventListeners.core2Renderer, not
        // the context_in argument.
        lineWidth = Mathf.dpToPx(1, Core.eventListeners.core2Renderer.getContext());
        OGLES.glLineWidth(lineWidth);
    }

    //CHANGE SURFACE WIDTH X HEIGHT
    public void onSurfaceChanged(int width_in, int height_in) {
        // Only the stored size changes here. Existing camera framebuffers keep the size they were
        // created with, and they get the new size only through the bind calls that pass the newly
        // scaled rect.
        width = width_in;
        height = height_in;
    }

    /**
     * Prepares managers at the start of each frame, in this order: shaders, the cleared
     * hasCustomShaders flag, materials, then textures. Any manager that is null after destroy is
     * recreated here, using context_in.
     */
    public void preRender(Scene world, Engine engine, Context context_in) {
        if(shaderManager == null) shaderManager = new ShaderManager(context_in);
        shaderManager.onDrawFrame();

        // Cleared before any material or shader work runs, so that only this frame's work can set
        // the flag again before renderScene reads it.
        hasCustomShaders = false; //RESET

        if(materialManager == null) materialManager = new MaterialManager(context_in);
        materialManager.preRender(engine);

        // When no texture manager exists, one is built without GL10 or EGLConfig handles, and
        // default textures are added before textureManager.preRender runs.
        if(textureManager == null){
            textureManager = new TextureManager(null, null, context_in);
            textureManager.addDefaultTextures();
        }
        textureManager.preRender(engine, context_in);

    }

    /**
     * Renders every camera into its framebuffers, in this order: the global shadow pass, world
     * shader preRender, the optional custom shader pass, world shader posRender, and then for each
     * camera its shadow maps, lights pass and geometry pass. All drawing stays off screen;
     * drawQuadWithRender later puts the results on screen.
     */
    public void renderScene(Scene world, Engine engine, Context context_in) {

        //SHADOW PASS
        if(LIGHTS_LINK.size() > 0){
            // The shadow pass is timed only when at least one light entry exists. Light rendering
            // itself waits until frameCount is at least 1, so frame 0 draws no shadows.
            Profiller.frameTimes.SHADOW_PASS.start();
            if (engine.frameCount >= 1) {
                for (Light lightComp : LIGHTS_LINK) {
                    if (lightComp != null) lightComp.getLightRenderer().onWorld(this);
                }
            }
            // Back-face culling is restored after the light renderers run, so the passes that
            // follow start with the same culling state that onSurfaceCreated set.
            OGLES.glCullFace(GLES20.GL_BACK);
            Profiller.frameTimes.SHADOW_PASS.finish();
        }

        //UPDATE WORLD SHADERS SCRIPTS
        List<JAVARuntime.Camera> usedCameras = null;
        // Both runtime lists are built lazily, at most once per frame, and only if a non-null
        // world shader exists. Every world shader then receives the same two list instances.
        List<JAVARuntime.Light> usedLights = null;
        //UPDATE SHADERS PRE-RENDER
        for (int i = 0; i < worldShaderList.size(); i++) {
            WorldShader ws = ListTryGet.tryGet(i, worldShaderList);
            if (ws != null) {
                // Lights or cameras whose toJAVARuntime returns null are left out, so the lists
                // can be shorter than LIGHTS_LINK and CAMERAS_LINK.
                if (usedLights == null) {
                    usedLights = new LinkedList<>();
                    for (Light l : LIGHTS_LINK) {
                        if (l != null) {
                            JAVARuntime.Light jl = l.toJAVARuntime();
                            if (jl != null) usedLights.add(jl);
                        }
                    }
                }
                if (usedCameras == null) {
                    usedCameras = new LinkedList<>();
                    for (Camera c : CAMERAS_LINK) {
                        if (c != null) {
                            JAVARuntime.Camera cc = c.toJAVARuntime();
                            if (cc != null) usedCameras.add(cc);
                        }
                    }
                }
                // preRender is called for every world shader before the custom pass, so anything a
                // shader sets up from these lists is in place when customRenderer draws.
                ws.preRender(usedCameras, usedLights);
            }
        }

        //INTERNAL CUSTOM SHADERS RENDERER
        if(hasCustomShaders){
            // Custom geometry is drawn with units 1 and factor 0, the same offset the geometry
            // pass uses later, so both passes write matching depths.
            OGLES.glPolygonOffset(0, POLYGON_OFFSET);
            // onWorld runs once per frame, then onCamera once per renderable camera, then onPos
            // once at the end.
            customRenderer.onWorld(this);
            //RENDER CAMERAS
            for (int i = 0; i < CAMERAS_LINK.size(); i++) {
                Camera renderCamera = ListTryGet.tryGet(i, CAMERAS_LINK);
                if (renderCamera != null) {
                    if (renderCamera.allowRender && renderCamera.gameObject != null) {
                        int rect_width, rect_height;
                        // The camera rect is the surface size times the camera's scaled rect
                        // factor, truncated to an int. For example, width 1080 with factor 0.5
                        // gives 540.
                        rect_width = (int) ((float) width * renderCamera.getScaledRectWidth());
                        rect_height = (int) ((float) height * renderCamera.getScaledRectHeight());
                        ////INITIAL FRAME BUFFERS CONFIG
                        if (renderCamera.geometryFBO == null) {
                            renderCamera.geometryFBO = new FrameBuffer(rect_width, rect_height, textureManager, renderCamera.renderPercentage);
                            renderCamera.geometryFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                            OGLES.glClearColor(0, 0, 0, 0);
                            OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            renderCamera.geometryFBO.isClear = true;
                            renderCamera.geometryFBO.unbind(width, height);
                        }
                        // The framebuffer is cleared before the custom draw. Afterwards the
                        // geometry pass skips its own clear while hasCustomShaders is set, so this
                        // output survives into the model pass.
                        renderCamera.geometryFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                        OGLES.glClearColor(0, 0, 0, 0);
                        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        counter.start();
                        customRenderer.onCamera(this, renderCamera);
                        renderCamera.geometryFBO.unbind(width, height);
                        counter.finish();
                        Profiller.frameTimes.MODELS_PASS.appendTime(counter.getTime()); //ADD TIME SPEND IN COMPUTE
                    }
                }
            }
            // posRender on world shaders runs after the custom pass and before any camera's
            // geometry pass.
            customRenderer.onPos(this);
        }

        //WORLD SHADERS POS RENDER
        for (int i = 0; i < worldShaderList.size(); i++) {
            WorldShader ws = ListTryGet.tryGet(i, worldShaderList);
            if (ws != null) ws.posRender();
        }

        //GEOMETRY PASSS
        for (int i = 0; i < CAMERAS_LINK.size(); i++) {
            // Cameras are skipped if they are null, have allowRender off, or have no gameObject.
            Camera renderCamera = ListTryGet.tryGet(i, CAMERAS_LINK);
            if (renderCamera != null) {
                if (renderCamera.allowRender && renderCamera.gameObject != null) {
                    // Camera preRender runs first, so the matrices read just below reflect it. The
                    // frustum is built from the truncated rect size, which gives the aspect ratio
                    // for this camera's viewport.
                    renderCamera.preRender(this);

                    int rect_width, rect_height;
                    rect_width = (int) ((float) width * renderCamera.getScaledRectWidth());
                    rect_height = (int) ((float) height * renderCamera.getScaledRectHeight());

                    float[] cameraMatrix = renderCamera.getCameraMatrix();
                    float[] frustumMatrix = renderCamera.calculateFrustum(rect_width, rect_height);

                    //SKYBOX RENDER INTERFACE (SPECIFIC)
                    try {
                        // Exceptions from the skybox update are swallowed, so that a failing
                        // skybox still lets this camera's lights and geometry render.
                        if (renderCamera.getBackgroundType() == Camera.BackgroundType.Skybox) {
                            world.updateSkybox(renderCamera, world.getLigthSettings(), engine, context_in);
                        } else {
                            world.disableUpdateSkybox(renderCamera, world.getLigthSettings(), engine, context_in);
                        }
                    } catch (Exception ex) {
                    }

                    //SHADOW MAPS
                    if(LIGHTS_LINK.size() > 0){
                        // Per-camera shadow maps are timed into SHADOW_PASS with the shared
                        // counter. As in the global shadow pass, nothing is drawn before frame 1.
                        counter.start();
                        if (engine.frameCount >= 1) {
                            for (Light lightComp : LIGHTS_LINK) {
                                if (lightComp != null) lightComp.getLightRenderer().preCamera(this, renderCamera);
                            }
                        }

                        OGLES.glCullFace(GLES20.GL_BACK);
                        counter.finish();
                        Profiller.frameTimes.SHADOW_PASS.appendTime(counter.getTime());

                    }

                    ////INITIAL FRAME BUFFERS CONFIG
                    //INITIAL GBUFFER
                    if (renderCamera.geometryFBO == null) {
                        renderCamera.geometryFBO = new FrameBuffer(rect_width, rect_height, textureManager, renderCamera.renderPercentage);
                        renderCamera.geometryFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                        OGLES.glClearColor(0, 0, 0, 0);
                        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        renderCamera.geometryFBO.isClear = true;
                        renderCamera.geometryFBO.unbind(width, height);
                    }
                    //INITIAL LBUFFER
                    if (renderCamera.lightFBO == null) {
                        renderCamera.lightFBO = new FrameBuffer(rect_width, rect_height, textureManager, renderCamera.renderPercentage);
                        renderCamera.lightFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                        OGLES.glClearColor(0, 0, 0, 1);
                        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        renderCamera.lightFBO.isClear = true;
                        renderCamera.lightFBO.unbind(width, height);
                    }

                    ////LIGHTS PASS
                    //DYNAMIC LIGHTS LBUFFER
                    if (engine.frameCount >= 1) {
                        // The size check counts entries, including null ones. A single light has
                        // nothing to add here, because the first valid light is given to the color
                        // pass instead.
                        if (LIGHTS_LINK.size() >= 2) {
                            renderCamera.lightFBO.isClear = false;
                            renderCamera.lightFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                            OGLES.glClearColor(0, 0, 0, 0);
                            OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            counter.start();
                            // pOffset grows once per light that is drawn, so the polygon offset
                            // factors go -1, -2, -3 and so on.
                            int pOffset = 1;
                            // lightIndex starts at -1, so the first valid light only moves it to 0
                            // and is not drawn. For example, with valid lights A, B and C, A is
                            // skipped, B is drawn with index 0 and factor -1, and C with index 1
                            // and factor -2.
                            int lightIndex = -1;
                            for (int ls = 0; ls < LIGHTS_LINK.size(); ls++) {
                                Light lightComp = ListTryGet.tryGet(ls, LIGHTS_LINK);
                                if (lightComp != null &&
                                    ObjectUtils.notGarbage(lightComp.gameObject)) {
                                    // Garbage lights count for neither the index nor the offset.
                                    // This keeps the skipped light identical to the one the color
                                    // pass picks below.
                                    if (lightIndex >= 0) {
                                        OGLES.glPolygonOffset(-(POLYGON_OFFSET * pOffset), POLYGON_OFFSET);
                                        lightComp.getLightRenderer().onCamera(this, renderCamera, frustumMatrix, cameraMatrix, lightIndex);
                                        pOffset++;
                                    }
                                    lightIndex++;
                                }
                            }

                            renderCamera.lightFBO.unbind(width, height);
                            counter.finish();
                            Profiller.frameTimes.LIGHT_PASS.appendTime(counter.getTime()); //ADD TIME SPEND IN COMPUTE
                        } else {
                            renderCamera.lightFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                            OGLES.glClearColor(0, 0, 0, 0);
                            OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            renderCamera.lightFBO.isClear = true;
                            renderCamera.lightFBO.unbind(width, height);
                        }
                    } else {
                        renderCamera.lightFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                        OGLES.glClearColor(0, 0, 0, 0);
                        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        renderCamera.lightFBO.isClear = true;
                        renderCamera.lightFBO.unbind(width, height);
                    }

                    ////GEOMETRY PASS
                    //GBUFFER
                    counter.start();
                    // The geometry pass is drawn into the camera's geometry framebuffer and timed
                    // into MODELS_PASS, the same bucket the custom pass adds to.
                    renderCamera.geometryFBO.bind(rect_width, rect_height, renderCamera.renderPercentage);
                    setSceneClearColor(world, renderCamera);
                    // While custom shaders ran this frame, the clear is skipped so that their
                    // output in this framebuffer is kept under the models.
                    if(!GraphicsEngine.hasCustomShaders){
                        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    }
                    // The color renderer gets the renderer of the first non-null, non-garbage
                    // light, the same light the lights pass skipped. It gets null on frame 0 or
                    // when no such light exists, and firstColorRender makes sure it runs exactly
                    // once.
                    boolean firstColorRender = false;
                    OGLES.glPolygonOffset(0f, POLYGON_OFFSET);
                    if (engine.frameCount >= 1) {
                        if (LIGHTS_LINK.size() > 0) {
                            for (Light lightComp : LIGHTS_LINK) {
                                if (lightComp != null && ObjectUtils.notGarbage(lightComp.gameObject)){
                                    colorRenderer.onCamera(this, renderCamera, frustumMatrix, cameraMatrix, lightComp.getLightRenderer());
                                    firstColorRender = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(!firstColorRender){
                        colorRenderer.onCamera(this, renderCamera, frustumMatrix, cameraMatrix, null);
                    }
                    renderCamera.geometryFBO.unbind(width, height);
                    counter.finish();
                    Profiller.frameTimes.MODELS_PASS.appendTime(counter.getTime());

                    // Camera posRender runs after the geometry framebuffer is unbound and the
                    // viewport is back at full surface size.
                    renderCamera.posRender(this);
                }
            }
        }
    }

    private void setSceneClearColor(Scene world, Camera renderCamera) {
    }

    /**
     * Draws a skinned mesh only when attachSkinAttributes reports that animation is usable.
     * Otherwise it detaches the skin attributes and draws nothing. On every path the VBO and VIO
     * bindings are reset at the end.
     */
    public void renderSkinnedVertex(ShaderV2 shader, int mProgram, SkinnedModelRenderer modelRenderer) {
        if (modelRenderer.hasModel()) {
            SkinAttach skinAttach = attachSkinAttributes(modelRenderer, mProgram);
            // Vertex attributes are attached with animation false, so a_position comes from the
            // mesh's own buffer, while weights and joint ids come from the skin attach above.
            if (skinAttach != null && skinAttach.enableAnimation) {
                VertexAttach vertexAttach = attachVertexAttributes(modelRenderer.getVertex(), mProgram, shader, false);
                renderModel(mProgram, modelRenderer.renderMatrix, modelRenderer.getVertex(), shader, PolygonFillMode.Normal);
                if(vertexAttach != null) {
                    dettachVertexAttributes(vertexAttach);
                }
                // After the skin attributes are detached, u_enableAnim is set back to 0, so that a
                // later non-skinned draw with the same program is not skinned.
                dettachSkinAttributes(skinAttach, mProgram);
                setSkeletonAttribute(mProgram, 0); //DISABLE ANIMATION ATTRIBUTE
            } else if (skinAttach != null) {
                // When the model has no usable skin data, only the attributes that
                // attachSkinAttributes enabled are disabled again, and nothing is drawn.
                dettachSkinAttributes(skinAttach, mProgram);
            }
        }
        // Both unbinds run even when the model has no data, so no buffer binding carries over to
        // the next draw.
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    public void renderModifiedVertex(ShaderV2 shader, int mProgram, ModelRenderer modelRenderer) {
        // attachSkeletonAttributes returns a new SkeletonAttach on every path. A mesh without a
        // skeleton is therefore still drawn, just with animation disabled.
        SkeletonAttach skeletonAttach = attachSkeletonAttributes(modelRenderer.skeleton, mProgram);
        if (skeletonAttach != null) {
            // When the skeleton animates, it has already bound a_position from its own position
            // buffer, so the mesh's position buffer is skipped here. Normals, texture coordinates
            // and tangents still come from the mesh.
            VertexAttach vertexAttach = attachVertexAttributes(modelRenderer.getVertex(), mProgram, shader, skeletonAttach.enableAnimation);
            renderModel(mProgram, modelRenderer.renderMatrix, modelRenderer.getVertex(), shader, modelRenderer.wireFrame ? PolygonFillMode.WireFrame : PolygonFillMode.Normal);
            if(vertexAttach != null) {
                dettachVertexAttributes(vertexAttach);
            }
            dettachSkeletonAttributes(skeletonAttach, mProgram);
            setSkeletonAttribute(mProgram, 0); //DISABLE ANIMATION ATTRIBUTE
        }
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    /**
     * Draws a static mesh with a given model matrix. A null vertex or matrix returns at once,
     * before any attribute or buffer is touched.
     */
    public void renderSimpleVertex(ShaderV2 shader, int mProgram, Vertex vertex, float[] modelMatrix, PolygonFillMode polygonFillMode) {
        if (vertex == null || modelMatrix == null) {
            return;
        }
        VertexAttach vertexAttach = attachVertexAttributes(vertex, mProgram, shader, false);
        // The empty skeleton attach only sets u_enableAnim to 0, so a program last used for a
        // skinned draw renders this mesh unskinned.
        SkeletonAttach skeletonAttach = attachEmptySkeletonAttributes(mProgram);
        renderModel(mProgram, modelMatrix, vertex, shader, polygonFillMode);
        if(vertexAttach != null) {
            dettachVertexAttributes(vertexAttach);
        }
        if (skeletonAttach != null) {
            dettachSkeletonAttributes(skeletonAttach, mProgram);
        }
        vboController.unbindVAO();
        vioController.unbindVIO();
    }

    /**
     * Uploads the model matrix, then issues one indexed draw per index buffer of the vertex. Each
     * draw adds one to Core.engine.tempDrawCalls. Both the uniform and the draws are gated by what
     * the shader's requests ask for.
     */
    public void renderModel(int mProgram, float[] modelMatrix, Vertex vertex, ShaderV2 shader, PolygonFillMode polygonFillMode) {
        // If the shader requests a model matrix but none is given, a zero-filled 4x4 matrix is
        // uploaded in its place.
        if (shader.getRequests().modelMatrix) {
            int mmMatrixH = OGLES.glGetUniformLocation(mProgram, "u_MMatrix");
            if (mmMatrixH >= 0) {
                if (modelMatrix != null) {
                    OGLES.glUniformMatrix4fv(mmMatrixH, 1, false, modelMatrix, 0);
                } else {
                    OGLES.glUniformMatrix4fv(mmMatrixH, 1, false, new float[16], 0);
                }
            }
        }
        //SHADER ALLOW
        if (shader.getRequests().vertexIndices) {
            // Exceptions raised while fetching or drawing index buffers are printed and swallowed,
            // and the index buffer is unbound either way.
            VIO[] vio = null;
            try {
                vio = vertex.getVioArray(vbidController, vioController);
                // A mesh can be split into several index buffers. Each non-null one is bound in
                // turn and drawn with its full capacity, read as 32-bit unsigned indices.
                switch (polygonFillMode) {
                    case Normal:
                        //SHOW VBOS
                        if (vio != null) {
                            for (VIO v_vio : vio) {
                                if (v_vio != null) {
                                    Core.engine.tempDrawCalls++;
                                    vioController.bindVIO(v_vio);
                                    OGLES.glDrawElements(GLES20.GL_TRIANGLES, v_vio.getCapacity(), GLES20.GL_UNSIGNED_INT, 0);
                                }
                            }
                        }
                        break;
                    case WireFrame:
                        //SHOW VBOS
                        if (vio != null) {
                            for (VIO v_vio : vio) {
                                if (v_vio != null) {
                                    Core.engine.tempDrawCalls++;
                                    vioController.bindVIO(v_vio);
                                    // Wireframe reuses the triangle index buffer as one line loop
                                    // per buffer, so the edges follow index order rather than
                                    // tracing each triangle separately.
                                    OGLES.glDrawElements(GLES20.GL_LINE_LOOP, v_vio.getCapacity(), GLES20.GL_UNSIGNED_INT, 0);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unbound even when a draw throws, so that a half-finished draw leaves no element
            // buffer bound.
            vioController.unbindVIO();
        }
    }

    /**
     * Binds the position, normal, texture coordinate, tangent and bitangent buffers of a vertex to
     * matching shader attributes. Any attribute the program lacks gets -1 in the returned
     * VertexAttach, which dettachVertexAttributes then skips. A null vertex returns null, and
     * callers check for that.
     */
    public VertexAttach attachVertexAttributes(Vertex vertex, int mProgram, ShaderV2 shader, boolean enableAnimation) {
        if(vertex == null) return null;
        //SHADER ALLOW
        int mPositionH = -1;
        // Positions are bound only when animation is off. When it is on, the skeleton attach has
        // already pointed a_position at the skeleton's position buffer.
        if (shader.getRequests().vertexPositions && !enableAnimation) {
            mPositionH = OGLES.glGetAttribLocation(mProgram, "a_position");
            if (mPositionH >= 0) {
                // The position, normal and texture coordinate buffers all read tightly packed
                // floats from offset 0: three components for positions and normals, two for
                // texture coordinates.
                VBO vertexPositionVBO = vertex.getVertextVBO(vbidController, vboController);
                //SHOW VBO
                if (vertexPositionVBO != null) {
                    vboController.bindVBO(vertexPositionVBO);
                } else {
                    // A missing buffer is replaced by the controller's empty VBO, so that an
                    // enabled attribute always points at some bound buffer.
                    vboController.bindVBO(vboController.getEmptyVBO(vbidController));
                }
                OGLES.glEnableVertexAttribArray(mPositionH);
                OGLES.glVertexAttribPointer(mPositionH, 3,
                        GLES20.GL_FLOAT, false,
                        0, 0);
            }
        }
        int mNormalH = -1;
        if (shader.getRequests().vertexNormals) {
            mNormalH = OGLES.glGetAttribLocation(mProgram, "a_normal");
            if (mNormalH >= 0) {
                VBO vertexNormalsVBO = vertex.getNormalsVBO(vbidController, vboController);
                //SHOW VBO
                if (vertexNormalsVBO != null) {
                    vboController.bindVBO(vertexNormalsVBO);
                } else {
                    vboController.bindVBO(vboController.getEmptyVBO(vbidController));
                }
                OGLES.glEnableVertexAttribArray(mNormalH);
                OGLES.glVertexAttribPointer(mNormalH, 3,
                        GLES20.GL_FLOAT, false,
                        0, 0);
            }
        }
        int mTexCoordLoc = -1;
        if (shader.getRequests().vertexTexCoords) {
            mTexCoordLoc = OGLES.glGetAttribLocation(mProgram, "a_texCoord");
            if (mTexCoordLoc >= 0) {
                VBO vertexUVsVBO = vertex.getUVsVBO(vbidController, vboController);
                //SHOW VBO
                if (vertexUVsVBO != null) {
                    vboController.bindVBO(vertexUVsVBO);
                } else {
                    vboController.bindVBO(vboController.getEmptyVBO(vbidController));
                }
                OGLES.glEnableVertexAttribArray(mTexCoordLoc);
                OGLES.glVertexAttribPointer(mTexCoordLoc, 2,
                        GLES20.GL_FLOAT, false,
                        0, 0);
            }
        }
        // Tangents and bitangents are not gated by the shader's requests. They are bound whenever
        // the program declares a_tangent or a_bitangent.
        int tanLoc = OGLES.glGetAttribLocation ( mProgram, "a_tangent" );
        if(tanLoc >= 0){
            VBO vertexTangentsVBO = vertex.getTangentsVBO(vbidController, vboController);
            //SHOW VBO
            if (vertexTangentsVBO != null) {
                vboController.bindVBO(vertexTangentsVBO);
            } else {
                vboController.bindVBO(vboController.getEmptyVBO(vbidController));
            }
            OGLES.glEnableVertexAttribArray(tanLoc);
            OGLES.glVertexAttribPointer(tanLoc, 3,
                    GLES20.GL_FLOAT, false,
                    0, 0);
        }

        int bitanLoc = OGLES.glGetAttribLocation ( mProgram, "a_bitangent" );
        if(bitanLoc >= 0){
            VBO vertexBiTangentsVBO = vertex.getBitangentsVBO(vbidController, vboController);
            //SHOW VBO
            if (vertexBiTangentsVBO != null) {
                vboController.bindVBO(vertexBiTangentsVBO);
            } else {
                vboController.bindVBO(vboController.getEmptyVBO(vbidController));
            }
            OGLES.glEnableVertexAttribArray(bitanLoc);
            OGLES.glVertexAttribPointer(bitanLoc, 3,
                    GLES20.GL_FLOAT, false,
                    0, 0);
        }


        // The handles are passed in position, texCoord, normal, tangent, bitangent order, matching
        // the fields that dettachVertexAttributes reads.
        return new VertexAttach(mPositionH, mTexCoordLoc, mNormalH, tanLoc, bitanLoc);
    }

    /**
     * Disables every handle that attach enabled. Handles that are -1 are skipped, since the
     * program has no such attribute.
     */
    public void dettachVertexAttributes(VertexAttach vertexAttach) {
        if (vertexAttach.positionAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.positionAttribute);
        }
        if (vertexAttach.texCoordAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.texCoordAttribute);
        }
        if (vertexAttach.normalsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.normalsAttribute);
        }
        if (vertexAttach.tangentAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.tangentAttribute);
        }
        if (vertexAttach.biTangentAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(vertexAttach.biTangentAttribute);
        }
    }

    /**
     * Sets the bind shape matrix, binds the joint weight and joint id buffers, and uploads joint
     * matrices for a skinned mesh. Animation stays enabled only if both attributes exist, both
     * buffers exist, and at least one joint matrix was uploaded. u_enableAnim is set to 1 or 0 to
     * match.
     */
    public SkinAttach attachSkinAttributes(SkinnedModelRenderer skinnedModelRenderer, int mProgram) {
        boolean enableAnimation = true;
        // A missing bind shape matrix falls back to the identity matrix, which leaves vertices in
        // model space.
        int vertexBindMatrixLocation = OGLES.glGetUniformLocation(mProgram, "u_vertexBindMatrix");
        if (vertexBindMatrixLocation >= 0) {
            if (skinnedModelRenderer.getVertex().getBindShapeMatrix() != null) {
                OGLES.glUniformMatrix4fv(vertexBindMatrixLocation, 1, false,
                        skinnedModelRenderer.getVertex().getBindShapeMatrix(), 0);
            } else {
                OGLES.glUniformMatrix4fv(vertexBindMatrixLocation, 1, false, Math3DUtils.IDENTITY_MATRIX, 0);
            }
        }
        // The array buffer is unbound between attributes, so each attribute is bound only to the
        // buffer picked for it.
        vboController.unbindVAO();
        //jointWeights attach
        int weightsAttribute = OGLES.glGetAttribLocation(mProgram, "a_jointWeights");
        // Weights use three floats per vertex. When the buffer is missing, the attribute is still
        // enabled but animation is switched off.
        if (weightsAttribute >= 0) {
            VBO vertexWeightsVBO = skinnedModelRenderer.getVertex().getWeightsVBO(vbidController, vboController);
            if (vertexWeightsVBO != null) {
                vboController.bindVBO(vertexWeightsVBO);
                OGLES.glEnableVertexAttribArray(weightsAttribute /* pointer to a_jointWeights*/);
                OGLES.glVertexAttribPointer(weightsAttribute /* pointer to a_jointWeights*/, 3, GLES20.GL_FLOAT, false, 0, 0);
            } else {
                OGLES.glEnableVertexAttribArray(weightsAttribute);
                enableAnimation = false;
            }
        } else {
            enableAnimation = false;
        }
        vboController.unbindVAO();
        //Joint ids buffer
        int idsAttribute = OGLES.glGetAttribLocation(mProgram, "a_jointIds");
        if (idsAttribute >= 0) {
            VBO vertexJointsVBO = skinnedModelRenderer.getVertex().getJointsVBO(vbidController, vboController);
            if (vertexJointsVBO != null) {
                vboController.bindVBO(vertexJointsVBO);
                OGLES.glEnableVertexAttribArray(idsAttribute /* pointer to a_jointIds*/);
                OGLES.glVertexAttribPointer(idsAttribute /* pointer to a_jointIds*/, 3, GLES20.GL_FLOAT, false, 0, 0);
            } else {
                OGLES.glEnableVertexAttribArray(idsAttribute);
                enableAnimation = false;
            }
        } else {
            enableAnimation = false;
        }
        vboController.unbindVAO();
        //JOINTS MATRIX UNIFORM
        int bones = 0;
        // bones counts only the uniforms actually uploaded. A list that is null or empty, or has
        // no matching u_joints uniforms, leaves bones at 0 and turns animation off.
        List<JointMatrix> jointMatrices = skinnedModelRenderer.jointMatrices;
        if (jointMatrices != null && !jointMatrices.isEmpty()) {
            for (int i = 0; i < jointMatrices.size(); i++) {
                // Once bones reaches MAX_JOINT_QUANTITY, the remaining entries are skipped.
                if (bones < ShaderManager.MAX_JOINT_QUANTITY) {
                    JointMatrix jointMatrix = jointMatrices.get(i);
                    if (jointMatrix != null && jointMatrix.jointIndex >= 0 && jointMatrix.matrix != null
                            && jointMatrix.jointIndex <= ShaderManager.MAX_JOINT_QUANTITY) {
                        // Each matrix goes to the array element named by its jointIndex, not by
                        // its place in the list. For example, an entry with jointIndex 5 sets
                        // u_joints[5].
                        int jointTransforms = OGLES.glGetUniformLocation(mProgram, "u_joints[" + jointMatrix.jointIndex + "]");
                        if (jointTransforms >= 0) {
                            OGLES.glUniformMatrix4fv(jointTransforms, 1, false, jointMatrix.matrix, 0);
                            bones++;
                        }
                    }
                }
            }
        }
        if (bones == 0) {
            enableAnimation = false;
        }
        if (enableAnimation) {
            setSkeletonAttribute(mProgram, 1);
        } else {
            setSkeletonAttribute(mProgram, 0);
        }
        // The returned handles let dettachSkinAttributes disable exactly what was enabled here.
        // Callers also read enableAnimation to decide whether to draw.
        return new SkinAttach(enableAnimation, idsAttribute, weightsAttribute);
    }

    /**
     * Only the two skin attributes are disabled. u_enableAnim is reset separately by the caller.
     */
    public void dettachSkinAttributes(SkinAttach skinAttach, int mProgram) {
        if (skinAttach.idsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skinAttach.idsAttribute);
        }
        if (skinAttach.weigthsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skinAttach.weigthsAttribute);
        }
    }

    /**
     * Binds a skeleton's own joint index, position and weight buffers, and uploads its animation
     * matrices by array index. Animation is turned off if there is no skeleton, it is not in
     * animate mode, it has no matrices, a buffer is missing, or any joint matrix within the limit
     * is null.
     */
    public SkeletonAttach attachSkeletonAttributes(Skeleton skeleton, int mProgram) {
        int positionAttribute = -1;
        int weigthsAttribute = -1;
        int jointIndiceAttribute = -1;
        boolean enableAnimation = true;
        // On this path every handle stays -1, so dettachSkeletonAttributes disables nothing.
        if (skeleton == null || !skeleton.animateMode) {
            enableAnimation = false;
        } else {
            AnimationMatrix[] joints = skeleton.animationMatrices;
            if(joints != null){
                //INVERSE BIND MATRIX UNIFORM
                int vertexBindMatrixLocation = GLES20.glGetUniformLocation(mProgram, "u_vertexBindMatrix");
                if (vertexBindMatrixLocation >= 0) {
                    OGLES.glUniformMatrix4fv(vertexBindMatrixLocation, 1, false, Math3DUtils.IDENTITY_MATRIX, 0);
                }
                vboController.unbindVAO();
                //VERTEX JOINT INDICES
                VBO vjiBuffer = skeleton.getVerticesJointIndicesBuffer(vbidController, vboController);
                if (vjiBuffer != null) {
                    jointIndiceAttribute = OGLES.glGetAttribLocation(mProgram, "a_jointIds");
                    if (jointIndiceAttribute >= 0) {
                        vboController.bindVBO(vjiBuffer);
                        OGLES.glEnableVertexAttribArray(jointIndiceAttribute);
                        OGLES.glVertexAttribPointer(jointIndiceAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);
                    }
                } else {
                    OGLES.glDisableVertexAttribArray(jointIndiceAttribute);
                    enableAnimation = false;
                }
                vboController.unbindVAO();
                //VERTEX POSITION BUFFER
                positionAttribute = OGLES.glGetAttribLocation(mProgram, "a_position");
                if (positionAttribute >= 0) {
                    VBO vpBuffer = skeleton.getVerticesPositionBuffer(vbidController, vboController);
                    if (vpBuffer != null) {
                        vboController.bindVBO(vpBuffer);
                        OGLES.glEnableVertexAttribArray(positionAttribute);
                        OGLES.glVertexAttribPointer(positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);
                    } else {
                        OGLES.glDisableVertexAttribArray(positionAttribute);
                        enableAnimation = false;
                    }
                }
                vboController.unbindVAO();
                //VERTEX JOINT WEIGHTS
                weigthsAttribute = OGLES.glGetAttribLocation(mProgram, "a_jointWeights");
                if (weigthsAttribute >= 0) {
                    VBO vwBuffer = skeleton.getVerticesWeightBuffer(vbidController, vboController);
                    if (vwBuffer != null) {
                        vboController.bindVBO(vwBuffer);
                        OGLES.glEnableVertexAttribArray(weigthsAttribute);
                        OGLES.glVertexAttribPointer(weigthsAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);
                    } else {
                        OGLES.glDisableVertexAttribArray(weigthsAttribute);
                        enableAnimation = false;
                    }
                }
                vboController.unbindVAO();
                //Joint Matrices
                int jointLength = joints.length;
                // Joints with an index at or above MAX_JOINT_QUANTITY are ignored. A null joint or
                // matrix below the limit turns animation off, but the loop still uploads the rest.
                for (int i = 0; i < jointLength; i++) {
                    if (i < ShaderManager.MAX_JOINT_QUANTITY) {
                        if (joints[i] == null || joints[i].matrix == null) {
                            enableAnimation = false;
                            continue;
                        }
                        // The uniform name is built from the array index, so joints[3] goes to
                        // u_joints[3].
                        int jointTransforms = OGLES.glGetUniformLocation(mProgram, "u_joints[" + i + "]");
                        if (joints[i].matrix != null) {
                            OGLES.glUniformMatrix4fv(jointTransforms, 1, false, joints[i].matrix, 0);
                        } else {
                            OGLES.glUniformMatrix4fv(jointTransforms, 1, false, Math3DUtils.IDENTITY_MATRIX, 0);
                        }
                    }
                }
            } else {
                enableAnimation = false;
            }
        }
        // This is decided after every buffer and joint has been checked, so any single missing
        // piece disables skinning for the whole draw.
        if (enableAnimation) {
            setSkeletonAttribute(mProgram, 1);
        } else {
            setSkeletonAttribute(mProgram, 0);
        }
        return new SkeletonAttach(enableAnimation, positionAttribute, jointIndiceAttribute, weigthsAttribute);
    }

    /**
     * Used for static meshes: it sets u_enableAnim to 0 and returns an attach that records
     * animation as off.
     */
    public SkeletonAttach attachEmptySkeletonAttributes(int mProgram) {
        setSkeletonAttribute(mProgram, 0);
        return new SkeletonAttach(false);
    }

    /**
     * Disables the skeleton's position, weight and joint index attributes where their handles are
     * not negative.
     */
    public void dettachSkeletonAttributes(SkeletonAttach skeletonAttach, int mProgram) {
        if (skeletonAttach.positionAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.positionAttribute);
        }
        if (skeletonAttach.weigthsAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.weigthsAttribute);
        }
        if (skeletonAttach.jointIndiceAttribute >= 0) {
            OGLES.glDisableVertexAttribArray(skeletonAttach.jointIndiceAttribute);
        }
    }

    /**
     * Sets the u_enableAnim float uniform, 1 for on and 0 for off. Programs without that uniform
     * are left unchanged.
     */
    public void setSkeletonAttribute(int mProgram, int val) {
        int animationEnableLocation = OGLES.glGetUniformLocation(mProgram, "u_enableAnim");
        if (animationEnableLocation >= 0) {
            OGLES.glUniform1f(animationEnableLocation, val);
        }
    }

    ////RENDER SCREEN
    public void drawQuadWithRender() {
        //CLEAR GL ACTIVE FBO
        OGLES.glClearColor(0f, 0f, 0f, 1f);
        // Composites every camera onto the current framebuffer. It first clears the framebuffer to
        // opaque black, then draws each camera's geometry color texture as a quad, with the
        // camera's filters applied around the draw.
        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Sorted by ascending layer, so higher layers are drawn later and end up on top. Null
        // entries sort as layer 0.
        Collections.sort(CAMERAS_LINK, (o1, o2) ->
                Float.compare((o1 != null) ? o1.getLayer() : 0, (o2 != null) ? o2.getLayer() : 0)
        );


        // Reads use a plain get inside a try, so an index that vanished during the loop only
        // prints a stack trace and skips that camera.
        for (int i = 0; i < CAMERAS_LINK.size(); i++) {
            Camera camera = null;
            try {
                camera = CAMERAS_LINK.get(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (camera != null) {
                if (camera.allowRender) {
                    if (camera.geometryFBO != null) {
                        if (camera.geometryFBO.color != null) {
                            // Only the first color attachment is checked and drawn. A camera is
                            // composited only once its geometry framebuffer exists and that
                            // texture has been loaded into OpenGL.
                            if (camera.geometryFBO.color[0].loadedInOpenGL) {
                                if (camera.showInScreen) {
                                    // The quad is loaded lazily from the primitive model with the
                                    // shader manager, and it is loaded again in any frame where
                                    // fsq is null.
                                    if (camera.fsq == null) {
                                        camera.fsq = new FSQ();
                                        camera.fsq.load("Engine/Primitives/Models/fsq.obj", shaderManager);
                                    }
                                    if (camera.fsq != null) {
                                        // Reset to false by unloadWorld and destroy. While it is
                                        // false, attributes is called on the camera's quad before
                                        // each draw, and exceptions from that call are printed and
                                        // ignored.
                                        if (!camerasFQSPrepared) {
                                            try {
                                                camera.fsq.attributes(shaderManager);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        //ACTIVE FILTER
                                        if (!camera.filters.isEmpty()) {
                                            int rect_width, rect_height;
                                            rect_width = (int) ((float) width * camera.getScaledRectWidth());
                                            rect_height = (int) ((float) height * camera.getScaledRectHeight());
                                            camera.geometryFBO.bind(rect_width, rect_height, camera.renderPercentage);
                                            for (int t = 0; t < camera.filters.size(); t++) {
                                                Filter filter = null;
                                                try {
                                                    filter = camera.filters.get(t);
                                                } catch (Exception ex) {

                                                }
                                                if (filter != null) filter.preDraw(camera.geometryFBO, this, camera);
                                            }
                                            camera.geometryFBO.unbind(width, height);
                                        }
                                        // The texture ID is read after the filters ran, and the
                                        // quad is placed using the camera's scaled rect width,
                                        // height and offsets.
                                        int texID = camera.geometryFBO.color[0].ID;
                                        boolean showed = camera.fsq.draw(texID, shaderManager, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectDeslocX(), camera.getScaledRectDeslocY());
                                        // A failed draw drops the quad, so the next frame loads it
                                        // again from the model file.
                                        if (!showed) camera.fsq = null;
                                        // posDraw runs after the quad is on screen, in the same
                                        // order as preDraw.
                                        if (!camera.filters.isEmpty()) {
                                            for (int t = 0; t < camera.filters.size(); t++) {
                                                Filter filter = null;
                                                try {
                                                    filter = camera.filters.get(t);
                                                } catch (Exception ex) {
                                                }
                                                if (filter != null) filter.posDraw(camera.geometryFBO, this, camera);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws the queued GUI elements first, then lets every world shader draw its own GUI on top.
     */
    public void renderGUI() {
        renderGUI(guiElements);
        for (int i = 0; i < worldShaderList.size(); i++) {
            WorldShader ws = ListTryGet.tryGet(i, worldShaderList);
            if (ws != null) ws.onGUI();
        }
    }

    /**
     * Loads the shared quad shader when it is not loaded yet, enables its attributes once for all
     * elements, draws them in layer order, disables the attributes, and empties the list. An empty
     * list skips everything, including the shader load.
     */
    private void renderGUI(List<GUIElement> guiElements) {
        if (guiElements.size() > 0) {

            if (!QuadImage.shaderLoadedInOGL)
                QuadImage.load("Engine/Primitives/Models/fsq.obj", "Engine/GUI/guiquad", shaderManager);

            QuadImageAttributes guiquadA = QuadImage.attributes(shaderManager);
            // Sorting needs at least two elements. Exceptions thrown while sorting are printed,
            // and the elements are drawn in their current order.
            if (guiElements.size() >= 2) {
                try {
                    Collections.sort(guiElements,
                            (o1, o2) -> Float.compare((o1 != null) ? o1.getLayer() : 0, (o2 != null) ? o2.getLayer() : 0)
                    );
                } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Each element draws itself through drawRender, using this engine.
            for (int i = 0; i < guiElements.size(); i++) {
                GUIElement guirpl = ListTryGet.tryGet(i, guiElements);
                if (guirpl != null) guirpl.drawRender(this);
            }
            QuadImage.disableAttributes(guiquadA);
            // Clearing here makes GUI immediate-mode: elements added during a frame are shown
            // once, then dropped.
            guiElements.clear();
        }
    }

    /**
     * Sends the message to the engine console with a fixed prefix.
     */
    public void printError(String msg) {
        Core.console.LogError("GRAPHICS ENGINE ERROR " + msg);
    }

    /**
     * glGetError reports one error flag per call, so the loop keeps reading until GL_NO_ERROR and
     * logs each code under the given operation name.
     */
    public void checkGLError(String glOperation) {
        int error;
        while ((error = OGLES.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.d("OGLERROR", glOperation + ": glError " + error);
        }
    }

    /**
     * Writes the info logs to the Android log under the OGLERROR tag.
     */
    public void checkProgramInfo(int program) {
        Log.d("OGLERROR", "PROGRAM LINK RESULT: " + OGLES.glGetProgramInfoLog(program));
        Log.d("OGLERROR", "SHADER LINK RESULT: " + OGLES.glGetShaderInfoLog(program));
    }

    public int determineLightsDivisor() {
        // The light count minus one matches how many lights the lights pass draws, since the first
        // valid light goes to the color pass. The result is bounded by 1 through Mathf.clampMin.
        return Mathf.clampMin(1, LIGHTS_LINK.size() - 1);
    }

    /**
     * Neither flag is reset by onSurfaceCreated.
     */
    boolean camerasFQSPrepared = false; //CAMERA FSQ PREPARATION
    boolean guiattributesPrepared = false; //FSQ PREPARATION

    /**
     * Gizmos stay queued until freeMemory clears them.
     */
    public void addGizmo(GizmoObject gizmoObject) {
        gizmos.add(gizmoObject);
    }

    /**
     * Elements are queued for this frame only. See renderGUI.
     */
    public void addGUIElement(GUIElement guiElement) {
        guiElements.add(guiElement);
    }

    public void addEditorGUIElement(GUIElement guiElement) {
        editorGuiElements.add(guiElement);
    }


    ////DESTROY
    public void unloadWorld() {
        // Textures are reset to the defaults only, and materials are removed. Both managers stay
        // alive for the next scene.
        if (textureManager != null) {
            textureManager.removeAll();
            textureManager.addDefaultTextures();
        }
        if(materialManager != null){
            materialManager.removeAll();
        }
        // shaderManager must be non-null here. Unlike the other managers, it is not checked before
        // use.
        shaderManager.onSurfaceCreated();
        // The controllers themselves stay referenced after this destroy call. Only destroy sets
        // them to null.
        if (vbidController != null) vbidController.destroy();
        camerasFQSPrepared = false;
        guiattributesPrepared = false;
        // Lights, cameras and HPOP entries are cleared. Gizmos, lines, GUI lists and world shaders
        // are left for freeMemory or other code.
        LIGHTS_LINK.clear();
        CAMERAS_LINK.clear();
        hpopList.clear();
        if(colorRenderer != null) colorRenderer.destroy();
    }


    /**
     * For each material whose weak reference is still alive, every still-alive linked model and
     * skinned model has allowRender turned off. Then the gizmo, line and both GUI lists are
     * cleared. Nothing is deleted from GL here.
     */
    public void freeMemory() {
        if (materialManager != null) {
            for (int i = 0; i < materialManager.materials.size(); i++) {
                MaterialReference materGArb = ListTryGet.tryGet(i, materialManager.materials);
                // Material references whose weakTest fails, or whose material has been collected,
                // are skipped.
                if (materGArb != null && materGArb.weakTest()) {
                    Material material = materGArb.weakMaterial.get();
                    if (material != null) {
                        //MODELS
                        Iterator<Map.Entry<ModelLinkReference, ModelLinkReference>> it1 = material.getModelRenderesLink().entrySet().iterator();
                        while (it1.hasNext()) {
                            Map.Entry<ModelLinkReference, ModelLinkReference> entry = it1.next();
                            ModelLinkReference referenceKey = entry.getKey();
                            if (referenceKey != null && referenceKey.weakTest()) {
                                ModelRenderer renderer = referenceKey.get();
                                if (renderer != null) renderer.allowRender = false;
                            }
                        }
                        //SKINNED MODELS
                        Iterator<Map.Entry<SkinnedLinkReference, SkinnedLinkReference>> it2 = material.getSkinnedmodelRenderesLink().entrySet().iterator();
                        while (it2.hasNext()) {
                            Map.Entry<SkinnedLinkReference, SkinnedLinkReference> entry = it2.next();
                            SkinnedLinkReference referenceKey = entry.getKey();
                            if (referenceKey != null && referenceKey.weakTest()) {
                                SkinnedModelRenderer renderer = referenceKey.get();
                                if (renderer != null) renderer.allowRender = false;
                            }
                        }
                    }
                }
            }
        }
        // The lists are cleared after the material walk, so renderers are disabled before the
        // overlays go.
        gizmos.clear();
        lines.clear();
        editorGuiElements.clear();
        guiElements.clear();
    }


    /**
     * Destroys and nulls every manager and controller. preRender can recreate the shader, material
     * and texture managers, but the buffer controllers come back only through onSurfaceCreated.
     */
    public void destroy() {

        if (textureManager != null) textureManager.destroy();
        textureManager = null;
        if (shaderManager != null) shaderManager.destroy();
        shaderManager = null;
        if (materialManager != null) materialManager.destroy();
        materialManager = null;
        // The VBO and VIO controllers are only dropped, while the VBID controller is destroyed
        // first.
        vboController = null;
        vioController = null;
        // This is the same VBID destroy that unloadWorld performs, followed by dropping the
        // reference.
        if (vbidController != null) vbidController.destroy();
        vbidController = null;
        camerasFQSPrepared = false;
        guiattributesPrepared = false;
        if(colorRenderer != null) colorRenderer.destroy();


    }
}
