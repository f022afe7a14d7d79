/*
 * Legacy area trigger settings; upgrade returns an AreaTrigger built with its no-argument
 * constructor.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderAreaTrigger implements Serializable {
    @Expose
    public boolean movable = false;

    public AreaTrigger upgrade(){
        return new AreaTrigger();
    }
}
