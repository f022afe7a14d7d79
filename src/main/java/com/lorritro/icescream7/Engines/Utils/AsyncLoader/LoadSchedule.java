package com.lorritro.icescream7.Engines.Utils.AsyncLoader;

import android.graphics.Bitmap;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.FuncSearch;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;

import java.util.List;

/**
 * One finished background load waiting in AsyncLoader.scheduled: either a file loaded for a
 * script function (RuntimeFile) or a texture bitmap for a callback (Bitmap).
 */
public class LoadSchedule {

    public enum Type {
        Bitmap,
        RuntimeFile
    }

    /**
     * Fixed by the constructor; the other kind's fields stay null, so their getters return null.
     */
    private final Type type;

    //RuntimeFile
    private String functionName;
    private GameObject object;
    private List<Variable> variablesList;
    private List<FuncSearch> funcSearches;

    //Bitmap
    private Bitmap bitmap;
    private Texture texture;
    private Callback callback;

    /**
     * A loaded file: the functions found under functionName on object are run with variables.
     */
    public LoadSchedule(String functionName, GameObject object, List<Variable> variables, List<FuncSearch> funcSearches) {
        this.type = Type.RuntimeFile;
        this.functionName = functionName;
        this.object = object;
        // The caller's lists are kept, not copied, so later changes to them show here.
        this.variablesList = variables;
        this.funcSearches = funcSearches;
    }

    /**
     * A prepared texture image, handed to callback.
     */
    public LoadSchedule(Bitmap bitmap, Texture texture, Callback callback) {
        // A Bitmap schedule has no object, variables or function searches; those getters return
        // null.
        this.type = Type.Bitmap;
        this.bitmap = bitmap;
        this.texture = texture;
        this.callback = callback;
    }

    public Type getType() {
        return type;
    }

    public GameObject getObject() {
        return object;
    }

    public List<Variable> getVariablesList() {
        return variablesList;
    }

    public List<FuncSearch> getFuncSearches() {
        return funcSearches;
    }

    public Texture getTexture() {
        return texture;
    }

    public Callback getCallback() {
        return callback;
    }
}
