/*
 * Feeds the sound engine's one shared Listener from the SoundListener that updated most recently,
 * and gives that shared state up again when its owner stops. update creates the Listener if the
 * engine has none, claims it by storing itself in comp, then writes its object's global position
 * and rotation into it. disabledUpdate and turnGarbage both end in release, which calls freeMemory
 * on the sound engine only when this component is the recorded owner. A second listener being
 * disabled therefore leaves the active one heard.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Sound.PipeLines.Listener;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ears of the scene. Every update it hands its object's global position and rotation to the
 * sound engine, which sets each playing SoundPlayer's volumes from them. The last listener updated
 * in a frame is the one heard.
 */
public class SoundListener extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SoundListener";

    @Expose public boolean showGizmo;

    public SoundListener() {
        super(SERIALIZED_NAME);
        // Listeners built with no arguments, including those made from scripts, start with the
        // gizmo shown.
        this.showGizmo = true;
    }

    public SoundListener(boolean showGizmo) {
        super(SERIALIZED_NAME);
        this.showGizmo = showGizmo;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        // With no sound engine, object or transform nothing is written, so the Listener keeps
        // whatever the last update gave it.
        if(engine == null || engine.soundEngine == null || gameObject == null || gameObject.transform == null){
            return;
        }
        if(engine.soundEngine.listener == null){
            // The Listener starts with null fields; the lines below fill comp, position and
            // rotation in this same call.
            engine.soundEngine.listener = new Listener(null, null, null);
        }
        Listener listener = engine.soundEngine.listener;
        // comp is the ownership mark that release checks before freeing anything.
        listener.comp = this;
        listener.position = gameObject.transform.getGlobalPosition();
        listener.rotation = gameObject.transform.getGlobalRotation();
    }

    /**
     * A disabled listener stops being heard, so the players fall silent.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, context, isEditor);
        release(engine);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        super.turnGarbage(engine, context);
        release(engine);
    }

    private void release(Engine engine){
        // Only the current owner may release; a listener that never updated, or was overtaken by
        // another, leaves sound untouched.
        if(engine != null && engine.soundEngine != null && engine.soundEngine.listener != null
                && engine.soundEngine.listener.comp == this){
            engine.soundEngine.freeMemory();
        }
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SoundListener;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only showGizmo is carried over to the copy.
        return new SoundListener(showGizmo);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Scripts get only the enabled property of this component, plus the no-argument constructor
     * added by getConstructors.
     */
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.SoundListener, SERIALIZED_NAME));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("SoundListener()", Variable.Type.SoundListener, pl -> new Variable("", new SoundListener())));
    }
}
