/*
 * Draws one light through the material passes of ShaderV3 materials. renderShadowMap fills the
 * light's shadowMaping framebuffer and lightSpaceMatrix, and setEmbedLightAttributes later reads
 * both to sample that map. Within a frame, the shadow step therefore has to run before any color
 * pass that embeds the light. onCamera and the shadow step walk the same material list and draw
 * each material's renderers with a per-material clone of its pass. Each clone keeps a LightCache
 * of what was last sent to its program, so unchanged uniforms are not sent again; destroy releases
 * the clones and the map.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import android.opengl.GLES20;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MaterialReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.HashMap;
import java.util.Map;

/**
 * The passes of one Light: its shadow map (onWorld, or preCamera for a Sun, whose map follows each
 * camera), its additive lighting into a camera's light buffer (onCamera), and the uniforms that
 * let a material's color pass apply it directly (setEmbedLightAttributes).
 * Uniforms: u_lightQuantity, u_lightPosition, u_lightDirection, u_lightColor, u_lightIntensity,
 * u_lightDiameter, u_lightTypeAngle (type code, cos angle, cos max angle, distance),
 * u_lightShadowConfig (enabled, min bias, max bias, blur), u_lightSpaceMatrix, u_shadowMap.
 */
public class LightRenderer extends RenderPass {

    /**
     * This renderer both reads the light and writes back into it: shadowMaping, which it creates
     * and deletes, and bakeCalculated.
     */
    private final Light light;
    /**
     * Per-material clones of the shadow and light passes, with their caches of sent uniforms.
     */
    private final HashMap<Material, CompiledLightShader> shadowShaders = new HashMap<>();
    /**
     * Kept apart from shadowShaders because one material has two different passes, each with its
     * own program and uniform cache.
     */
    private final HashMap<Material, CompiledLightShader> lightShaders = new HashMap<>();

    /**
     * Nothing is compiled here; clones are made the first time a material is drawn.
     */
    public LightRenderer(Light light) {
        this.light = light;
    }

    @Override
    public void onWorld(GraphicsEngine graphicsEngine) {
        // Sun lights are handled in preCamera instead, so this covers only the shadowed types that
        // are neither Sun nor Point.
        if (!castsShadow() || light.type == Light.Type.Sun) return;
        // When drawMap returns false, nothing is drawn and the map from an earlier frame stays in
        // place.
        if (!light.drawMap()) return;
        // The view is built from the light's own transform alone, so one map serves every camera.
        renderShadowMap(graphicsEngine, light.calculateViewMatrix());
    }

    @Override
    public void preCamera(GraphicsEngine graphicsEngine, Camera camera) {
        // A Sun map is redrawn for each camera and built around that camera's position and forward
        // direction, so it covers the area that camera sees.
        if (!castsShadow() || light.type != Light.Type.Sun) return;
        if (camera == null || camera.gameObject == null) return;
        renderShadowMap(graphicsEngine, light.calculateViewMatrix(
                camera.gameObject.transform.getGlobalPosition(), camera.gameObject.transform.forward()));
    }

    /**
     * Point lights have no projection, so they cast no shadow.
     */
    private boolean castsShadow() {
        // A missing gameObject or a null type also turns shadows off, which keeps later reads of
        // the transform from failing.
        return light.allowShadow && light.gameObject != null && light.type != null && light.type != Light.Type.Point;
    }

