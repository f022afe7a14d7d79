/*
 * Serializable holder for per-shader settings and two light-count limits, with @Expose marks on
 * the fields meant for Gson. searchShader returns the settings for a shader name and creates and
 * stores them the first time that name is asked for.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class Configs implements Serializable {
    @Expose
    public ArrayList<ShaderConfig> shaderConfigs = null;
    @Expose
    public int LIGHTS_FIT_IN_16_VARYING = 0;
    @Expose
    public int LIGHTS_FIT_IN_256_UNIFORMS = 0;

    public  boolean needsSave = false;

    public Configs(int LIGHTS_FIT_IN_16_VARYING,int LIGHTS_FIT_IN_256_UNIFORMS){
        shaderConfigs = new ArrayList<>();
        this.LIGHTS_FIT_IN_16_VARYING = LIGHTS_FIT_IN_16_VARYING;
        this.LIGHTS_FIT_IN_256_UNIFORMS = LIGHTS_FIT_IN_256_UNIFORMS;
    }

    /**
     * Searches linearly by name, skipping null entries. On a miss, it takes the version from
     * shaderManager's ShaderV2 of that name, appends a new config with both flags false and
     * returns it, so a later call with the same name finds it. needsSave is left unchanged here.
     */
    public ShaderConfig searchShader(String name, ShaderManager shaderManager){
            for(ShaderConfig shaderConfig : shaderConfigs){
                if(shaderConfig != null) {
                    if (shaderConfig.name.equals(name)) {
                        return shaderConfig;
                    }
                }
            }
            ShaderV2 shaderV2 = shaderManager.getShaderV2(name);
            ShaderConfig shaderConfig = new ShaderConfig(name,shaderV2.version,false,false);
            shaderConfigs.add(shaderConfig);
            return shaderConfig;
    }
}
