/*
 * Groups five ShaderV2 passes (depth, shadow, ambient light, light, color) under one name, with
 * setters that return this so calls can be chained. getEntries merges the passes' ShaderEntry
 * lists into one list with unique names and caches it on the first call. Setting a pass later does
 * not clear that cache, so the entries reflect the passes as they were when getEntries first ran.
 * clone calls clone on all five passes, so every pass must be set before cloning.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV3;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;

import java.util.ArrayList;

public class ShaderV3 {
    private String name;
    private ShaderV2 depthPass;
    private ShaderV2 shadowPass;
    private ShaderV2 ambientLightPass;
    private ShaderV2 lightPass;
    private ShaderV2 colorPass;

    /**
     * Null means the merged list has not been built yet; getEntries fills it once and returns that
     * same list from then on.
     */
    private ArrayList<ShaderEntry> shaderEntries = null;

    /**
     * Leaves all passes null; getEntries skips null passes, so a shader built this way yields an
     * empty entry list until passes are set.
     */
    public ShaderV3(String name) {
        this.name = name;
    }

    public ShaderV3(String name, ShaderV2 depthPass, ShaderV2 shadowPass, ShaderV2 ambientLightPass, ShaderV2 lightPass, ShaderV2 colorPass) {
        this.name = name;

        this.depthPass = depthPass;
        this.shadowPass = shadowPass;
        this.ambientLightPass = ambientLightPass;
        this.lightPass = lightPass;
        this.colorPass = colorPass;
    }

    public ShaderV2 getDepthPass() {
        return depthPass;
    }

    public ShaderV3 setDepthPass(ShaderV2 depthPass) {
        this.depthPass = depthPass;
        return this;
    }

    public ShaderV2 getShadowPass() {
        return shadowPass;
    }

    public ShaderV3 setShadowPass(ShaderV2 shadowPass) {
        this.shadowPass = shadowPass;
        return this;
    }

    public ShaderV2 getAmbientLightPass() {
        return ambientLightPass;
    }

    public ShaderV3 setAmbientLightPass(ShaderV2 ambientLightPass) {
        this.ambientLightPass = ambientLightPass;
        return this;
    }

    public ShaderV2 getLightPass() {
        return lightPass;
    }

    public ShaderV3 setLightPass(ShaderV2 lightPass) {
        this.lightPass = lightPass;
        return this;
    }

    public ShaderV2 getColorPass() {
        return colorPass;
    }

    public ShaderV3 setColorPass(ShaderV2 colorPass) {
        this.colorPass = colorPass;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShaderV3 setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Passes are merged in the order color, light, depth, ambient light, shadow, and only the
     * first entry seen for a name is kept. For example, if both the color and light passes define
     * an entry named x, the list holds the color pass's x.
     */
    public ArrayList<ShaderEntry> getEntries(){
        if(shaderEntries == null){
            shaderEntries = new ArrayList<>();

            // Each pass has its own try, so an exception while reading one pass prints its trace,
            // keeps what was already added, and moves on to the next pass.
            try{
                if(this.getColorPass() != null) for (ShaderEntry entry:this.getColorPass().getEntries()){
                    boolean dub = false;
                    // Linear scan over the entries gathered so far, so merging costs grow with the
                    // square of the total entry count.
                    for (ShaderEntry shaderEntry:shaderEntries){
                        // Duplicates are decided by name only; two entries with the same name but
                        // different contents still count as duplicates.
                        if(shaderEntry.name.equals(entry.name)){
                            dub = true;
                            break;
                        }
                    }
                    if(dub == false){
                        shaderEntries.add(entry);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(this.getLightPass() != null) for (ShaderEntry entry:this.getLightPass().getEntries()){
                    boolean dub = false;
                    for (ShaderEntry shaderEntry:shaderEntries){
                        if(shaderEntry.name.equals(entry.name)){
                            dub = true;
                            break;
                        }
                    }
                    if(dub == false){
                        shaderEntries.add(entry);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(this.getDepthPass() != null) for (ShaderEntry entry:this.getDepthPass().getEntries()){
                    boolean dub = false;
                    for (ShaderEntry shaderEntry:shaderEntries){
                        if(shaderEntry.name.equals(entry.name)){
                            dub = true;
                            break;
                        }
                    }
                    if(dub == false){
                        shaderEntries.add(entry);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(this.getAmbientLightPass() != null) for (ShaderEntry entry:this.getAmbientLightPass().getEntries()){
                    boolean dub = false;
                    for (ShaderEntry shaderEntry:shaderEntries){
                        if(shaderEntry.name.equals(entry.name)){
                            dub = true;
                            break;
                        }
                    }
                    if(dub == false){
                        shaderEntries.add(entry);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(this.getShadowPass() != null) for (ShaderEntry entry:this.getShadowPass().getEntries()){
                    boolean dub = false;
                    for (ShaderEntry shaderEntry:shaderEntries){
                        if(shaderEntry.name.equals(entry.name)){
                            dub = true;
                            break;
                        }
                    }
                    if(dub == false){
                        shaderEntries.add(entry);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // The same list object is returned on every call, so changes a caller makes to it are seen
        // by later callers.
        return shaderEntries;
    }

    @Override
    public ShaderV3 clone(){
        // The new shader starts with a null cache, so its entries are rebuilt from the cloned
        // passes on first use.
        return new ShaderV3(
                this.name,
                this.depthPass.clone(),
                this.shadowPass.clone(),
                this.ambientLightPass.clone(),
                this.lightPass.clone(),
                this.colorPass.clone()
        );
    }
}
