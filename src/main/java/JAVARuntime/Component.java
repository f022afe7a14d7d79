package JAVARuntime;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;

/**
 * Script-side view of a component. The engine's own components are wrapped through their engine
 * object in component; a script extends this class, gets its engine holder in javaComponent, and
 * overrides the hooks the engine calls on it.
 */
public class Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component component;
    public JavaComponent javaComponent;

    /**
     * Script components use this; component stays null and javaComponent is used instead.
     */
    public Component() {
    }

    public Component(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component component) {
        this.component = component;
    }

    /**
     * Called once, before the first update.
     */
    public void start() {
    }

    /**
     * Called every frame while the game runs.
     */
    public void update() {
    }

    /**
     * True when the component is enabled and its object and all of the object's parents are too.
     */
    public boolean isHierarchyActive() {
        // Built-in wrappers set component, script components only javaComponent, so fall back to
        // it. With both null this throws NullPointerException.
        com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component engineComponent = component != null ? component : javaComponent;
        return engineComponent.enabled && engineComponent.gameObject.isHierarchyActive();
    }
}
