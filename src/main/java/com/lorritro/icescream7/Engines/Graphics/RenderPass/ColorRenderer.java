/*
 * Draws the color pass for one camera into its geometry framebuffer. pass() runs the stages in a
 * fixed order: checkShadersList prunes the per-material shader cache and clears the deferred
 * lists, render draws opaque materials, renderHPOPs draws pooled instances, renderTransparents
 * draws materials that request Z ordering, and renderDIF draws draw-in-front materials last. The
 * deferred lists are filled only inside render, through startMaterialShader, so the two later
 * stages depend on render having run first in the same pass. Every stage shares compiledShaders,
 * which maps a material to its cloned ShaderV2 and the uniform caches that let setAttributes skip
 * uploads whose values have not changed.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import android.opengl.Matrix;

import com.lorritro.icescream7.Activities.Main.Core.MainCore;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MatGECache;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.MaterialReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Extends.TimeCounter;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Graphics.VOS.SkeletonAttach;
import com.lorritro.icescream7.Engines.Graphics.VOS.SkinAttach;
import com.lorritro.icescream7.Engines.Graphics.VOS.VertexAttach;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ColorRenderer extends RenderPass {

    /**
     * Per-material compiled shader state, keyed by Material identity. Entries are created lazily
     * by startMaterialShader and hpopRender, replaced when the material's color-pass name changes,
     * and pruned by checkShadersList.
     */
    private HashMap<Material, CompiledMatShader> compiledShaders = new HashMap<>();
    /**
     * Materials whose shader requests orderByZ, recorded by startMaterialShader during render and
     * consumed by renderTransparents in the same pass.
     */
    private List<TransparentMaterial> transparentMaterials = new LinkedList<>();
    /**
     * Per-object draw records built by renderTransparents from transparentMaterials, then sorted
     * by negated camera distance before drawing.
     */
    private List<TransparentObject> transparentObjects = new LinkedList<>();
    /**
     * Materials whose shader requests drawInFront, recorded during render and consumed by
     * renderDIF at the end of the pass.
     */
    private List<DIFMaterial> difMaterials = new LinkedList<>();
    /**
     * Per-object draw records built by renderDIF. They are not sorted and are drawn in collection
     * order.
     */
    private List<DIFObject> difObjects = new LinkedList<>();
    /**
     * Times only the renderHPOPs stage, and the result is appended to the pooled-objects frame
     * profiler.
     */
    private TimeCounter counter = new TimeCounter();
    /**
     * Scratch 4x4 buffer for the inverse view matrix, reused across setAttributes calls instead of
     * allocating one per upload.
     */
    private float[] inverseMatrix = new float[16];
    /**
     * Holds materials marked for removal so compiledShaders is not modified while its entry set is
     * being iterated.
     */
    private List<Material> deletedMaterials = new LinkedList<>();
    /**
     * Single reusable result holder written by startMaterialShader. Callers must read shader,
     * mProgram and skipPass before the next call overwrites them.
     */
    private ShaderSearchOutput shaderSearchOutput = new ShaderSearchOutput();
    /**
     * False at the start of each pass. hpopRender sets it after forcing every cached shader to
     * upload its uniforms again before the first pooled draw.
     */
    private boolean resetBeforeHPOP = false;
    /**
     * Created lazily on the first getGizmoMaterial call and then returned on every later call.
     */
    private Material gizmoMaterial;

    /**
     * No per-world work is done here. All drawing for this pass happens in onCamera.
     */
    @Override
    public void onWorld(GraphicsEngine engine) {
    }

    @Override
    public void preCamera(GraphicsEngine engine, Camera camera) {

    }

    /**
     * The matrices and light renderer are passed through unchanged. lightRenderer may be null, in
     * which case every stage disables the embedded light uniforms.
     */
    public void onCamera(GraphicsEngine engine, Camera camera, float[] lastMatrixProjection, float[] lastViewMatrix, LightRenderer lightRenderer) {
        pass(engine, camera, lastMatrixProjection, lastViewMatrix, lightRenderer);
    }

    /**
     * The stages share the deferred lists and the per-frame flags, so their order matters.
     * checkShadersList must clear the lists before render refills them, and the transparent and
     * DIF stages can only draw what render recorded.
     */
    private void pass(GraphicsEngine engine, Camera renderingCamera, float[] lastMatrixProjection, float[] lastViewMatrix, LightRenderer lightRenderer) {
        checkShadersList(engine);
        render(engine, lastMatrixProjection, lastViewMatrix, renderingCamera, lightRenderer);
        // Shaders may switch blending through changeBlend, so normal blending is restored after
        // each stage. Without this, the next stage would inherit the previous stage's blend mode.
        renderingCamera.geometryFBO.setNormalBlend();
        // Only the pooled-object stage falls between start and finish, so the profiler entry
        // excludes the opaque, transparent and DIF work.
        counter.start();
        renderHPOPs(engine, lastMatrixProjection, lastViewMatrix, renderingCamera, lightRenderer);
        renderingCamera.geometryFBO.setNormalBlend();
        counter.finish();
        Profiller.frameTimes.GRAPHICS_ENGINE_POOLOBJECTS.appendTime(counter.getTime());
        // Runs after the opaque and pooled geometry so that blended objects are composited over a
        // depth buffer that is already filled.
        renderTransparents(engine, lastMatrixProjection, lastViewMatrix, renderingCamera, lightRenderer);
        renderingCamera.geometryFBO.setNormalBlend();
        // Runs last because renderDIF clears depth before each object, which would discard depth
        // information that earlier stages still need.
        renderDIF(engine, lastMatrixProjection, lastViewMatrix, renderingCamera, lightRenderer);
        renderingCamera.geometryFBO.setNormalBlend();
    }

    /**
     * Keeps a compiled entry only while its material can still be reached through a live weak
     * reference in materialManager.materials and still has no materialShader of its own. Every
     * other entry has its shader destroyed and is removed. The check scans all managed materials
     * for each cached entry, so the cost grows with cached count times managed count.
     */
    private void checkShadersList(GraphicsEngine engine){
        // The deferred lists are rebuilt from scratch on every pass. Entries left over from an
        // earlier camera or frame would otherwise be drawn again.
        transparentObjects.clear();
        transparentMaterials.clear();
        difMaterials.clear();
        difObjects.clear();
        for(Map.Entry<Material, CompiledMatShader> entry: compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader shader = entry.getValue();
            // Clearing this flag makes the first use of each shader in this pass upload its camera
            // and material uniforms again.
            if(shader != null){
                shader.attributesSetedThisFrame = false;
            }
            boolean result = false;
            // tryGet is used by index rather than an iterator, and null results are skipped. A
            // material that has gained its own materialShader does not count as a match, so its
            // cached entry is dropped.
            for (int j = 0; j < engine.materialManager.materials.size(); j++) {
                MaterialReference link = ListTryGet.tryGet(j, engine.materialManager.materials);
                if(link != null){
                    if(link.weakTest()){
                        Material m = link.weakMaterial.get();
                        if(m != null){
                            if(m.materialShader == null){
                                if(m == material) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Example: a material that was garbage collected makes weakTest fail, so result stays
            // false and its program is destroyed here.
            if(!result){
                if(shader != null) {
                    if(shader.shaderV2 != null) {
                        shader.shaderV2.destroy();
                    }
                }
                deletedMaterials.add(material);
            }
        }
        // Removal is deferred to this point because removing from a HashMap while iterating its
        // entry set throws ConcurrentModificationException.
        for(Material m: deletedMaterials){
            compiledShaders.remove(m);
        }
        deletedMaterials.clear();
        // Allows hpopRender to force one uniform refresh again in this pass.
        resetBeforeHPOP = false;
    }

    /**
     * Does the same flag reset as checkShadersList but removes nothing. hpopRender calls it once
     * per pass so that pooled draws re-send uniforms even for shaders already used by render.
     */
    private void resetAttributesSettedFrame(){
        for(Map.Entry<Material, CompiledMatShader> entry: compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader shader = entry.getValue();
            if(shader != null){
                shader.attributesSetedThisFrame = false;
            }
        }
    }

    /**
     * Draws every managed material that has no materialShader of its own. For each of the
     * material's vertices, it draws the model renderers and skinned renderers that use that exact
     * vertex, and then draws the material's baked vertex if it has one. The shader is started
     * lazily at the first drawable renderer, so a material whose renderers are all culled never
     * binds its program, and is never recorded as transparent or draw-in-front either.
     */
    private void render(GraphicsEngine engine, float[] lastMatrixProjection, float[] lastViewMatrix, Camera renderingCamera, LightRenderer lightRenderer) {
        // The label lets a skipPass result abandon the whole material from inside the nested
        // renderer loops.
        modelLink: for (int i = 0; i < engine.materialManager.materials.size(); i++) {
            MaterialReference link = ListTryGet.tryGet(i, engine.materialManager.materials);
            if(link == null){
                continue;
            }
            if(!link.weakTest()){
                continue;
            }
            Material material = link.weakMaterial.get();
            if(material == null){
                continue;
            }
            // Materials with their own materialShader are not drawn by this pass.
            if(material.materialShader != null){
                continue;
            }
            // && binds tighter than ||. The material is skipped when it has no model renderers and
            // no skinned renderers, or when it has no vertices and no renderable bake.
            if(material.getModelRenderesLink().isEmpty() && material.getSkinnedmodelRenderesLink().isEmpty() || (material.getVertexes().isEmpty() && !material.hasRenderableBake())){
                continue;
            }
            // These stay unset until startMaterialShader runs. anySetted records that it has run
            // for this material, so the program is bound and uniforms are sent at most once per
            // material.
            ShaderV2 finalShader = null;
            int finalMProgram = 0;
            boolean anySetted = false;
            // An empty vertex map falls straight through to the bake check below.
            if(!material.getVertexes().isEmpty()) {
                for (Map.Entry<Vertex, Vertex> entry : material.getVertexes().entrySet()) {
                    Vertex currentVertex = entry.getValue();
                    if (currentVertex == null) {
                        continue;
                    }
                    if (currentVertex.isGarbage()) {
                        continue;
                    }
                    // setted tracks whether currentVertex's buffers are currently attached.
                    // Consecutive static renderers that share the vertex reuse a single attach.
                    boolean setted = false;
                    VertexAttach vattach = null;
                    SkeletonAttach sattach = null;
                    // Each renderer is matched to the current vertex, so a renderer is drawn only
                    // in the iteration for its own vertex.
                    for (Map.Entry<ModelLinkReference, ModelLinkReference> entry2 : material.getModelRenderesLink().entrySet()) {
                        ModelLinkReference linkR = entry2.getKey();
                        if(linkR == null){
                            continue;
                        }
                        if(!linkR.weakTest()){
                            continue;
                        }
                        ModelRenderer mr = linkR.get();
                        if (mr == null) {
                            continue;
                        }
                        if (!mr.allowRender) {
                            continue;
                        }
                        Vertex v = mr.getVertex();
                        if (v == null) {
                            continue;
                        }
                        // Matching is by reference, not equality. A renderer is drawn only with
                        // the exact Vertex instance it holds.
                        if (v != currentVertex) {
                            continue;
                        }
                        if(mr.skeleton == null) {
                            boolean flag = false;
                            // The culling test uses the length of the global scale as the object's
                            // size. A renderer without a gameObject, or with
                            // disableGraphicsFovTesting set, is always drawn.
                            if(mr.gameObject != null && !mr.disableGraphicsFovTesting) {
                                if(isOnRect(currentVertex, mr.gameObject.transform.getGlobalScale().lengthF(), mr.gameObject.transform.getGlobalPosition(), renderingCamera)){
                                    flag = true;
                                }
                            } else {
                                flag = true;
                            }
                            if (flag) {
                                // The first drawable renderer starts the material's shader. Later
                                // renderers of any vertex of the same material reuse finalShader
                                // and finalMProgram.
                                if (!anySetted) {
                                    anySetted = true;
                                    startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, lastMatrixProjection, lastViewMatrix, renderingCamera);
                                    // skipPass means there is no color pass, or the material was
                                    // diverted to the transparent or DIF list. Either way, the
                                    // remaining vertices and renderers of this material are not
                                    // drawn here.
                                    if (shaderSearchOutput.skipPass) {
                                        continue modelLink;
                                    }
                                    finalShader = shaderSearchOutput.shader;
                                    finalMProgram = shaderSearchOutput.mProgram;
                                    // A shader-requested blend mode overrides the default.
                                    // Otherwise normal blending is set so that a mode left by a
                                    // previous material does not carry over.
                                    if (finalShader.getRequests().changeBlend != null) {
                                        finalShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                                    } else {
                                        renderingCamera.geometryFBO.setNormalBlend();
                                    }
                                }
                                // The empty skeleton attributes are attached together with the
                                // vertex, which gives static meshes a neutral skeleton input.
                                if (!setted) {
                                    setted = true;
                                    vattach = engine.attachVertexAttributes(currentVertex, finalMProgram, finalShader, false);
                                    sattach = engine.attachEmptySkeletonAttributes(finalMProgram);
                                }
                                // Only the per-renderer matrix and the fill mode change between
                                // draws that share an attach.
                                engine.renderModel(finalMProgram, mr.renderMatrix, currentVertex, finalShader, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal);
                            }
                        } else {
                            if (!anySetted) {
                                anySetted = true;
                                startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, lastMatrixProjection, lastViewMatrix, renderingCamera);
                                if (shaderSearchOutput.skipPass) {
                                    continue modelLink;
                                }
                                finalShader = shaderSearchOutput.shader;
                                finalMProgram = shaderSearchOutput.mProgram;
                                if (finalShader.getRequests().changeBlend != null) {
                                    finalShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                                } else {
                                    renderingCamera.geometryFBO.setNormalBlend();
                                }
                            }
                            // renderModifiedVertex is not given the vertex attach held here, so
                            // any static attach is released first. setted is cleared, so the next
                            // static renderer of this vertex attaches again.
                            if(setted){
                                setted = false;
                                if(vattach != null) {
                                    engine.dettachVertexAttributes(vattach);
                                }
                                if(sattach != null){
                                    engine.dettachSkeletonAttributes(sattach, finalMProgram);
                                }
                                engine.vboController.unbindVAO();
                                engine.vioController.unbindVIO();
                            }
                            engine.renderModifiedVertex(finalShader, finalMProgram, mr);
                        }
                    }
                    // Skinned renderers of the same vertex are drawn after the model renderers.
                    // They reuse the vertex attach if one is still active, and only the skin data
                    // is attached per renderer.
                    for (Map.Entry<SkinnedLinkReference, SkinnedLinkReference> entry2 : material.getSkinnedmodelRenderesLink().entrySet()) {
                        SkinnedLinkReference linkR = entry2.getKey();
                        if(linkR == null){
                            continue;
                        }
                        if(!linkR.weakTest()){
                            continue;
                        }
                        SkinnedModelRenderer mr = linkR.get();
                        if (mr == null) {
                            continue;
                        }
                        if (!mr.allowRender) {
                            continue;
                        }
                        Vertex v = mr.getVertex();
                        if (v == null) {
                            continue;
                        }
                        if (v != currentVertex) {
                            continue;
                        }
                        if (!anySetted) {
                            anySetted = true;
                            startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, lastMatrixProjection, lastViewMatrix, renderingCamera);
                            if (shaderSearchOutput.skipPass) {
                                continue modelLink;
                            }
                            finalShader = shaderSearchOutput.shader;
                            finalMProgram = shaderSearchOutput.mProgram;
                            if (finalShader.getRequests().changeBlend != null) {
                                finalShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                            } else {
                                renderingCamera.geometryFBO.setNormalBlend();
                            }
                        }
                        // A skinned renderer is drawn only when the skin attach exists and has
                        // enableAnimation set. Otherwise it is skipped for this pass.
                        SkinAttach attach = engine.attachSkinAttributes(mr, finalMProgram);
                        if(attach != null && attach.enableAnimation) {
                            if (!setted) {
                                setted = true;
                                vattach = engine.attachVertexAttributes(currentVertex, finalMProgram, finalShader, false);
                            }
                            // Skinned draws always use normal fill. The wireFrame flag is not read
                            // for skinned renderers.
                            engine.renderModel(finalMProgram, mr.renderMatrix, currentVertex, finalShader, GraphicsEngine.PolygonFillMode.Normal);
                            // Skin data is released right after each draw, and the skeleton
                            // attribute is set to 0, so the next renderer does not inherit this
                            // one's bones.
                            engine.dettachSkinAttributes(attach, finalMProgram);
                            engine.setSkeletonAttribute(finalMProgram, 0);
                        }
                    }
                    // Releases whatever attach is still active before moving to the next vertex,
                    // because its buffers differ.
                    if (setted) {
                        setted = false;
                        if (vattach != null) {
                            engine.dettachVertexAttributes(vattach);
                        }
                        if (sattach != null) {
                            engine.dettachSkeletonAttributes(sattach, finalMProgram);
                        }
                        engine.vboController.unbindVAO();
                        engine.vioController.unbindVIO();
                    }
                }
            }
            // The baked vertex is drawn even when every renderer was culled. In that case the
            // shader is started here.
            if(material.hasRenderableBake()) {
                if(!anySetted){
                    startMaterialShader(shaderSearchOutput, material, engine, lightRenderer, lastMatrixProjection, lastViewMatrix, renderingCamera);
                    // Plain continue is enough here because this is already the outer material
                    // loop.
                    if (shaderSearchOutput.skipPass) {
                        continue;
                    }
                    finalShader = shaderSearchOutput.shader;
                    finalMProgram = shaderSearchOutput.mProgram;
                    if (finalShader.getRequests().changeBlend != null) {
                        finalShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                    } else {
                        renderingCamera.geometryFBO.setNormalBlend();
                    }
                }
                // The bake supplies its own vertex and matrix, so no per-renderer data is
                // involved.
                engine.renderSimpleVertex(finalShader, finalMProgram, material.materialBaker.bakedVertex, material.materialBaker.getMatrix(), GraphicsEngine.PolygonFillMode.Normal);
            }
        }
    }

    /**
     * Collects the model renderers of each recorded orderByZ material, sorts them back to front,
     * and draws each with its own uniform and blend setup. Only model renderers are visited.
     * Skinned renderers and baked vertices of these materials are not collected here.
     */
    private void renderTransparents(GraphicsEngine engine, float[] lastMatrixProjection, float[] lastViewMatrix, Camera renderingCamera, LightRenderer lightRenderer) {
        // Uses index access with a guarded get, so a failing lookup yields null and that slot is
        // skipped.
        for(int i = 0; i < transparentMaterials.size(); i++){
            TransparentMaterial tm = null;
            try {
                tm = transparentMaterials.get(i);
            } catch (Exception ignored){}
            if(tm != null){
                Material material = tm.material;
                // A material with no model renderers contributes nothing.
                if(material != null && material.getModelRenderesLink().size() > 0){
                    try {
                        for(Map.Entry<ModelLinkReference, ModelLinkReference> en: material.getModelRenderesLink().entrySet()){
                            ModelLinkReference linkRef = en.getKey();
                            if(linkRef == null){
                                continue;
                            }
                            if(!linkRef.weakTest()){
                                continue;
                            }
                            ModelRenderer mr = linkRef.get();
                            if(mr != null) {
                                if (mr.allowRender) {
                                    Vertex vertex = mr.getVertex();
                                    if (vertex != null) {
                                        if(mr.gameObject != null) {
                                            Vector3 gp = mr.gameObject.transform.getGlobalPosition();
                                            // The distance is negated so that the ascending sort
                                            // below puts farther objects first.
                                            float distance = -renderingCamera.gameObject.transform.getGlobalPosition().sqrtDistance(gp);
                                            if(mr.skeleton == null) {
                                                // Static meshes are culled with the same
                                                // size-from-scale test used in render. Skeleton
                                                // meshes are always collected.
                                                if(isOnRect(vertex, mr.gameObject.transform.getGlobalScale().lengthF(), mr.gameObject.transform.getGlobalPosition(), renderingCamera)) {
                                                    transparentObjects.add(new TransparentObject(material, vertex, mr.renderMatrix, tm.shaderV2, distance, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                }
                                            } else {
                                                // Skeleton renderers are recorded with the renderer
                                                // itself, so they are drawn later through
                                                // renderModifiedVertex.
                                                transparentObjects.add(new TransparentObject(material, mr, mr.renderMatrix, tm.shaderV2, distance, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                            }
                                        } else {
                                            if(mr.skeleton == null) {
                                                // Objects without a gameObject get the positive
                                                // value 55555. Real entries carry a negated
                                                // distance, which is zero or less, so these objects
                                                // sort after all of them and are drawn last.
                                                transparentObjects.add(new TransparentObject(material, vertex, mr.renderMatrix, tm.shaderV2, 55555, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                            } else {
                                                transparentObjects.add(new TransparentObject(material, mr, mr.renderMatrix, tm.shaderV2, 55555, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // An exception while walking one material's renderers stops collection for
                        // all remaining materials, and the objects already gathered are still
                        // drawn.
                        break;
                    }
                }
            }
        }
        try {
            // Ascending on negated distance. Example: objects at distances 4 and 9 hold -4 and -9,
            // so the one at 9 is drawn first. A null element compares as 0. A sort failure is
            // ignored and leaves collection order.
            Collections.sort(transparentObjects, (o1, o2) -> Float.compare(o1 != null ? o1.distance : 0, o2 != null ? o2.distance : 0));
        } catch (Exception ignored){
        }
        // The objects have no per-frame flag, so uniforms are set for every object. The MatGECache
        // inside setAttributes still skips unchanged matrices, fog and ambient values.
        for(TransparentObject to: transparentObjects){
            Material material = to.material;
            if(material != null) {
                ShaderV2 baseShader = to.shaderV2;
                // The program is taken from the shader recorded at collection time, which is the
                // cached clone for this material.
                int finalMProgram = baseShader.getProgram();
                OGLES.glUseProgram(finalMProgram);
                CompiledMatShader shader = compiledShaders.get(material);
                // The compiled entry supplies the caches. Without it the object cannot be set up
                // and is skipped.
                if(shader == null){
                    System.out.println("ColorRenderer: fatal error: compiledShader = null");
                    continue;
                }
                // Texture units start at 0 for each object. The returned count tells the light
                // renderer where its own samplers may start.
                int SHANDER_TEXTURE_QUANTITY = setAttributes(renderingCamera.gameObject.transform.getGlobalPosition(), engine, lastMatrixProjection, lastViewMatrix, finalMProgram, baseShader, 0, material, shader.matGECache, renderingCamera);
                // The light cache belongs to a single LightRenderer. Switching renderers or having
                // none resets it so that stale light values are not assumed to be already sent.
                if(lightRenderer != null) {
                    if(shader.lightRenderer == null || shader.lightRenderer != lightRenderer) {
                        shader.lightCache.reset();
                        shader.lightRenderer = lightRenderer;
                    }
                    lightRenderer.setEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material, shader.lightCache);
                } else {
                    shader.lightRenderer = null;
                    shader.lightCache.reset();
                    LightRenderer.disableEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material);
                }
                // Each object sets its blend mode, and the mode is restored to normal after the
                // draw.
                if (baseShader.getRequests().changeBlend != null) {
                    baseShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                } else {
                    renderingCamera.geometryFBO.setNormalBlend();
                }
                // A non-null vertex is drawn with its own attach and detach around a single draw,
                // because consecutive objects may use different meshes.
                if(to.vertex != null) {
                    VertexAttach vattach = engine.attachVertexAttributes(to.vertex, finalMProgram, baseShader, false);
                    SkeletonAttach sattach = engine.attachEmptySkeletonAttributes(finalMProgram);
                    engine.renderModel(finalMProgram, to.matrix, to.vertex, baseShader, to.polygonFillMode);
                    if (vattach != null) {
                        engine.dettachVertexAttributes(vattach);
                    }
                    if (sattach != null) {
                        engine.dettachSkeletonAttributes(sattach, finalMProgram);
                    }
                    engine.vboController.unbindVAO();
                    engine.vioController.unbindVIO();
                }
                // A non-null modified renderer is drawn through renderModifiedVertex, which
                // manages its own buffers.
                if(to.modifiedModelRenderer != null) {
                    engine.renderModifiedVertex(baseShader, finalMProgram, to.modifiedModelRenderer);
                }
                renderingCamera.geometryFBO.setNormalBlend();
            }
        }
    }

    /**
     * Resolves the material's color-pass shader into its cached compiled clone and writes the
     * result to output. The uniforms are uploaded only the first time that shader is used in the
     * pass. Materials that request drawInFront or orderByZ are recorded for the later stages and
     * reported as skipPass.
     */
    private void startMaterialShader(ShaderSearchOutput output, Material material, GraphicsEngine engine, LightRenderer lightRenderer, float[] lastMatrixProjection, float[] lastViewMatrix, Camera renderingCamera){
        ShaderV3 matShader = material.getShader(engine.shaderManager);
        // A missing ShaderV3 or color pass makes the caller skip the material.
        if(matShader == null || matShader.getColorPass() == null){
            output.skipPass = true;
            return;
        }
        ShaderV2 matSMS = matShader.getColorPass();
        // Cached entries are matched by shader name. Example: switching a material from one shader
        // to another with a different name destroys the old compiled entry and builds a fresh
        // clone.
        CompiledMatShader shader = compiledShaders.get(material);
        if(shader != null){
            if(!shader.shaderV2.name.equals(matSMS.name)){
                shader.destroy();
                shader = null;
            }
        }
        // The color pass is cloned, so each material owns a separate program instance and separate
        // cached uniform state.
        if(shader == null){
            shader = new CompiledMatShader(matSMS.clone());
            compiledShaders.put(material, shader);
        }
        ShaderV2 baseShader = shader.shaderV2;
        // Such materials are drawn later by renderDIF / renderTransparents
        if(baseShader.getRequests().drawInFront){
            difMaterials.add(new DIFMaterial(material, baseShader));
            output.skipPass = true;
            return;
        } else if(baseShader.getRequests().orderByZ){
            transparentMaterials.add(new TransparentMaterial(material, baseShader));
            output.skipPass = true;
            return;
        }
        // The program is bound before any uniform upload, because glUniform calls apply to the
        // current program.
        int finalMProgram = baseShader.getProgram();
        OGLES.glUseProgram(finalMProgram);
        // Ensures that materials started again later in the same pass do not re-send camera, fog
        // and light uniforms.
        if(!shader.attributesSetedThisFrame) {
            shader.attributesSetedThisFrame = true;
            int SHANDER_TEXTURE_QUANTITY = setAttributes(renderingCamera.gameObject.transform.getGlobalPosition(), engine, lastMatrixProjection, lastViewMatrix, finalMProgram, baseShader, 0, material, shader.matGECache, renderingCamera);
            if (lightRenderer != null) {
                if (shader.lightRenderer == null || shader.lightRenderer != lightRenderer) {
                    shader.lightCache.reset();
                    shader.lightRenderer = lightRenderer;
                }
                lightRenderer.setEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material, shader.lightCache);
            } else {
                shader.lightRenderer = null;
                shader.lightCache.reset();
                LightRenderer.disableEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material);
            }
        }
        // Callers read these fields only when skipPass is false.
        output.shader = baseShader;
        output.mProgram = finalMProgram;
        output.skipPass = false;
    }

    /**
     * Collects the model renderers of each recorded drawInFront material, then draws them one by
     * one with the depth buffer cleared before each, so each object appears over everything drawn
     * before it. Only model renderers are visited.
     */
    private void renderDIF(GraphicsEngine engine, float[] lastMatrixProjection, float[] lastViewMatrix, Camera renderingCamera, LightRenderer lightRenderer) {
        for(int i = 0; i < difMaterials.size(); i++){
            DIFMaterial dm = null;
            try {
                dm = difMaterials.get(i);
            } catch (Exception ignored){}
            if(dm != null){
                Material material = dm.material;
                // A material with no model renderers contributes nothing.
                if(material != null && material.getModelRenderesLink().size() > 0){
                    try {
                        for(Map.Entry<ModelLinkReference, ModelLinkReference> en: material.getModelRenderesLink().entrySet()){
                            ModelLinkReference linkRef = en.getKey();
                            if(linkRef == null){
                                continue;
                            }
                            if(!linkRef.weakTest()){
                                continue;
                            }
                            ModelRenderer mr = linkRef.get();
                            if(mr != null) {
                                if (mr.allowRender) {
                                    Vertex vertex = mr.getVertex();
                                    if (vertex != null) {
                                        if(mr.skeleton == null) {
                                            // Static meshes are culled only when they have a
                                            // gameObject. Meshes without one, and skeleton meshes,
                                            // are always collected.
                                            if(mr.gameObject != null) {
                                                if (isOnRect(vertex, mr.gameObject.transform.getGlobalScale().lengthF(), mr.gameObject.transform.getGlobalPosition(), renderingCamera)) {
                                                    difObjects.add(new DIFObject(material, vertex, mr.renderMatrix, dm.shaderV2, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                                }
                                            } else {
                                                difObjects.add(new DIFObject(material, vertex, mr.renderMatrix, dm.shaderV2, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                            }
                                        } else {
                                            // Skeleton renderers keep the renderer so they can be
                                            // drawn through renderModifiedVertex.
                                            difObjects.add(new DIFObject(material, mr, mr.renderMatrix, dm.shaderV2, mr.wireFrame ? GraphicsEngine.PolygonFillMode.WireFrame : GraphicsEngine.PolygonFillMode.Normal));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        // Uses collection order with no sorting. A failing get is printed and that slot is
        // skipped.
        for(int i = 0; i < difObjects.size(); i++){
            DIFObject klk = null;
            try {
                klk = difObjects.get(i);
            } catch (Exception e){
                e.printStackTrace();
            }
            if(klk != null){
                Material material = klk.material;
                if(material != null) {
                    ShaderV2 baseShader = klk.shaderV2;
                    int finalMProgram = baseShader.getProgram();
                    OGLES.glUseProgram(finalMProgram);
                    CompiledMatShader shader = compiledShaders.get(material);
                    if(shader == null){
                        System.out.println("ColorRenderer: fatal error: compiledShader = null");
                        continue;
                    }
                    int SHANDER_TEXTURE_QUANTITY = setAttributes(renderingCamera.gameObject.transform.getGlobalPosition(), engine, lastMatrixProjection, lastViewMatrix, finalMProgram, baseShader, 0, material, shader.matGECache, renderingCamera);
                    if(lightRenderer != null) {
                        if(shader.lightRenderer == null || shader.lightRenderer != lightRenderer) {
                            shader.lightCache.reset();
                            shader.lightRenderer = lightRenderer;
                        }
                        lightRenderer.setEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material, shader.lightCache);
                    } else {
                        shader.lightRenderer = null;
                        shader.lightCache.reset();
                        LightRenderer.disableEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material);
                    }
                    if (baseShader.getRequests().changeBlend != null) {
                        baseShader.getRequests().changeBlend.SetBlendMode(MainCore.pageToMainListener.getContext());
                    } else {
                        renderingCamera.geometryFBO.setNormalBlend();
                    }
                    // Clearing depth here lets this object pass the depth test against all earlier
                    // geometry, including previous DIF objects. Depth still works within the
                    // object itself.
                    OGLES.glClear(OGLES.GL_DEPTH_BUFFER_BIT);
                    if(klk.vertex != null) {
                        VertexAttach vattach = engine.attachVertexAttributes(klk.vertex, finalMProgram, baseShader, false);
                        SkeletonAttach sattach = engine.attachEmptySkeletonAttributes(finalMProgram);
                        engine.renderModel(finalMProgram, klk.matrix, klk.vertex, baseShader, klk.polygonFillMode);
                        if (vattach != null) {
                            engine.dettachVertexAttributes(vattach);
                        }
                        if (sattach != null) {
                            engine.dettachSkeletonAttributes(sattach, finalMProgram);
                        }
                        engine.vboController.unbindVAO();
                        engine.vioController.unbindVIO();
                    }
                    if(klk.modifiedModelRenderer != null) {
                        engine.renderModifiedVertex(baseShader, finalMProgram, klk.modifiedModelRenderer);
                    }
                    renderingCamera.geometryFBO.setNormalBlend();
                }
            }
        }
    }

    /**
     * HPOPs with no instances are skipped before any shader setup.
     */
    private void renderHPOPs(GraphicsEngine engine, float[] lastMatrixProjection, float[] lastViewMatrix, Camera renderingCamera, LightRenderer lightRenderer){
        for(HPOP hpop: engine.hpopList) {
            if(hpop.getHpos().isEmpty()){
                continue;
            }
            hpopRender(hpop, engine, renderingCamera, lastMatrixProjection, lastViewMatrix, lightRenderer);
        }
    }

    /**
     * Draws every instance of one HPOP with a single mesh, material and program. Buffers are
     * attached once, and only the per-instance matrix changes between draws. Instances can be
     * culled by an optional view-cone test and by a maximum distance.
     */
    private void hpopRender(HPOP hpop, GraphicsEngine engine, Camera renderingCamera, float[] lastMatrixProjection, float[] lastViewMatrix, LightRenderer lightRenderer){
        if(hpop.getMeshRenderer() == null) return;

        // On the first HPOP of a pass, every cached shader's flag is cleared, so the first pooled
        // draw per material re-sends its uniforms even if render already sent them in this pass.
        if(!resetBeforeHPOP) {
            resetAttributesSettedFrame();
            resetBeforeHPOP = true;
        }

        Material material = hpop.getMeshRenderer().material;
        Vertex vertex = hpop.getMeshRenderer().getVertex();

        if(material == null){
            return;
        }

        if(vertex == null){
            return;
        }

        // Pending material changes are applied before the shader is looked up, so the lookup sees
        // the material's current shader.
        material.makeScheduledChanges(Core.engine);
        ShaderV3 matShader = material.getShader(engine.shaderManager);
        if(matShader == null || matShader.getColorPass() == null){
            return;
        }
        ShaderV2 matSMS = matShader.getColorPass();
        // Same name check as startMaterialShader. On a mismatch, the old program is destroyed and
        // a new clone is cached.
        CompiledMatShader shader = compiledShaders.get(material);
        if(shader != null){
            if(!shader.shaderV2.name.equals(matSMS.name)){
                shader.shaderV2.destroy();
                shader = null;
            }
        }
        if(shader == null){
            shader = new CompiledMatShader(matSMS.clone());
            compiledShaders.put(material, shader);
        }
        ShaderV2 baseShader = shader.shaderV2;
        int finalMProgram = baseShader.getProgram();
        OGLES.glUseProgram(finalMProgram);
        // The uniforms are sent once per material per pass, shared by all instances of HPOPs that
        // use this material.
        if(!shader.attributesSetedThisFrame) {
            shader.attributesSetedThisFrame = true;
            int SHANDER_TEXTURE_QUANTITY = setAttributes(renderingCamera.gameObject.transform.getGlobalPosition(), engine, lastMatrixProjection, lastViewMatrix, finalMProgram, baseShader, 0, material, shader.matGECache, renderingCamera);
            if (lightRenderer != null) {
                if (shader.lightRenderer == null || shader.lightRenderer != lightRenderer) {
                    shader.lightCache.reset();
                    shader.lightRenderer = lightRenderer;
                }
                lightRenderer.setEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material, shader.lightCache);
            } else {
                shader.lightRenderer = null;
                shader.lightCache.reset();
                LightRenderer.disableEmbedLightAttributes(engine, finalMProgram, baseShader, SHANDER_TEXTURE_QUANTITY, material);
            }
        }
        // One attach serves every instance, because all instances share this vertex.
        VertexAttach mattach = engine.attachVertexAttributes(vertex, finalMProgram, baseShader, false);
        SkeletonAttach sattach = engine.attachEmptySkeletonAttributes(finalMProgram);
        Vector3 cameraFov = null, cameraPosition = null;
        // Fov culling is enabled and computed from the same flag. The camera forward vector is
        // fetched only when it is on; the position also when distances are calculated.
        boolean fovEnabled = hpop.isFovCulling(), calculateFov = hpop.isFovCulling(), calculateDistance = hpop.isCalculateDistance();
        if(fovEnabled && calculateFov) {
            cameraFov = renderingCamera.gameObject.transform.forward();
        }
        if(fovEnabled && calculateFov || calculateDistance) {
            cameraPosition = renderingCamera.gameObject.transform.getGlobalPosition();
        }
        // Both limits are squared, and v is compared against those squared values. Example: a
        // maxRenderDistance of 100 becomes 10000.
        float minimalDistance = hpop.getMinimalDistance() * hpop.getMinimalDistance();
        float maxDistance = hpop.maxRenderDistance * hpop.maxRenderDistance;
        // Without its own limit, the HPOP uses the camera's render distance, squared the same way.
        if(!hpop.enableMaxRenderDistance){
            maxDistance = renderingCamera.getRenderDistance() * renderingCamera.getRenderDistance();
        }
        // The index comes from getHpos, but the elements come from getHposNonCheck through a
        // guarded get, so a failing lookup skips that instance.
        for(int i = 0; i < hpop.getHpos().size(); i++) {
            // Counts every instance considered, whether or not it is drawn. The counter below
            // counts only instances that are drawn.
            Core.engine.tempPooledObjectCount++;
            HPO hpo = null;
            try {
                hpo = hpop.getHposNonCheck().get(i);
            } catch (Exception ignored){
            }
            if (hpo != null) {
                boolean allowRender = true;
                float v = 0;
                // When distances are not recalculated, the value stored on an earlier frame is
                // used for both the view-cone and the maximum-distance checks.
                if(calculateDistance && cameraPosition != null) {
                    v = hpo.getPosition().sqrtDistance(cameraPosition);
                    hpo.setLastFrameDistance(v);
                } else {
                    v = hpo.getLastFrameDistance();
                }
                if (fovEnabled) {
                    if (calculateFov && cameraFov != null) {
                        // Instances closer than the squared minimal distance bypass the view-cone
                        // test and are always allowed.
                        if (v >= minimalDistance) {
                            Vector3 sub = hpo.getPosition().remove(cameraPosition);
                            // The dot product of the normalized camera-to-instance direction with
                            // the camera's forward vector. Example: with a bias of 0.5, an
                            // instance straight ahead gives 1 and is drawn, while one at 90
                            // degrees gives 0 and is culled.
                            float d = sub.normalize().dotProduct(cameraFov);
                            allowRender = !(d < hpop.getFovcBias());
                        } else {
                            allowRender = true;
                        }
                    }
                }
                if (allowRender) {
                    // The maximum distance applies whether or not the view-cone test ran.
                    if(v < maxDistance) {
                        Core.engine.tempRenderedPooledObjectCount++;
                        engine.renderModel(finalMProgram, hpo.getMatrix(), vertex, baseShader, GraphicsEngine.PolygonFillMode.Normal);
                    }
                }
            }
        }
        // Releases the shared attach once, after all instances are drawn.
        if(mattach != null) {
            engine.dettachVertexAttributes(mattach);
        }
        if(sattach != null) {
            engine.dettachSkeletonAttributes(sattach, finalMProgram);
        }
        engine.vboController.unbindVAO();
        engine.vioController.unbindVIO();
    }

    /**
     * Uploads camera, fog, ambient and light-buffer uniforms that the shader requests, skipping
     * values that match the MatGECache copy of the last upload. It then lets the material add its
     * own uniforms. Texture units are handed out from SHANDER_TEXTURE_QUANTITY upward, and the
     * material's return value is returned to the caller.
     */
    private int setAttributes(Vector3 cameraGP, GraphicsEngine engine, float[] lastMatrixProjection, float[] lastViewMatrix, int finalMProgram, ShaderV2 baseShader, int SHANDER_TEXTURE_QUANTITY, Material material, MatGECache shader, Camera lastCamera){

        // The projection matrix is uploaded only when the shader requests it and the value differs
        // from the cached copy.
        if(baseShader.getRequests().projectionMatrix && !MatrixUtils.equals(shader.lastSentProjectionMatrix, lastMatrixProjection)) {
            int uPMatrixH = OGLES.glGetUniformLocation(finalMProgram, "u_PMatrix");
            // A null projection uploads a zero matrix and does not update the cache.
            if (lastMatrixProjection != null) {
                OGLES.glUniformMatrix4fv(uPMatrixH, 1, false, lastMatrixProjection, 0);
                MatrixUtils.copy(lastMatrixProjection, shader.lastSentProjectionMatrix);
            } else {
                OGLES.glUniformMatrix4fv(uPMatrixH, 1, false, new float[16], 0);
            }
        }

        if(baseShader.getRequests().viewMatrix && !MatrixUtils.equals(shader.lastSentViewMatrix, lastViewMatrix)) {
            int mvMatrixH = OGLES.glGetUniformLocation(finalMProgram, "u_VMatrix");
            if (lastViewMatrix != null) {
                OGLES.glUniformMatrix4fv(mvMatrixH, 1, false, lastViewMatrix, 0);
                MatrixUtils.copy(lastViewMatrix, shader.lastSentViewMatrix);
            } else {
                OGLES.glUniformMatrix4fv(mvMatrixH, 1, false, new float[16], 0);
            }
            // The inverse view matrix is sent when requested or when the program declares the
            // uniform, and only inside this block, so only when the view matrix was re-sent.
            int u_inverse_VMatrix = OGLES.glGetUniformLocation(finalMProgram, "u_inverse_VMatrix");
            if (baseShader.getRequests().inverseViewMatrix || u_inverse_VMatrix >= 0) {
                if (lastViewMatrix != null) {
                    // invertM writes into inverseMatrix. When lastViewMatrix is null, the buffer
                    // is uploaded as it stands.
                    Matrix.setIdentityM(inverseMatrix, 0);
                    Matrix.invertM(inverseMatrix, 0, lastViewMatrix, 0);
                }
                OGLES.glUniformMatrix4fv(u_inverse_VMatrix, 1, false, inverseMatrix, 0);
            }
        }

        // The fog color and the fog lengths are cached separately, so changing only the fog
        // distance does not re-send the color.
        if(baseShader.getRequests().fog) {
            //noinspection NumberEquality
            if(shader.lastSentFogColor != Core.worldController.loadedScene.getLigthSettings().fogColor.intColor){
                int ambientColor = OGLES.glGetUniformLocation(finalMProgram, "u_fogColor");
                OGLES.glUniform4f(ambientColor, Core.worldController.loadedScene.getLigthSettings().fogColor.getFRed(), Core.worldController.loadedScene.getLigthSettings().fogColor.getFGreen(), Core.worldController.loadedScene.getLigthSettings().fogColor.getFBlue(), Core.worldController.loadedScene.getLigthSettings().fogColor.getFAlpha());
                shader.lastSentFogColor = Core.worldController.loadedScene.getLigthSettings().fogColor.intColor;
            }
            {
                float tFogStart = Core.worldController.loadedScene.getLigthSettings().getFogStart();
                float tFogEnd = Core.worldController.loadedScene.getLigthSettings().getFogEnd();
                LigthSettings.FogType tFogType = Core.worldController.loadedScene.getLigthSettings().getFogType();
                if(shader.lastSentFogStart != tFogStart || shader.lastSentFogEnd != tFogEnd || shader.lastSentFogType != tFogType){
                    // The third component encodes the fog type: 0 for LinearSimple, and 1 for any
                    // other type.
                    int attribute = OGLES.glGetUniformLocation(finalMProgram, "u_fogLengths");
                    OGLES.glUniform3f(attribute, tFogStart, tFogEnd,
                            (tFogType == LigthSettings.FogType.LinearSimple) ? 0 : 1);
                    shader.lastSentFogStart = tFogStart;
                    shader.lastSentFogEnd = tFogEnd;
                    shader.lastSentFogType = tFogType;
                }
            }
        }

        //u_cameraPosition
        int u_cameraPosition = OGLES.glGetUniformLocation(finalMProgram, "u_cameraPosition");
        // Sent whenever the program declares the uniform, independent of the shader's request
        // flags, and not cached.
        if(u_cameraPosition >= 0){
            OGLES.glUniform3f(u_cameraPosition, cameraGP.x, cameraGP.y, cameraGP.z);
        }

        if(baseShader.getRequests().ambientColor) {
            if (shader.lastSentAmbientColor != Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor) {
                int ambientColor = OGLES.glGetUniformLocation(finalMProgram, "u_ambientColor");
                // Ambient alpha is always uploaded as 1, whatever the ambient color's alpha is.
                OGLES.glUniform4f(ambientColor, Core.worldController.loadedScene.getLigthSettings().ambientColor.getFRed(), Core.worldController.loadedScene.getLigthSettings().ambientColor.getFGreen(), Core.worldController.loadedScene.getLigthSettings().ambientColor.getFBlue(), 1);
                shader.lastSentAmbientColor = Core.worldController.loadedScene.getLigthSettings().ambientColor.intColor;
            }
        }

        // The light buffer is bound only when the camera's light framebuffer exists and its first
        // color texture is loaded. Otherwise no unit is consumed.
        if(baseShader.getRequests().lightBuffer){
            if(lastCamera.lightFBO != null) {
                if(lastCamera.lightFBO.color != null) {
                    if(lastCamera.lightFBO.color[0].loadedInOpenGL) {
                        int attribute = OGLES.glGetUniformLocation(finalMProgram, "u_lightBuffer");
                        OGLES.glUniform1i(attribute, SHANDER_TEXTURE_QUANTITY);
                        // Uses the next free unit. Example: entering with 0 binds the light buffer
                        // to unit 0, and the material's textures start at unit 1.
                        OGLES.glActiveTexture(OGLES.GL_TEXTURE0 + SHANDER_TEXTURE_QUANTITY);
                        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, lastCamera.lightFBO.color[0].ID);
                        SHANDER_TEXTURE_QUANTITY++;

                        int attributek = OGLES.glGetUniformLocation(finalMProgram, "u_screenOptions");
                        // Packs the light framebuffer size and the engine's light divisor into one
                        // vec3.
                        OGLES.glUniform3f(attributek, lastCamera.lightFBO.width, lastCamera.lightFBO.height, engine.determineLightsDivisor());
                    }
                }
            }
        }

        // The material's uniform cache lives in the same MatGECache, so its entries follow the
        // compiled shader's lifetime.
        return material.setAttributes(engine, SHANDER_TEXTURE_QUANTITY, baseShader, finalMProgram, shader.materialEntriesCache);
    }

    /**
     * Returns one shared material per renderer instance. It is not saveable and uses the
     * SelfIlumin/Simple shader, identified by a fixed file marker.
     */
    public Material getGizmoMaterial() {
        if(gizmoMaterial == null){
            gizmoMaterial = new Material();
            gizmoMaterial.file = "@@GIZMOS@@";
            gizmoMaterial.saveable = false;
            gizmoMaterial.shaderName = "SelfIlumin/Simple";
        }
        return gizmoMaterial;
    }

    /**
     * Destroys every compiled shader and empties the cache, so a later pass rebuilds entries from
     * scratch.
     */
    public void destroy() {
        for(Map.Entry<Material, CompiledMatShader> entry: compiledShaders.entrySet()){
            Material material = entry.getKey();
            CompiledMatShader shader = entry.getValue();
            if(shader != null){
                shader.destroy();
            }
        }
        compiledShaders.clear();
        deletedMaterials.clear();
    }
}
