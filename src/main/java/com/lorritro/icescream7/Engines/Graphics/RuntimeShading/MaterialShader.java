/*
 * Wraps a user-compiled JAVARuntime.MaterialShader looked up by shaderName and drives it through
 * preRender, render and posRender, running each call through JavaJar.execute. Every entry point
 * first calls verifyClass, which either pushes this wrapper and the current material into the
 * bound instance or, while none is bound, starts a search through Core.jCompiller. preRender fills
 * the shared renderData that render and posRender pass on, so the calls belong in that order. The
 * OGLES wrapper and two Interface objects are built lazily and cached; only shaderName and
 * global_variables carry @Expose.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import JAVARuntime.Console;
import JAVARuntime.MSRenderData;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.Vertex;

import com.lorritro.icescream7.Core.Components.JCompiller.Interface;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Components.JCompiller.ShaderSearchListener;
import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MaterialShader {

    /**
     * transient keeps this and the other runtime-only fields below out of default Java and Gson
     * serialization; searchClass fills them again.
     */
    public transient Class classAddress;
    public String javaFileLocation;

    public MaterialShader(String shaderName, JAVARuntime.MaterialShader runtimeComponent, Class classAddress, ShaderToMaterialComunication shaderToMaterialComunication, String javaFileLocation) {
        this.shaderName = shaderName;
        this.runtimeComponent = runtimeComponent;
        this.classAddress = classAddress;
        this.shaderToMaterialComunication = shaderToMaterialComunication;
        this.javaFileLocation = javaFileLocation;
    }


    /**
     * Leaves shaderToMaterialComunication null, so verifyClass cannot set a material and the
     * resulting exception is ignored there.
     */
    public MaterialShader(String shaderName, JAVARuntime.MaterialShader runtimeComponent, Class classAddress, String javaFileLocation) {
        this.shaderName = shaderName;
        this.runtimeComponent = runtimeComponent;
        this.classAddress = classAddress;
        this.javaFileLocation = javaFileLocation;
    }

    private MSRenderData renderData = new MSRenderData();
    public void preRender(List vertexList, List modelRenderersList, List skinnedModelRenderersList, List lights, Vertex materialBake, float[] bakeMatrix){
        verifyClass();
        if(runtimeComponent != null) {
            // Recreated if null so the assignments below never write into a null renderData.
            if(renderData == null) renderData = new MSRenderData();

            renderData.vertexList = vertexList;
            renderData.modelRenderersList = modelRenderersList;
            renderData.skinnedModelRenderersList = skinnedModelRenderersList;
            renderData.lightsList = lights;
            renderData.materialBake = materialBake;
            renderData.bakeMatrix = bakeMatrix;

            // The first call runs start() instead of preRender()
            if(!startCalled){
                // startCalled is set after execute returns, so the runtime's own preRender first
                // runs on the second call.
                JavaJar.execute(getStartInterface());
                startCalled = true;
            } else {
                JavaJar.execute(new Interface() {
                    @Override
                    public void run() {
                        runtimeComponent.preRender(getOGLES(), renderData);
                    }
                });
            }
        } else {
            Core.console.LogError("Shader " + shaderName + " not found");
        }
    }

    public void render(Camera camera){
        verifyClass();
        // The camera is converted before the null check, so camera must be non-null even when no
        // shader is bound.
        JAVARuntime.Camera renderCamera = camera.toJAVARuntime();
        if(runtimeComponent != null){
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeComponent.render(getOGLES(), renderCamera, renderData);
                }
            });
        } else {
            Core.console.LogError("Shader " + shaderName + " not found");
        }

        // Released after the runtime render whether or not a shader was found; getOGLES yields
        // null without a bound component, so nothing is released then.
        OGLES ogles1 = getOGLES();
        if(ogles1 != null) ogles1.releaseShader();
    }

    public void posRender(){
        verifyClass();
        if(runtimeComponent != null){
            JavaJar.execute(getPosRenderInterface());
        } else {
            Core.console.LogError("Shader " + shaderName + " not found");
        }
    }

    public @Expose List<Variable> global_variables = null;
    public @Expose String shaderName;

    private transient JAVARuntime.MaterialShader runtimeComponent;
    private transient String errorText;
    private boolean startCalled;

    private ShaderToMaterialComunication shaderToMaterialComunication;

    /**
     * Runs on every call, relinking the back-reference and pushing the current material so
     * material changes reach the runtime instance; any exception is ignored. Callers recheck
     * runtimeComponent afterwards, so a search that binds before returning lets the same call
     * proceed.
     */
    private void verifyClass(){
        if(runtimeComponent != null){
            try{
                runtimeComponent.materialShader = this;
                runtimeComponent.setMaterial(shaderToMaterialComunication.getMaterial().toJAVARuntime());
            } catch (Exception e){}
        } else searchClass();
    }

    private transient Interface startInterface;
    /**
     * Built once and reused; preRender and render create a fresh Interface on each call instead.
     */
    public Interface getStartInterface(){
        if(startInterface == null){
            startInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.start();
                }
            };
        }
        return startInterface;
    }

    private transient Interface posRenderInterface;
    /**
     * The cached Interface reads renderData and getOGLES() when it runs, so it always uses their
     * current values.
     */
    public Interface getPosRenderInterface(){
        if(posRenderInterface == null){
            posRenderInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.posRender(getOGLES(), renderData);
                }
            };
        }
        return posRenderInterface;
    }

    private transient OGLES ogles;
    /**
     * Cached only once non-null. The instance follows the runtime's minimal OGL version, compared
     * exactly with 3.0f and 2.0f. A 3.0 requirement on a GL2 setting, any other version, or no
     * bound component leaves ogles null, so the check repeats and the GL2 message is logged on
     * each call.
     */
    public OGLES getOGLES(){
        if(ogles == null){
            if(runtimeComponent != null){
                if(runtimeComponent.getMinimalSupportedOGL() == 3.0f){
                    if(Core.settingsController.engine.oglVersion == Engine.OGLVersion.GL3){
                        ogles = new OGLES3(Core.engine.graphicsEngine);
                    } else if(Core.settingsController.engine.oglVersion == Engine.OGLVersion.GL2){
                        ogles = null;
                        Console.log("Material shader (" + classAddress + ") name("+ runtimeComponent.getShaderName() +") requires Opengl3.0 but the current device support up to Opengl2.0! a null OGLES will be applied");
                    }
                }
                else if(runtimeComponent.getMinimalSupportedOGL() == 2.0f){
                    ogles = new OGLES2(Core.engine.graphicsEngine);
                }
            }
        }
        return ogles;
    }

    /**
     * Snapshots the instance's fields through ClassInspector into global_variables, the exposed
     * list that restoreVariables reapplies; needs both a class and an instance.
     */
    public void storeVariables(){
        if(classAddress != null){
            if(runtimeComponent != null){
                global_variables = ClassInspector.storeVariables(classAddress, runtimeComponent);
            }
        }
    }

    /**
     * A result is accepted only when both component and class are non-null; then the
     * back-reference is set and saved global_variables are reapplied to the new instance. A
     * failure only stores its message in errorText.
     */
    public void searchClass(){
        if(runtimeComponent == null){
            Core.jCompiller.trySearchClassHasMaterialShader(shaderName, new ShaderSearchListener() {
                @Override
                public void resultComponent(JAVARuntime.MaterialShader component, Class classAddress, String javaFileLocation) {
                    if(component != null && classAddress != null){
                        runtimeComponent = component;
                        MaterialShader.this.classAddress = classAddress;

                        runtimeComponent.materialShader = MaterialShader.this;

                        MaterialShader.this.javaFileLocation = javaFileLocation;

                        restoreVariables();
                    }
                }

                @Override
                public void onError(String error) {
                    errorText = error;
                }
            });
        }
    }

    private void restoreVariables(){
        if(global_variables != null)
            ClassInspector.restoreVariables(global_variables, classAddress, runtimeComponent);
    }
}
