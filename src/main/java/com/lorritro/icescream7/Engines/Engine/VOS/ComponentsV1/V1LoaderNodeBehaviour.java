/*
 * Legacy node-script component; upgrade builds ObjectScripts from the saved attached-script
 * entries, while the three script lists exist only at runtime.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class V1LoaderNodeBehaviour implements Serializable {

    /**
     * The only exposed field and the only one upgrade reads; null if the saved record lacks it.
     */
    @Expose public List<AttachedScripts> attachedScriptsNames;

    /**
     * Transient lists are skipped by serialization. Gson uses the implicit no-arg constructor, so
     * these initializers still run and the lists start empty, not null.
     */
    public transient List<NodeScript> scripts = new LinkedList<>();
    public transient List<NodeScript> ToAddScripts = new LinkedList<>();
    public transient List<NodeScript> ToDeleteScripts = new LinkedList<>();

    public ObjectScripts upgrade(){
        return new ObjectScripts(attachedScriptsNames);
    }
}
