package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import android.content.Context;

import com.lorritro.icescream7.Core.Components.JCompiller.Interface;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Components.JCompiller.SearchListener;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Component whose behaviour comes from a user-compiled script class found by name. The script's
 * start runs once and its update every frame while the game runs (not while the world is being
 * edited); an exception thrown by the script is logged to the console and the frame goes on.
 */
public class JavaComponent extends Component {
    /**
     * Must match the case for JavaComponent in Component.classOf.
     */
    public static final String SERIALIZED_NAME = "JavaComponent";
    @Expose
    public String className;
    /**
     * Saved values of the script's fields, written onto each newly found script instance.
     */
    @Expose
    public List<Variable> global_variables = null;

    private transient JAVARuntime.Component runtimeComponent;
    private transient Interface startInterface, updateInterface;
    public transient boolean startCalled = false;
    public transient Class classAddress;

    public JavaComponent(String className) {
        super(SERIALIZED_NAME);
        this.className = className;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.start(gameObject, engine, context, isEditor);
        // The search runs in the editor too, so saved field values reach the script instance
        // before the game starts.
        if (runtimeComponent == null) searchClass();
        // Start runs only outside the editor.
        if (runtimeComponent != null && !isEditor) runStart();
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        if (runtimeComponent == null) searchClass();
        if (runtimeComponent != null && !isEditor) {
            // A script found after the object started still gets its start first.
            runStart();
            runtimeComponent.javaComponent = this;
            JavaJar.execute(getUpdateInterface());
        }
    }

    private void runStart() {
        // The flag is set before the call, so a start that throws (the throw is caught and logged)
        // is not run again. It is transient, so a loaded or cloned component runs start once more.
        if (!startCalled) {
            startCalled = true;
            runtimeComponent.javaComponent = this;
            JavaJar.execute(getStartInterface());
        }
    }

    public Interface getStartInterface() {
        // Created once and reused every frame; runtimeComponent is read when the interface runs,
        // not when it is built.
        if (startInterface == null) {
            startInterface = new Interface() {
                @Override
                public void run() {
                    try {
                        runtimeComponent.start();
                    } catch (Throwable e) {
                        JavaJar.logThrowable(e);
                    }
                }
            };
        }
        return startInterface;
    }

    public Interface getUpdateInterface() {
        if (updateInterface == null) {
            updateInterface = new Interface() {
                @Override
                public void run() {
                    try {
                        runtimeComponent.update();
                    } catch (Throwable e) {
                        JavaJar.logThrowable(e);
                    }
                }
            };
        }
        return updateInterface;
    }

    /**
     * Synchronous lookup; on failure the next frame searches again.
     */
    public void searchClass() {
        Core.jCompiller.trySearchClassHasComponent(className, new SearchListener() {
            @Override
            public void resultComponent(JAVARuntime.Component component, Class classAddress) {
                // With either value missing nothing changes and runtimeComponent stays null.
                if (component == null || classAddress == null) return;
                runtimeComponent = component;
                JavaComponent.this.classAddress = classAddress;
                component.javaComponent = JavaComponent.this;
                // Restoring here, inside the synchronous search, puts the saved values on the
                // instance before start or update first runs it.
                if (global_variables != null) {
                    ClassInspector.restoreVariables(global_variables, classAddress, component);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Takes the current field values of the script into global_variables; without a found script
     * they stay as they are.
     */
    public void storeVariables() {
        if (classAddress != null && runtimeComponent != null) {
            // Replaces the list rather than filling the old one.
            global_variables = ClassInspector.storeVariables(classAddress, runtimeComponent);
        }
    }

    /**
     * Saves the script's current field values with the component.
     */
    @Override
    public JsonElement serialize(Context context) {
        storeVariables();
        return super.serialize(context);
    }

    /**
     * The copy gets the script's current field values and finds its own script instance.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        storeVariables();
        JavaComponent clone = new JavaComponent(className);
        // The copy shares the list object with the original until either side stores its variables
        // again.
        clone.global_variables = global_variables;
        return clone;
    }

    @Override
    public String getTittle() {
        return className;
    }

    /**
     * Null while the script class has not been found.
     */
    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return runtimeComponent;
    }
}