    private void renderShadowMap(GraphicsEngine graphicsEngine, float[] viewMatrix) {
        // The map is square, resolution by resolution pixels.
        int resolution = light.getShadowResolution();
        // Created on first use, or again after the previous buffer was destroyed.
        if (light.shadowMaping == null || light.shadowMaping.destroyed) {
            light.shadowMaping = new FrameBuffer(resolution, resolution, graphicsEngine.textureManager);
        }
        // Its return value is ignored. The projection used below is read through
        // getLightProjection after the light-space matrix has been computed.
        light.getProjectionMatrix(resolution, resolution);
        light.calculateLightSpaceMatrix();
        float[] projection = light.getLightProjection();

        // All drawing from here until unbind goes into the shadow map.
        light.shadowMaping.bind(resolution, resolution);
        // Clearing to white leaves every texel that no caster covers at the maximum value in all
        // channels.
        OGLES.glClearColor(1, 1, 1, 1);
        OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Front faces are culled so the map stores back faces, which keeps lit surfaces from
        // shadowing themselves.
        OGLES.glCullFace(GLES20.GL_FRONT);

        // Walks the list by index through materialAt, which returns null for an index out of range
        // or a reference that no longer holds a material.
        for (int i = 0; i < graphicsEngine.materialManager.materials.size(); i++) {
            Material material = materialAt(graphicsEngine, i);
            // Materials with their own materialShader are not drawn by this renderer.
            if (material == null || material.materialShader != null) continue;
            ShaderV3 shaderV3 = material.getShader(graphicsEngine.shaderManager);
            if (shaderV3 == null || shaderV3.getShadowPass() == null) continue;
            // Returns the material's own clone of its shadow pass, made on first use.
            CompiledLightShader shader = compiled(shadowShaders, material, shaderV3.getShadowPass());
            ShaderV2 shaderV2 = shader.shaderV2;
            int program = shaderV2.getProgram();
            // The program must be in use before setMatrices and setAttributes send uniforms to it.
            OGLES.glUseProgram(program);
            // Here the projection and view are the light's, not a camera's.
            setMatrices(program, shaderV2, projection, viewMatrix, shader.lightCache);
            // Texture units start at 0. The returned next free unit is not needed, because the
            // shadow pass binds no shadow map.
            material.setAttributes(graphicsEngine, 0, shaderV2, program, shader.lightCache.materialEntriesCache);
            // A null camera means only the light's range is tested, and true drops renderers that
            // do not cast shadows.
            drawLinked(graphicsEngine, material, shaderV2, program, null, true);
        }

        // Passes the engine's width and height, the size used once the map is done.
        light.shadowMaping.unbind(graphicsEngine.width, graphicsEngine.height);
        // Restores back-face culling. No return sits between the front-face switch and this line,
        // so culling is always restored.
        OGLES.glCullFace(GLES20.GL_BACK);
        // Marks a bake as done only for lights that allow baking.
        if (light.allowBake) light.bakeCalculated = true;
    }

    /**
     * Adds this light to the camera's light buffer, which must be bound. Blending is additive, and
     * normal blending is restored afterwards.
     */
    public void onCamera(GraphicsEngine graphicsEngine, Camera camera, float[] projectionMatrix, float[] viewMatrix, int lightIndex) {
        // Without a gameObject the light has no position, so it adds nothing.
        if (light.gameObject == null) return;
        OGLES.glEnable(GLES20.GL_BLEND);
        // ONE, ONE sums the lights. For example, 0.3 from one light and 0.4 from another give 0.7
        // in the light buffer.
        OGLES.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        for (int i = 0; i < graphicsEngine.materialManager.materials.size(); i++) {
            Material material = materialAt(graphicsEngine, i);
            if (material == null || material.materialShader != null) continue;
            ShaderV3 shaderV3 = material.getShader(graphicsEngine.shaderManager);
            if (shaderV3 == null || shaderV3.getLightPass() == null) continue;
            CompiledLightShader shader = compiled(lightShaders, material, shaderV3.getLightPass());
            ShaderV2 shaderV2 = shader.shaderV2;
            int program = shaderV2.getProgram();
            OGLES.glUseProgram(program);
            setMatrices(program, shaderV2, projectionMatrix, viewMatrix, shader.lightCache);
            // Looked up on every call and sent as a float, even though it is an int index.
            int lightIndexLocation = OGLES.glGetUniformLocation(program, "u_lightIndex");
            if (lightIndexLocation >= 0) OGLES.glUniform1f(lightIndexLocation, lightIndex);
            // Returns the first texture unit left free after the material's textures, which
            // becomes the shadow map's unit.
            int textureUnit = material.setAttributes(graphicsEngine, 0, shaderV2, program, shader.lightCache.materialEntriesCache);
            // Uses the clone's own cache, so a value is skipped only when this very program
            // already holds it.
            setEmbedLightAttributes(graphicsEngine, program, shaderV2, textureUnit, material, shader.lightCache);
            // Here the camera is not null, so renderers must pass the camera's view test as well
            // as the light's.
            drawLinked(graphicsEngine, material, shaderV2, program, camera, false);
            // A baked mesh is drawn with the same program, so it receives this light too.
            if (material.hasRenderableBake()) {
                graphicsEngine.renderSimpleVertex(shaderV2, program, material.materialBaker.bakedVertex,
                        material.materialBaker.getMatrix(), GraphicsEngine.PolygonFillMode.Normal);
            }
        }
        // When the camera has no lightFBO, blending is left at ONE, ONE.
        if (camera.lightFBO != null) camera.lightFBO.setNormalBlend();
    }

