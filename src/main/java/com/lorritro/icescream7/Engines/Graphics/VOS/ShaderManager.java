/*
 * Loads GLSL shader sources from the app's assets, patches them for the device, and registers them
 * as named ShaderV2 programs and multi-pass ShaderV3 materials that the rest of the engine looks
 * up by name. onSurfaceCreated must run first. It wraps lt in the loader handed to StaticShaders,
 * derives the joint limit from GL queries once per process, empties both lists, and refills them.
 * engine and FSQPos add ShaderV2 entries, and the add* methods assemble ShaderV3 entries from the
 * depth, shadow, light and color passes held by StaticShaders. lt reads a file and substitutes
 * precision placeholders, the joint count and an insertion point before main. getShaderV2,
 * getShaderV3 and exists rewrite legacy names and then search linearly.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ChangeBlend;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderRequests;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Each instance keeps its own shader lists, but the device limits live in static fields, so they
 * are shared by every instance and survive surface recreation.
 */
public class ShaderManager {
    /**
     * Only lt reads this, to reach the asset manager; while it is null every load logs an error
     * and returns an empty string.
     */
    public Context context;
    /**
     * Stays null until onSurfaceCreated builds it. engine() runs first, so index 0 is always the
     * skybox shader, which getShaderV2 returns when a name is not found.
     */
    public ArrayList<ShaderV2> shaderV2s;
    /**
     * The list created here is replaced in onSurfaceCreated. Before that it is empty, so exists
     * returns false and getShaderV3 reaches its caught exception and returns null.
     */
    public ArrayList<ShaderV3> shaderV3s = new ArrayList<>();

    /**
     * Joint budget per 256 fragment uniform vectors; onSurfaceCreated scales the same figure,
     * written there as the literal 30, by the device's actual uniform count.
     */
    public static final int JOINTS_FIT_IN_256_UNIFORMS = 30;
    public static final int LIGHTS_FIT_IN_256_UNIFORMS = 4;
    public static final int LIGHTS_FIT_IN_16_VARYING = 4;

    public static int MAX_LIGHT_QUANTITY = 5;
    /**
     * Starts at 40, which matches the literal "const int MAX_JOINTS = 40" that lt rewrites, so
     * text loaded before the limits are determined keeps 40. After determination it holds the
     * device-scaled count, never below 1.
     */
    public static int MAX_JOINT_QUANTITY = 40;

    //Number of color buffers the fragment shader can write to (always 1 on GL2)
    public static int MAX_DRAW_BUFFERS = 1;

    /**
     * Static, so the GL queries run only on the first onSurfaceCreated in the process; later
     * instances and surface recreations reuse the stored limits.
     */
    public static boolean MAX_VALUES_ALREADY_DETERMINED = false;

    //Shaders
    public StaticShaders staticShaders = null;

    //Configs
    public static Configs configs = null;

    /**
     * Only stores the context; no shader exists until onSurfaceCreated runs with a current GL
     * context.
     */
    public ShaderManager(Context context){
        this.context = context;
    }

