/*
 * Hands out one LightConfig per light slot, creating each one on its first request.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

public class GLCache {

    public int lastFrameLightCount = 0;

    private LightConfig[] lights = new LightConfig[10];
    /**
     * A negative ind throws ArrayIndexOutOfBoundsException.
     */
    public LightConfig getLight(int ind){
        if(ind >= lights.length){
            lights = new LightConfig[ind+1];
        }
        if(lights[ind] == null){
            lights[ind] = new LightConfig();
        }
        return lights[ind];
    }

}