    /**
     * Sends this light to a program that draws it itself (the color pass of the first light).
     * textureUnit is the first free unit, used for the shadow map.
     */
    public void setEmbedLightAttributes(GraphicsEngine graphicsEngine, int mProgram, ShaderV2 shader, int textureUnit, Material material, LightCache cache) {
        // Resetting the cache makes every uniform go out again once the light has a gameObject.
        if (light.gameObject == null) {
            disableEmbedLightAttributes(graphicsEngine, mProgram, shader, textureUnit, material);
            cache.reset();
            return;
        }
        // The quantity never changes from 1 while the light is valid, so it is sent once per
        // program until a reset.
        if (cache.lastSentLightQuantity != 1) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightQuantity");
            if (location >= 0) OGLES.glUniform1i(location, 1);
            cache.lastSentLightQuantity = 1;
        }

        Vector3 position = light.gameObject.transform.getGlobalPosition();
        // A null entry means nothing was sent yet. The comparison is exact, so any float change
        // sends the value again.
        if (differs(cache.lastSentPosition, position)) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightPosition");
            if (location >= 0) OGLES.glUniform3f(location, position.x, position.y, position.z);
            // Stores a copy, so a later change to the transform's vector cannot make the cache
            // match by accident.
            cache.lastSentPosition = new Vector3(position.x, position.y, position.z);
        }

        Vector3 direction = light.gameObject.transform.forward();
        if (differs(cache.lastSentDirection, direction)) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightDirection");
            if (location >= 0) OGLES.glUniform3f(location, direction.x, direction.y, direction.z);
            cache.lastSentDirection = new Vector3(direction.x, direction.y, direction.z);
        }

        // The sentAny flag is needed because the cache field's default could equal a real value,
        // such as a color or intensity of 0.
        if (!cache.sentAnyColor || cache.lastSentColor != light.color.intColor) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightColor");
            if (location >= 0) OGLES.glUniform4f(location, light.color.getFRed(), light.color.getFGreen(), light.color.getFBlue(), light.color.getFAlpha());
            cache.lastSentColor = light.color.intColor;
            cache.sentAnyColor = true;
        }

        if (!cache.sentAnyIntensity || cache.lastSentIntensity != light.intensity) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightIntensity");
            if (location >= 0) OGLES.glUniform1f(location, light.intensity);
            cache.lastSentIntensity = light.intensity;
            cache.sentAnyIntensity = true;
        }

        // Read once, so the same value is both compared and sent.
        float diameter = light.getDiameter();
        if (!cache.sentAnyDiameter || cache.lastSentDiameter != diameter) {
            int location = OGLES.glGetUniformLocation(mProgram, "u_lightDiameter");
            if (location >= 0) OGLES.glUniform1f(location, diameter);
            cache.lastSentDiameter = diameter;
            cache.sentAnyDiameter = true;
        }

        // Sent on every call without caching. The angles go as cosines; for example, 30 degrees
        // becomes about 0.866.
        int typeAngle = OGLES.glGetUniformLocation(mProgram, "u_lightTypeAngle");
        if (typeAngle >= 0) {
            OGLES.glUniform4f(typeAngle, light.getLightTypeToFloat(),
                    (float) Math.cos(Math.toRadians(light.getAngle())),
                    (float) Math.cos(Math.toRadians(light.getMax_angle())),
                    light.getDistance());
        }

        int shadowConfig = OGLES.glGetUniformLocation(mProgram, "u_lightShadowConfig");
        FrameBuffer shadowMap = light.shadowMaping;
        // Every condition must hold: a shadowed light type, a live map whose first color texture
        // is in GL, and a light-space matrix.
        boolean hasShadow = castsShadow() && shadowMap != null && !shadowMap.destroyed && shadowMap.color != null
                && shadowMap.color[0] != null && shadowMap.color[0].loadedInOpenGL && light.lightSpaceMatrix != null;
        if (hasShadow) {
            // Sends shadowStrength, the two biases and the blur size as one vec4.
            if (shadowConfig >= 0) OGLES.glUniform4f(shadowConfig, light.shadowStrength, light.getMin_bias(), light.getMax_bias(), light.getShadowBlurSizeForShader());
            // The matrix is compared with and copied into the cache, so an unchanged matrix is not
            // sent again.
            if (!MatrixUtils.equals(cache.lastSentLightSpaceMatrix, light.lightSpaceMatrix)) {
                int location = OGLES.glGetUniformLocation(mProgram, "u_lightSpaceMatrix");
                if (location >= 0) OGLES.glUniformMatrix4fv(location, 1, false, light.lightSpaceMatrix, 0);
                MatrixUtils.copy(light.lightSpaceMatrix, cache.lastSentLightSpaceMatrix);
            }
            int location = OGLES.glGetUniformLocation(mProgram, "u_shadowMap");
            if (location >= 0) {
                // For example, if the material used units 0 and 1, textureUnit is 2 and the map is
                // bound to GL_TEXTURE2.
                OGLES.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
                OGLES.glBindTexture(GLES20.GL_TEXTURE_2D, shadowMap.color[0].ID);
                OGLES.glUniform1i(location, textureUnit);
            }
        } else if (shadowConfig >= 0) {
            // A zero config tells the program there is no shadow. The texture left on the unit is
            // not unbound.
            OGLES.glUniform4f(shadowConfig, 0, 0, 0, 0);
        }
    }

    /**
     * Tells a color pass that no light reaches it this frame.
     */
    public static void disableEmbedLightAttributes(GraphicsEngine graphicsEngine, int mProgram, ShaderV2 shader, int textureUnit, Material material) {
        // Static, so it can be called without a renderer; only the program is used.
        int quantity = OGLES.glGetUniformLocation(mProgram, "u_lightQuantity");
        if (quantity >= 0) OGLES.glUniform1i(quantity, 0);
        int shadowConfig = OGLES.glGetUniformLocation(mProgram, "u_lightShadowConfig");
        if (shadowConfig >= 0) OGLES.glUniform4f(shadowConfig, 0, 0, 0, 0);
    }

    /**
     * Frees the compiled pass clones and the shadow map.
     */
    public void destroy(GraphicsEngine graphicsEngine) {
        // Each clone is destroyed before the maps are cleared, so no program is lost while still
        // allocated.
        for (Map.Entry<Material, CompiledLightShader> entry : shadowShaders.entrySet()) {
            entry.getValue().destroy();
        }
        for (Map.Entry<Material, CompiledLightShader> entry : lightShaders.entrySet()) {
            entry.getValue().destroy();
        }
        shadowShaders.clear();
        lightShaders.clear();
        // Deletes the map and nulls it, so the next renderShadowMap creates a fresh one.
        if (light.shadowMaping != null && !light.shadowMaping.destroyed) light.shadowMaping.delete();
        light.shadowMaping = null;
    }

    private static Material materialAt(GraphicsEngine graphicsEngine, int i) {
        MaterialReference reference = ListTryGet.tryGet(i, graphicsEngine.materialManager.materials);
        // Returns null when the weak reference no longer holds a material.
        if (reference == null || !reference.weakTest()) return null;
        return reference.weakMaterial.get();
    }

    /**
     * Reuses the material's clone while the pass keeps its name, as ColorRenderer does.
     */
    private static CompiledLightShader compiled(HashMap<Material, CompiledLightShader> cache, Material material, ShaderV2 pass) {
        CompiledLightShader shader = cache.get(material);
        // A pass with a new name means the material switched variants, for example from
        // Diffuse/Light to Specular/Light, so the old clone is freed.
        if (shader != null && !shader.shaderV2.name.equals(pass.name)) {
            shader.destroy();
            shader = null;
        }
        if (shader == null) {
            // Cloned so that each material's program and uniform state stay separate from the
            // shared pass object.
            shader = new CompiledLightShader(pass.clone());
            cache.put(material, shader);
        }
        return shader;
    }

    private static void setMatrices(int program, ShaderV2 shader, float[] projection, float[] view, LightCache cache) {
        // A matrix is sent only when the pass requests it, it is not null and it differs from the
        // cached copy. A missing uniform gives location -1, which GL ignores.
        if (shader.getRequests().projectionMatrix && projection != null && !MatrixUtils.equals(cache.lastSentProjectionMatrix, projection)) {
            OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "u_PMatrix"), 1, false, projection, 0);
            MatrixUtils.copy(projection, cache.lastSentProjectionMatrix);
        }
        if (shader.getRequests().viewMatrix && view != null && !MatrixUtils.equals(cache.lastSentViewMatrix, view)) {
            OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "u_VMatrix"), 1, false, view, 0);
            MatrixUtils.copy(view, cache.lastSentViewMatrix);
        }
    }

    /**
     * Draws the material's renderers that this light reaches; for the camera pass (camera not null)
     * they must also be in the camera's view, for the shadow pass they must cast shadows.
     */
    private void drawLinked(GraphicsEngine graphicsEngine, Material material, ShaderV2 shader, int program, Camera camera, boolean shadowPass) {
        // Only the keys are used; each one resolves to its renderer or to null.
        for (Map.Entry<ModelLinkReference, ModelLinkReference> entry : material.getModelRenderesLink().entrySet()) {
            ModelRenderer mr = entry.getKey().get();
            if (mr == null || !mr.allowRender) continue;
            if (shadowPass && !mr.castShadow) continue;
            Vertex vertex = mr.getVertex();
            if (vertex == null) continue;
            // View tests are skipped for renderers without a gameObject or with
            // disableGraphicsFovTesting set.
            if (mr.gameObject != null && !mr.disableGraphicsFovTesting) {
                Vector3 position = mr.gameObject.transform.getGlobalPosition();
                // The length of the scale vector widens the test; for example, a scale of (1,1,1)
                // gives about 1.732.
                float scale = mr.gameObject.transform.getGlobalScale().lengthF();
                if (!isOnRect(vertex, scale, position, light)) continue;
                if (camera != null && !isOnRect(vertex, scale, position, camera)) continue;
            }
            // Renderers without a skeleton draw their vertex with renderMatrix, in wireframe when
            // wireFrame is set.
            if (mr.skeleton == null) {
                graphicsEngine.renderSimpleVertex(shader, program, vertex, mr.renderMatrix,
                        mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal);
            } else {
                graphicsEngine.renderModifiedVertex(shader, program, mr);
            }
        }
        // Skinned renderers skip both the castShadow filter and the view tests.
        for (Map.Entry<SkinnedLinkReference, SkinnedLinkReference> entry : material.getSkinnedmodelRenderesLink().entrySet()) {
            SkinnedModelRenderer mr = entry.getKey().get();
            if (mr == null || !mr.allowRender) continue;
            graphicsEngine.renderSkinnedVertex(shader, program, mr);
        }
    }

    /**
     * A null last value always counts as different, so the first call sends the value.
     */
    private static boolean differs(Vector3 last, Vector3 current) {
        return last == null || last.x != current.x || last.y != current.y || last.z != current.z;
    }
}