    /**
     * Must run on the GL thread after the context is current, because it issues glGetIntegerv and
     * loads shader text. Each call rebuilds every list from scratch.
     */
    public void onSurfaceCreated(){
        // StaticShaders gets its text through this adapter, so its sources receive the same
        // placeholder substitution as every lt call. It is created before the add* methods run
        // because they read its pass fields.
        staticShaders = new StaticShaders(new LTInterface() {
            @Override
            public String load(String file) {
                return lt(file);
            }

            @Override
            public String load(String file, String imports) {
                // The second argument becomes lt's appendCode, which is inserted just before "void
                // main()".
                return lt(file, imports);
            }
        });

        // The limits are computed once per process; a later surface creation skips the GL queries
        // and keeps the earlier values.
        if(!MAX_VALUES_ALREADY_DETERMINED){
            // glGetIntegerv writes into an array at the given offset, so one-element arrays act as
            // out parameters. They stay 0 if the switch matches neither case.
            int[] deviceMaxVaryings = new int[1];
            int[] deviceMaxUniforms = new int[1];

            // Both GL versions query the same two limits; only GL3 also reads the draw-buffer
            // count. An oglVersion other than GL2 or GL3 leaves both counts at 0, and the joint
            // count then clamps to 1.
            switch(Core.settingsController.engine.oglVersion){
                case GL2:
                    OGLES.glGetIntegerv(OGLES.GL_MAX_VARYING_VECTORS, deviceMaxVaryings, 0);
                    OGLES.glGetIntegerv(OGLES.GL_MAX_FRAGMENT_UNIFORM_VECTORS, deviceMaxUniforms, 0);
                    // GL2 targets one color buffer, so the stored value is forced back to 1 even
                    // if an earlier run stored a larger number.
                    MAX_DRAW_BUFFERS = 1;
                    break;
                case GL3:
                    OGLES.glGetIntegerv(OGLES.GL_MAX_VARYING_VECTORS, deviceMaxVaryings, 0);
                    OGLES.glGetIntegerv(OGLES.GL_MAX_FRAGMENT_UNIFORM_VECTORS, deviceMaxUniforms, 0);
                    int[] deviceMaxDrawBuffers = new int[1];
                    OGLES.glGetIntegerv(OGLES.GL_MAX_DRAW_BUFFERS, deviceMaxDrawBuffers, 0);

                    // Takes the device's own limit, so fragment shaders may write to several color
                    // buffers at once on GL3.
                    MAX_DRAW_BUFFERS = deviceMaxDrawBuffers[0];
                    System.out.println("MAX_DRAW_BUFFERS "+MAX_DRAW_BUFFERS);
                    break;
            }

            float varyingsScale = ((float)deviceMaxVaryings[0]) / 16f;
            // Ratio of the device's fragment uniform vectors to a 256-vector baseline, for example
            // 224 / 256 = 0.875 or 512 / 256 = 2.
            float deviceUniforms = ((float)deviceMaxUniforms[0]/256f);

            //Scale the joint count to the available uniforms, at least 1
            MAX_JOINT_QUANTITY = (int)Math.floor(30f*deviceUniforms);
            // floor(30 * ratio) gives 26 for 224 vectors (26.25 rounded down) and 60 for 512. A
            // device reporting 0, or fewer than 9 vectors, yields 0, which is raised to 1 here so
            // the shader array keeps a positive size.
            if(MAX_JOINT_QUANTITY <= 0){
                MAX_JOINT_QUANTITY = 1;
            }

            // Set only after MAX_JOINT_QUANTITY and MAX_DRAW_BUFFERS are stored, so a later call
            // never sees the flag without the values.
            MAX_VALUES_ALREADY_DETERMINED = true;
        }

        // Fresh lists on every call, so a repeated surface creation replaces the earlier entries
        // instead of appending duplicates.
        shaderV2s = new ArrayList<>();
        shaderV3s = new ArrayList<>();

        // The order fixes the fallbacks. engine() puts the skybox at index 0 of shaderV2s, and
        // addStandard is the first method to fill shaderV3s, so "Standard/Diffuse" becomes its
        // index 0. engine and FSQPos fill the ShaderV2 list; every later call fills the ShaderV3
        // list.
        engine();
        FSQPos();
        addStandard();
        addReflexive();
        addStandardTransparent();
        addFast();
        addNature();
        addSelfIlumin();
        addLightXray();
    }

    public void onDrawFrame(){

    }


