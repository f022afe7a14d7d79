/*
 * Drives each material's materialShader through three phases. onWorld gathers the lights once,
 * then, for each material, its live vertices, its renderable model and skinned renderers and any
 * bake; it converts them with toJAVARuntime and hands them to preRender. onCamera calls render
 * with one camera, and onPos calls posRender. All three loops apply the same filter: a material is
 * skipped when its reference fails weakTest, its shader is null, it has no model or skinned
 * renderer links, or it has neither vertices nor a renderable bake.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MaterialReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomRenderer extends RenderPass{

    private TimeCounter counter = new TimeCounter();

    @Override
    public void onWorld(GraphicsEngine graphicsEngine) {
        world(graphicsEngine);
    }

    /**
     * Calls setNormalBlend on the camera's geometryFBO both before and after render, so the same
     * blend setting applies going in and coming out, whatever the material shaders change in
     * between.
     */
    public void onCamera(GraphicsEngine graphicsEngine, Camera renderCamera) {
        renderCamera.geometryFBO.setNormalBlend();
        render(graphicsEngine,renderCamera);
        renderCamera.geometryFBO.setNormalBlend();
    }

    public void onPos(GraphicsEngine graphicsEngine) {
        pos(graphicsEngine);
    }


    private void world(GraphicsEngine graphicsEngine) {
        // Built once and shared by every material's preRender call in this pass. Lights that are
        // null, or whose gameObject is garbage, are left out.
        List<JAVARuntime.Light> lights = new LinkedList<>();
        for (Light light : graphicsEngine.LIGHTS_LINK){
            if (light != null && ObjectUtils.notGarbage(light.gameObject)) {
                lights.add(light.toJAVARuntime());
            }
        }

        // Walks the list by index with tryGet; a null result or a failing weakTest skips that
        // slot.
        for (int i = 0; i < graphicsEngine.materialManager.materials.size(); i++) {
            MaterialReference materialReference = ListTryGet.tryGet(i, graphicsEngine.materialManager.materials);

            if (materialReference != null && materialReference.weakTest()){
                Material material = materialReference.weakMaterial.get();

                if (material != null) {
                    if (material.materialShader != null) {
                        // This test counts links, not renderable ones. A material whose renderers
                        // all have allowRender false still reaches preRender, with empty renderer
                        // lists.
                        if (!material.getModelRenderesLink().isEmpty() || !material.getSkinnedmodelRenderesLink().isEmpty()) {
                            // Either source is enough: a material with no vertices but a
                            // renderable bake still reaches preRender, with an empty vertexList
                            // and the bake.
                            if (!material.getVertexes().isEmpty() || material.hasRenderableBake()) {

                                List<JAVARuntime.Vertex> vertexList = new LinkedList<>();
                                List<JAVARuntime.ModelRenderer> modelRenderersList = new LinkedList<>();
                                List<JAVARuntime.SkinnedModelRenderer> skinnedModelRenderersList = new LinkedList<>();

                                if (!material.getVertexes().isEmpty()) {
                                    // Uses the map's values; entries that are null or report
                                    // isGarbage are dropped.
                                    for (Map.Entry<Vertex, Vertex> vEntry : material.getVertexes().entrySet()) {
                                        Vertex vertexInList = vEntry.getValue();
                                        if (vertexInList != null && !vertexInList.isGarbage()) {
                                            vertexList.add(vertexInList.toJAVARuntime());
                                        }

                                    }
                                }

                                for (Map.Entry<ModelLinkReference, ModelLinkReference> mrEntry : material.getModelRenderesLink().entrySet()) {
                                    // Here the key holds the reference. weakTest and a non-null
                                    // get skip references that no longer resolve, and allowRender
                                    // false leaves a renderer out.
                                    ModelLinkReference linkReference = mrEntry.getKey();
                                    if (linkReference != null && linkReference.weakTest()){
                                        ModelRenderer modelRenderer = linkReference.get();
                                        if (modelRenderer != null && modelRenderer.allowRender){
                                            modelRenderersList.add(modelRenderer.toJAVARuntime());
                                        }
                                    }
                                }

                                for (Map.Entry<SkinnedLinkReference, SkinnedLinkReference> srEntry : material.getSkinnedmodelRenderesLink().entrySet()) {
                                    SkinnedLinkReference linkReference = srEntry.getKey();
                                    if (linkReference != null && linkReference.weakTest()){
                                        SkinnedModelRenderer modelRenderer = linkReference.get();
                                        if (modelRenderer != null && modelRenderer.allowRender){
                                            skinnedModelRenderersList.add(modelRenderer.toJAVARuntime());
                                        }
                                    }
                                }

                                // bake and bakeMatrix stay null unless hasRenderableBake is true,
                                // so preRender receives null for both in that case.
                                JAVARuntime.Vertex bake = null;
                                float[] bakeMatrix = null;
                                if (material.hasRenderableBake()) {
                                    bake = material.materialBaker.bakedVertex.toJAVARuntime();
                                    bakeMatrix = material.materialBaker.getMatrix();
                                }

                                // Called once per qualifying material with freshly built lists;
                                // the lights list is the same object in every call.
                                material.materialShader.preRender(vertexList, modelRenderersList, skinnedModelRenderersList, lights, bake ,bakeMatrix);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Uses the same filter as world but passes only the camera and builds no lists.
     */
    private void render(GraphicsEngine graphicsEngine, Camera renderingCamera) {
        for (int i = 0; i < graphicsEngine.materialManager.materials.size(); i++) {
            MaterialReference materialReference = ListTryGet.tryGet(i, graphicsEngine.materialManager.materials);

            if (materialReference != null && materialReference.weakTest()) {
                Material material = materialReference.weakMaterial.get();

                if (material != null) {
                    if (material.materialShader != null) {
                        if (!material.getModelRenderesLink().isEmpty() || !material.getSkinnedmodelRenderesLink().isEmpty()) {
                            if (!material.getVertexes().isEmpty() || material.hasRenderableBake()) {

                                material.materialShader.render(renderingCamera);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The filter is evaluated again here, so a material whose state changed between phases can be
     * handled by one phase and not the other.
     */
    private void pos(GraphicsEngine graphicsEngine) {
        for (int i = 0; i < graphicsEngine.materialManager.materials.size(); i++) {
            MaterialReference materialReference = ListTryGet.tryGet(i, graphicsEngine.materialManager.materials);

            if (materialReference != null && materialReference.weakTest()){
                Material material = materialReference.weakMaterial.get();

                if (material != null) {
                    if (material.materialShader != null) {
                        if (!material.getModelRenderesLink().isEmpty() || !material.getSkinnedmodelRenderesLink().isEmpty()) {
                            if (!material.getVertexes().isEmpty() || material.hasRenderableBake()) {
                                material.materialShader.posRender();
                            }
                        }
                    }
                }
            }
        }
    }

    public void destroy() {

    }
}
