/*
 * Runs a user-written CameraFilter class, located by its class name, as a camera filter. While no
 * runtime instance is held, each preDraw, posDraw or onDestroy call asks the compiler to search
 * for the class. Once the class is found, the instance is linked to this filter and camera and its
 * saved variables are restored. After that, each call relinks the instance and runs the matching
 * callback through JavaJar, with start run once before the first preDraw callback. Only className
 * and global_variables are exposed for serialization; the runtime state is transient.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.CameraFilter;

import com.lorritro.icescream7.Core.Components.JCompiller.CameraFilterSearchListener;
import com.lorritro.icescream7.Core.Components.JCompiller.Interface;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.lorritro.icescream7.Engines.Graphics.FBOS.FrameBuffer;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.google.gson.annotations.Expose;

import java.util.List;

public class JavaFilter extends Filter{
    public static final String SERIALIZED_NAME = "JavaFilter";
    private String errorText;
    @Expose
    public String className;
    @Expose
    public List<Variable> global_variables = null;
    private transient CameraFilter runtimeComponent;
    /**
     * Callback wrappers built on first use by their getters and reused on every later call.
     */
    private transient Interface preDrawInterface, posDrawInterface, onDestroyInterface;
    /**
     * Transient, so after a saved filter is loaded, start runs again before the first preDraw
     * callback.
     */
    public transient boolean startCalled = false;
    public transient Class classAddress;

    public JavaFilter(String className, CameraFilter runtimeComponent, Class classAddress) {
        super(SERIALIZED_NAME);
        this.className = className;
        this.runtimeComponent = runtimeComponent;
        this.classAddress = classAddress;
    }

    @Override
    public void preDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.preDraw(cameraFBO, graphicsEngine, camera);

        if(runtimeComponent != null){
            // Relinking on every call keeps the instance pointing at this filter and at the camera
            // of the current draw; any exception here is ignored so the callback still runs.
            try {
                runtimeComponent.javaFilter = this;
                runtimeComponent.type = CameraFilter.Type.JavaFilter;
                runtimeComponent.setFilterCamera(camera);
            } catch (Exception e) {}
            // The callback is held back until the engine's frame count exceeds 10, so start and
            // preDraw do not run in the earliest frames.
            if(Core.engine.frameCount > 10) JavaJar.execute(getPreDrawInterface());
        }else{
            searchClass();
        }
    }

    @Override
    public void posDraw(FrameBuffer cameraFBO, GraphicsEngine graphicsEngine, Camera camera) {
        super.posDraw(cameraFBO, graphicsEngine, camera);
        if(runtimeComponent != null ){
            try {
                runtimeComponent.javaFilter = this;
                runtimeComponent.type = CameraFilter.Type.JavaFilter;
                runtimeComponent.setFilterCamera(camera);
            } catch (Exception e) {}
            if(Core.engine.frameCount > 10) JavaJar.execute(getPosDrawInterface());
        }else{
            searchClass();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(runtimeComponent != null){
            try {
                runtimeComponent.javaFilter = this;
                runtimeComponent.type = CameraFilter.Type.JavaFilter;
                runtimeComponent.setFilterCamera(camera);
            } catch (Exception e) {}
            // Unlike the draw callbacks, onDestroy is not gated on the frame count.
            JavaJar.execute(getOnDestroyInterface());
        }else{
            searchClass();
        }

    }

    public Interface getPreDrawInterface() {
        if(preDrawInterface == null){
            preDrawInterface = new Interface() {
                @Override
                public void run() {
                    // startCalled flips on the first run, so start comes before the first preDraw
                    // exactly once for this filter.
                    if(!startCalled){
                        runtimeComponent.start();
                        startCalled = true;
                    }
                    runtimeComponent.preDraw();
                }
            };
        }
        return preDrawInterface;
    }

    public Interface getPosDrawInterface() {
        if(posDrawInterface == null){
            posDrawInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.posDraw();
                }
            };
        }
        return posDrawInterface;
    }

    public Interface getOnDestroyInterface() {
        if(onDestroyInterface == null){
            onDestroyInterface = new Interface() {
                @Override
                public void run() {
                    runtimeComponent.onDestroy();
                }
            };
        }
        return onDestroyInterface;
    }

    @Override
    public void preSerialize() {
        super.preSerialize();
    }

    public void searchClass() {
        if(runtimeComponent == null){
            // The listener ignores a result with a null component or class, so the search is
            // retried on the next call; an error only records its text.
            Core.jCompiller.trySearchClassHasCameraFilter(className, new CameraFilterSearchListener() {
                @Override
                public void resultComponent(CameraFilter component, Class classAddress) {
                    if(component == null || classAddress == null) return;
                    runtimeComponent = component;
                    JavaFilter.this.classAddress = classAddress;
                    errorText = null;
                    // Links the found instance the same way the draw methods do before any
                    // callback can run.
                    component.javaFilter = JavaFilter.this;
                    component.type = CameraFilter.Type.JavaFilter;
                    try {
                        runtimeComponent.setFilterCamera(camera);
                    } catch (Exception ignored) {}
                    restoreVariables();
                }

                @Override
                public void onError(String error) {
                    errorText = error;
                }
            });
        }
    }

    /**
     * Writes the saved global_variables into the new instance using its class; skipped when there
     * are none.
     */
    private void restoreVariables() {
        if(global_variables != null){
            ClassInspector.restoreVariables(global_variables,classAddress,runtimeComponent);
        }
    }



    @Override
    public String getTittle() {
        // The title is the user class name, not a fixed name like the built-in filters use.
        return className;
    }

    /**
     * Null until searchClass has found the class.
     */
    @Override
    public CameraFilter toJAVARuntime() {
        return runtimeComponent;
    }
}