    /**
     * Registers three ShaderV2 entries in a fixed order: skybox, full-screen quad and GUI quad.
     * The skybox must stay first because getShaderV2 falls back to index 0. Its requests enable
     * blending, depth test, cull face and color clearing, while the quad shaders turn every
     * request flag off. Unlabelled booleans are positional arguments of ShaderRequests, so their
     * order must match its constructor.
     */
    private void engine(){
        //Skybox shader/Cubemap shader
        this.shaderV2s.add(new ShaderV2("Engine/Skybox/Simple", lt("Engine/Skybox/Simple.vshader"), lt("Engine/Skybox/Simple.fshader"),
                new ShaderEntry[]{
                        //Default Renderer Settings
                        new ShaderEntry("u_diffuseColor","Color", new ColorINT()),
                        //Textures
                        new ShaderEntry("a_albedoTexture","Texture",""),
                        //Mapping Settings
                        new ShaderEntry("a_albedoTilling","Mapping",new Vector2(1f)),
                },
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        true,
                        //Lock Depth Writing
                        true,
                        false,
                        //Use Depth Writing
                        true,
                        //Use Depth Test
                        true,
                        //Use Cullface
                        true,
                        false,
                        //Clear Color
                        true,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));

        //Simple post processing Shader
        this.shaderV2s.add(new ShaderV2("Engine/FullScreenQuad/FullScreenQuad", lt("Engine/FullScreenQuad/FullScreenQuad.vshader"), lt("Engine/FullScreenQuad/FullScreenQuad.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));

        //GUI Quad
        this.shaderV2s.add(new ShaderV2("Engine/GUI/guiquad", lt("Engine/GUI/guiquad.vshader"), lt("Engine/GUI/guiquad.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
    }

    /**
     * Registers eight post-processing ShaderV2 entries named by their asset path, each with no
     * editable entries and with every request flag false. A new effect needs a unique name here,
     * because getShaderV2 returns the first name match.
     */
    private void FSQPos(){
        //Full Screen Quad shaders
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/contrast", lt("Engine/FSQPos/contrast.vshader"), lt("Engine/FSQPos/contrast.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        // Blur, bloom and vignette share defaultVertex.vshader, but each lt call reads and patches
        // the file separately, so each entry holds its own copy of the text.
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/blur", lt("Engine/FSQPos/defaultVertex.vshader"), lt("Engine/FSQPos/blur.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/bloom", lt("Engine/FSQPos/defaultVertex.vshader"), lt("Engine/FSQPos/bloom.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/vignette", lt("Engine/FSQPos/defaultVertex.vshader"), lt("Engine/FSQPos/vignette.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/nmgen", lt("Engine/FSQPos/nmgen.vshader"), lt("Engine/FSQPos/nmgen.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/brightness", lt("Engine/FSQPos/brightness.vshader"), lt("Engine/FSQPos/brightness.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/saturation", lt("Engine/FSQPos/saturation.vshader"), lt("Engine/FSQPos/saturation.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
        this.shaderV2s.add(new ShaderV2("Engine/FSQPos/cbs", lt("Engine/FSQPos/cbs.vshader"), lt("Engine/FSQPos/cbs.fshader"), new ShaderEntry[]{},
                new ShaderRequests(
                        //Receive Hierarchy Shadows
                        false,
                        //Enable Blend
                        false,
                        //Lock Depth Writing
                        false,
                        false,
                        //Use Depth Writing
                        false,
                        //Use Depth Test
                        false,
                        //Use Cullface
                        false,
                        false,
                        //Clear Color
                        false,
                        //clear Depth Buffer
                        false,
                        //clear Stencil Buffer
                        false,
                        //clear Accumulator Buffer
                        false,
                        //Replace stencil buffer with mesh pixels
                        false,
                        //Render in front of other models on transparent
                        false,
                        //Set 3D mode
                        false,
                        //Use Sky matrix
                        false,
                        //Use FSQ System
                        false,

                        false
                )));
    }

    /**
     * One material whose light and color passes are the per-vertex shaders, paired with the common
     * depth and shadow passes.
     */
    private void addFast(){
        this.shaderV3s.add(new ShaderV3("Fast/Diffuse")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.perVerticeLightShader)
                .setColorPass(staticShaders.perVerticeColorShader)
        );
    }

    /**
     * The five standard materials share the same depth and shadow pass objects, except HeightMap.
     * Because these are shared references, any change made to a StaticShaders pass shows in every
     * material that uses it.
     */
    private void addStandard(){
        this.shaderV3s.add(new ShaderV3("Standard/Diffuse")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.diffuseLightShader)
                .setColorPass(staticShaders.diffuseColorShader)
        );
        this.shaderV3s.add(new ShaderV3("Standard/Specular")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.specularColorShader)
        );
        this.shaderV3s.add(new ShaderV3("Standard/NormalMap")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.normalMapColorShader)
        );
        // AmbientOcclusion reuses the normal-map light pass and differs from NormalMap only in its
        // color pass.
        this.shaderV3s.add(new ShaderV3("Standard/AmbientOcclusion")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.normalMapAmbientOcclusionColorShader)
        );
        // HeightMap is the only standard material with height-map depth and shadow passes, so
        // those passes use the same displaced geometry as the lighting and color.
        this.shaderV3s.add(new ShaderV3("Standard/HeightMap")
                .setDepthPass(staticShaders.depthHeightMapShader)
                .setShadowPass(staticShaders.shadowHeightMapShader)
                .setLightPass(staticShaders.heightMapLightShader)
                .setColorPass(staticShaders.normalMapHeightMapColorShader)
        );
    }
    /**
     * Opaque cube-map and panorama entries use the shared StaticShaders color passes directly. The
     * transparent cube-map entries clone their color pass so that they can carry their own blend
     * function.
     */
    private void addReflexive(){
        this.shaderV3s.add(new ShaderV3("Reflexive/CubeMap/Specular")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapColorShader)
        );
        this.shaderV3s.add(new ShaderV3("Reflexive/CubeMap/NormalMap")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapNormalMapColorShader)
        );
        this.shaderV3s.add(new ShaderV3("Reflexive/CubeMap/HeightMap")
                .setDepthPass(staticShaders.depthHeightMapShader)
                .setShadowPass(staticShaders.shadowHeightMapShader)
                .setLightPass(staticShaders.heightMapLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapNormalMapHeightMapColorShader)
        );

