/*
 * Wraps a user-compiled world shader component, an instance of classAddress, and forwards engine
 * lifecycle calls to it. preRender, posRender and onGUI each point the component's back-reference
 * at this object and then run the matching callback through JavaJar.execute. The first preRender
 * after construction or after a world change runs start before anything else, and each preRender
 * refreshes renderData with the camera and light lists. getOGLES picks a GL wrapper from the
 * component's minimal version and the configured engine version.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import JAVARuntime.Console;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.WSRenderData;

import com.lorritro.icescream7.Core.Components.JCompiller.Interface;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Components.Settings.Engine.Engine;
import com.lorritro.icescream7.Core.Core;

import java.util.List;

public class WorldShader {

    private WSRenderData renderData = new WSRenderData();
    private transient JAVARuntime.WorldShader runtimeComponent;
    private transient OGLES ogles;
    private transient Interface startInterface, onGUIInterface, posRenderInterface, preRenderInterface;
    private ShaderToMaterialComunication shaderToMaterialComunication;

    private transient String errorText;
    private boolean startCalled;

    public transient Class classAddress;
    public transient String shaderName;
    public String javaFileLocation;

    public WorldShader(String shaderName, JAVARuntime.WorldShader component, Class classAddress, String javaFileLocation){
        this.shaderName = shaderName;
        runtimeComponent = component;
        this.classAddress = classAddress;
        this.javaFileLocation = javaFileLocation;
    }

    /**
     * Builds a fresh component from classAddress by reflection, which needs an accessible
     * no-argument constructor, and drops renderData so the next preRender makes a new one. If
     * instantiation throws, the old component and renderData stay in place, but startCalled is
     * still reset.
     */
    public void onWorldChange(){
        startCalled = false;
        try {
            runtimeComponent = (JAVARuntime.WorldShader) classAddress.newInstance();
            renderData = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }



    public void start() {
        verifyClass();
        if(runtimeComponent != null) {
            JavaJar.execute(getStartInterface());
        }
    }

    public void preRender(List cameraList, List lightsList) {
        verifyClass();
        //start if haven't started yet
        if(!startCalled){
            start();
            // Set even when the component is null, so only onWorldChange makes start run again.
            startCalled = true;
        }
        if(runtimeComponent != null) {
            // Recreated here because onWorldChange nulls it; otherwise the same object is reused
            // and overwritten on each call.
            if(renderData == null)renderData = new WSRenderData();

            renderData.camerasList = cameraList;
            renderData.lightsList = lightsList;
            JavaJar.execute(getPreRenderInterface());
        }
    }

    public void posRender() {
        verifyClass();
        if(runtimeComponent != null) {
            JavaJar.execute(getPosRenderInterface());
        }
    }
    public void onGUI() {
        verifyClass();
        if(runtimeComponent != null) {
            JavaJar.execute(getOnGUIInterface());
        }
    }

    /**
     * Runs before every callback so the component's worldShader field points back at this wrapper,
     * including after onWorldChange swaps the component; any exception from the assignment is
     * ignored.
     */
    private void verifyClass(){
        if(runtimeComponent != null)
            try {
                runtimeComponent.worldShader = this;
            }catch (Exception e){
            }
    }


    //lazily created callbacks passed to JavaJar.execute
    public Interface getStartInterface(){
        if (startInterface == null) {
            // These anonymous callbacks read runtimeComponent when they run, not when they are
            // created, so the cached instances keep working after onWorldChange replaces the
            // component.
            startInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.start();
                }
            };
        }
        return startInterface;
    }
    public Interface getPreRenderInterface(){
        if (preRenderInterface == null) {
            preRenderInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.preRender(getOGLES(), renderData);
                }
            };
        }
        return preRenderInterface;
    }
    public Interface getPosRenderInterface(){
        if (posRenderInterface == null) {
            posRenderInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.posRender(getOGLES(), renderData);
                }
            };
        }
        return posRenderInterface;
    }
    public Interface getOnGUIInterface(){
        if (onGUIInterface == null) {
            onGUIInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.onGUI(getOGLES());
                }
            };
        }
        return onGUIInterface;
    }

    /**
     * A minimal version of 3 gives OGLES3 on a GL3 engine and null with a log on GL2, while 2
     * gives OGLES2 on either engine. Any other value or a null component yields null. The float
     * checks are exact, so 3.1 matches neither branch. Only a non-null result is cached, so the
     * checks and the log repeat on every call while the result stays null.
     */
    public OGLES getOGLES(){
        if(ogles == null){
            if(runtimeComponent != null){
                if(runtimeComponent.getMinimalSupportedOGL() == 3f ){
                    if (Core.settingsController.engine.oglVersion == Engine.OGLVersion.GL3) {
                        ogles = new OGLES3(Core.engine.graphicsEngine);
                    } else if (Core.settingsController.engine.oglVersion == Engine.OGLVersion.GL2) {
                        ogles = null;
                        Console.log("World shader ("+ classAddress +") name("+shaderName+") requires Opengl3.0 but the current device support up to Opengl2.0! a null OGLES will be applied");
                    }
                }else if(runtimeComponent.getMinimalSupportedOGL() == 2f){
                    ogles = new OGLES2(Core.engine.graphicsEngine);
                }
            }
        }
        return ogles;
    }
}