        // The color pass is a renamed clone of the static transparent shader, and its request
        // object comes from a second clone, not from the shared static instance. The ChangeBlend
        // callback then sets the blend function this material uses.
        this.shaderV3s.add(new ShaderV3("Reflexive/TransparentCubeMap/Specular")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.reflexiveCubeMapTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        // Standard alpha blending: result = src * srcAlpha + dst *
                                        // (1 - srcAlpha). For example, src 0.4 at alpha 0.25 over
                                        // dst 0.8 gives 0.1 + 0.6 = 0.7.
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );
        this.shaderV3s.add(new ShaderV3("Reflexive/TransparentCubeMap/NormalMap")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapNormalMapTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.reflexiveCubeMapNormalMapTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );
        this.shaderV3s.add(new ShaderV3("Reflexive/TransparentCubeMap/HeightMap")
                .setDepthPass(staticShaders.depthHeightMapShader)
                .setShadowPass(staticShaders.shadowHeightMapShader)
                .setLightPass(staticShaders.heightMapLightShader)
                .setColorPass(staticShaders.reflexiveCubeMapNormalMapHeightMapTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.reflexiveCubeMapNormalMapHeightMapTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );

        // The panorama materials have no transparent variants and use the static color passes as
        // they are, without cloning.
        this.shaderV3s.add(new ShaderV3("Reflexive/Panorama/Specular")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.reflexivePanoramaColorShader)
        );
        this.shaderV3s.add(new ShaderV3("Reflexive/Panorama/NormalMap")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.reflexivePanoramaNormalMapColorShader)
        );
    }
    /**
     * Six of the eight transparent materials clone the same specularTransparentColorShader. Pairs
     * with the same light pass differ only in the blend callback, and the Diffuse, Specular and
     * NormalMap groups differ only in the light pass they set.
     */
    private void addStandardTransparent(){
        this.shaderV3s.add(new ShaderV3("Transparent/Diffuse")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.diffuseLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );
        this.shaderV3s.add(new ShaderV3("Transparent/DiffuseAdditive")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.diffuseLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        // Additive blending: result = src * srcAlpha + dst. With
                                        // src 0.4 at alpha 0.25 over dst 0.8 this gives 0.1 + 0.8
                                        // = 0.9, so overlapping layers only ever brighten.
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE);
                                    }
                                }))
                )
        );
        this.shaderV3s.add(new ShaderV3("Transparent/Specular")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );
        this.shaderV3s.add(new ShaderV3("Transparent/SpecularAdditive")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE);
                                    }
                                }))
                )
        );

        this.shaderV3s.add(new ShaderV3("Transparent/NormalMap")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
                                    }
                                }))
                )
        );

        this.shaderV3s.add(new ShaderV3("Transparent/NormalMapAdditive")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.specularTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.specularTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE);
                                    }
                                }))
                )
        );

        // AmbientOcclusion and HeightMap use their dedicated transparent color passes directly,
        // without cloning or a blend override.
        this.shaderV3s.add(new ShaderV3("Transparent/AmbientOcclusion")
                .setDepthPass(staticShaders.depthShader)
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.normalMapLightShader)
                .setColorPass(staticShaders.specularAmbientOcclusionTransparentColorShader)
        );

        this.shaderV3s.add(new ShaderV3("Transparent/HeightMap")
                .setDepthPass(staticShaders.depthHeightMapShader)
                .setShadowPass(staticShaders.shadowHeightMapShader)
                .setLightPass(staticShaders.heightMapLightShader)
                .setColorPass(staticShaders.specularHeightMapTransparentColorShader)
        );
    }

    /**
     * No depth pass is set on the XRay materials, unlike every material in addStandard.
     * XRay/Specular pairs the specular light pass with the diffuse color pass.
     */
    private void addLightXray(){
        this.shaderV3s.add(new ShaderV3("XRay/Diffuse")
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.diffuseLightShader)
                .setColorPass(staticShaders.diffuseColorShader)
        );
        this.shaderV3s.add(new ShaderV3("XRay/Specular")
                .setShadowPass(staticShaders.shadowShader)
                .setLightPass(staticShaders.specularLightShader)
                .setColorPass(staticShaders.diffuseColorShader)
        );
    }

    /**
     * Every Nature pass uses its alpha-cutout variant, so depth, shadow, light and color all
     * discard the same cut-out texels. The field name depthAlphaCutouthader is used as it stands
     * in StaticShaders.
     */
    private void addNature(){
        this.shaderV3s.add(new ShaderV3("Nature/Fast")
                .setDepthPass(staticShaders.depthAlphaCutouthader)
                .setShadowPass(staticShaders.shadowAlphaCutoutShader)
                .setLightPass(staticShaders.perVerticeAlphaCutoutLightShader)
                .setColorPass(staticShaders.perVerticeAlphaCutoutColorShader)
        );

        this.shaderV3s.add(new ShaderV3("Nature/Diffuse")
                .setDepthPass(staticShaders.depthAlphaCutouthader)
                .setShadowPass(staticShaders.shadowAlphaCutoutShader)
                .setLightPass(staticShaders.diffuseAlphaCutoutLightShader)
                .setColorPass(staticShaders.diffuseAlphaCutoutColorShader)
        );

        this.shaderV3s.add(new ShaderV3("Nature/Specular")
                .setDepthPass(staticShaders.depthAlphaCutouthader)
                .setShadowPass(staticShaders.shadowAlphaCutoutShader)
                .setLightPass(staticShaders.specularAlphaCutoutLightShader)
                .setColorPass(staticShaders.specularAlphaCutoutColorShader)
        );

        this.shaderV3s.add(new ShaderV3("Nature/NormalMap")
                .setDepthPass(staticShaders.depthAlphaCutouthader)
                .setShadowPass(staticShaders.shadowAlphaCutoutShader)
                .setLightPass(staticShaders.normalMapAlphaCutoutLightShader)
                .setColorPass(staticShaders.normalMapAlphaCutoutColorShader)
        );

        // Only a color pass is set, so this entry contributes no depth, shadow or light pass.
        this.shaderV3s.add(new ShaderV3("Nature/SelfIlumin")
                .setColorPass(staticShaders.selfiluminAlphaCutoutColorShader)
        );
    }

    /**
     * Self-illuminated materials set only a color pass. The variants clone the shared color
     * shaders so that the blend callback and the draw-in-front flag change only the copy.
     */
    private void addSelfIlumin(){
        this.shaderV3s.add(new ShaderV3("SelfIlumin/Simple")
                .setColorPass(staticShaders.selfiluminColorShader)
        );
        this.shaderV3s.add(new ShaderV3("SelfIlumin/Transparent")
                .setColorPass(staticShaders.selfiluminTransparentColorShader)
        );
        this.shaderV3s.add(new ShaderV3("SelfIlumin/AdditiveTransparent")
                .setColorPass(staticShaders.selfiluminTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.selfiluminTransparentColorShader.clone().getRequests()
                                .setChangeBlend(new ChangeBlend() {
                                    @Override
                                    public void SetBlendMode(Context context) {
                                        // Additive variant of the transparent self-illuminated
                                        // pass: the source, scaled by its alpha, is added to what
                                        // is already drawn.
                                        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE);
                                    }
                                })
                        )
                )
        );
        // DIF and DIFT turn on setDrawInFront on cloned requests, so the static selfilumin shaders
        // used by Simple and Transparent keep their original settings.
        this.shaderV3s.add(new ShaderV3("SelfIlumin/DIF")
                .setColorPass(staticShaders.selfiluminColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.selfiluminColorShader.clone().getRequests()
                                .setDrawInFront(true))
                )
        );
        this.shaderV3s.add(new ShaderV3("SelfIlumin/DIFT")
                .setColorPass(staticShaders.selfiluminTransparentColorShader.clone()
                        .randomizeName()
                        .setRequests(staticShaders.selfiluminTransparentColorShader.clone().getRequests()
                                .setDrawInFront(true))
                )
        );
    }

    /**
     * Legacy material names are rewritten before the search, for example "Fast/Dual" becomes
     * "Standard/Diffuse". A name that matches nothing returns index 0, the skybox, never null, as
     * long as onSurfaceCreated has filled the list.
     */
    public ShaderV2 getShaderV2(String name){
        if(name.equals("Standard/Standard")){
            name = "Standard/Specular";
        }else if(name.equals("Standard/Transparent")){
            name = "Standard Transparent/Specular";
        }else if(name.equals("Fast/Dual")){
            name = "Standard/Diffuse";
        }else if(name.equals("PBR/NormalMap")){
            name = "Standard/NormalMap";
        }else if(name.equals("PBR/AmbientOcclusion")){
            name = "Standard/AmbientOcclusion";
        }else if(name.equals("PBR/HeightMap")){
            name = "Standard/HeightMap";
        }else if(name.equals("PBR Transparent/NormalMap")){
            name = "Standard Transparent/NormalMap";
        }else if(name.equals("PBR Transparent/AmbientOcclusion")){
            name = "Standard Transparent/AmbientOcclusion";
        }else if(name.equals("PBR Transparent/HeightMap")){
            name = "Standard Transparent/HeightMap";
        }else if(name.equals("Nature/Leaves")){
            name = "Nature/Specular";
        }

        // Linear search by exact, case-sensitive name; if two entries share a name, the first one
        // registered wins.
        for (ShaderV2 shader: shaderV2s) {
            if(shader.name.equals(name)){
                return shader;
            }
        }
        return shaderV2s.get(0);
    }

    /**
     * Applies migrateShaderV3 first, so "Reflexive/CubeMap" resolves to
     * "Reflexive/CubeMap/Specular". An unknown name returns the first entry, "Standard/Diffuse",
     * after onSurfaceCreated.
     */
    public ShaderV3 getShaderV3(String name){
        name = migrateShaderV3(name);

        for (ShaderV3 shader: shaderV3s) {
            if(shader.getName().equals(name)){
                return shader;
            }
        }
        // Only the fallback is guarded. An empty list makes get(0) throw
        // IndexOutOfBoundsException, which is printed and turned into a null return.
        try {
            return shaderV3s.get(0);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same migration as getShaderV3 but has no fallback, so callers can tell a real match
     * from the default material that getShaderV3 would return.
     */
    public boolean exists(String name){
        name = migrateShaderV3(name);

        for (ShaderV3 shader: shaderV3s) {
            if(shader.getName().equals(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps two flat legacy names to their Specular and NormalMap sub-entries; any other name,
     * including an already migrated one, is returned unchanged.
     */
    public String migrateShaderV3(String name){
        if(name.equals("Reflexive/CubeMap")){
            name = "Reflexive/CubeMap/Specular";
        }else if(name.equals("Reflexive/CubeMapNormalMap")){
            name = "Reflexive/CubeMap/NormalMap";
        }
        return name;
    }

    /**
     * Loads a file with nothing added at the insertion point.
     */
    public String lt(String fileName){
        return lt(fileName, "");
    }

    /**
     * Returns an empty string, not null, when the context is missing or reading fails, so callers
     * receive empty source text rather than an exception.
     */
    public String lt(String fileName, String appendCode){
        if(context != null){
            AssetManager assetManager = context.getAssets();
            StringBuilder txt = new StringBuilder();
            try {
                // fileName is relative to the assets folder Engine/Shaders/, for example
                // "Engine/Skybox/Simple.vshader" opens
                // Engine/Shaders/Engine/Skybox/Simple.vshader.
                BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("Engine/Shaders/"+fileName)));
                String line;
                while ((line = br.readLine()) != null) {
                    txt.append(line);

                    // Files whose name contains ".cshader" have their lines joined with '|'; all
                    // other files keep '\n'. A separator also follows the last line, so "a" and
                    // "b" become "a|b|".
                    if (!fileName.contains(".cshader")) {
                        txt.append('\n');
                    } else {
                        txt.append('|');
                    }
                }
                br.close();

                String get = txt.toString();
                // Precision placeholders are replaced with the strings from the engine settings,
                // read on every load, so changed settings affect later loads.
                get = get.replace("[HIGH_PRECISION]",Core.settingsController.engine.HIGH_PRECISION);
                get = get.replace("[MEDIUM_PRECISION]",Core.settingsController.engine.MEDIUM_PRECISION);
                get = get.replace("[LOW_PRECISION]",Core.settingsController.engine.LOW_PRECISION);

                // Only this exact spelling, with single spaces and the value 40, is rewritten. The
                // value is MAX_JOINT_QUANTITY at the moment of the call, so a load made before the
                // limits are determined keeps 40.
                get = get.replace("const int MAX_JOINTS = 40", "const int MAX_JOINTS = "+MAX_JOINT_QUANTITY);
                // Each "void main()" gets a [APPENDS] marker placed before it, and the marker is
                // then replaced by appendCode. A file without main drops appendCode; an empty
                // appendCode leaves only the blank lines. A literal [APPENDS] already in the file
                // is replaced as well.
                get = get.replace("void main()", "\n[APPENDS]\n\nvoid main()");

                //Append effect
                get = get.replace("[APPENDS]", appendCode);

                // String.replace replaces every occurrence, so every substitution above applies to
                // all matches in the file, not just the first.
                return get;
            } catch (IOException e) {
                // Any read failure, including a missing asset, gives an empty string without
                // logging.
                return "";
            }
        }
        // Reached only when the context is null, as it is after destroy, because the constructor
        // is the only place that sets it.
        Core.console.LogError("ShaderManager fatal error: Master activity couldn't be found!");
        return "";
    }

    /**
     * Inserts the import blocks before "void main()" in the vertex and fragment code, in the same
     * layout that lt uses for appendCode. The setters are called only on the clone, and that clone
     * is returned.
     */
    public ShaderV2 applyImport(ShaderV2 shader, String vertexImports, String fragmentImports){
        ShaderV2 returnShader = shader.clone();
        returnShader.setVertexCode(returnShader.getVertexCode().replace("void main()", "\n"+vertexImports+"\n\nvoid main()"));
        returnShader.setFragmentCode(returnShader.getFragmentCode().replace("void main()", "\n"+fragmentImports+"\n\nvoid main()"));
        return returnShader;
    }

    /**
     * Releases the context and both lists. After this, lt logs an error and returns "", and the
     * lookups iterate a null list; onSurfaceCreated rebuilds the lists but not the context.
     */
    public void destroy(){
        context = null;
        shaderV2s = null;
        shaderV3s = null;
    }

}
