/*
 * Holds a list of HPO placements to save as JSON, plus transient bake data (vertices and
 * renderers) kept only in memory. The getters create empty lists on first use, so callers never
 * get null from them. saveAll writes the object through the shared Core.classExporter builder.
 * saveWithouBake writes only the @Expose fields and then marks each baked vertex volatile.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import JAVARuntime.HPOPData;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class HPOPFile implements Serializable {

    @Expose public ArrayList<HPO> hpos;
    public transient ArrayList<Vertex> bakeVertexes;

    private transient ArrayList<ModelRenderer> bakeRenderer;
    public transient boolean volatileVertexes = false;


    HPOPData run;

    public HPOPFile(){

    }

    public HPOPFile(ArrayList<HPO> hpos){
        this.hpos = hpos;
    }

    public ArrayList<HPO> getHpos(){
        // Covers an instance built with the no-argument constructor or loaded from JSON that has
        // no hpos.
        if(hpos==null){
            hpos = new ArrayList<>();
        }
        return hpos;
    }

    public void setHpos(ArrayList<HPO> hpos){
        this.hpos = hpos;
    }

    public ArrayList<Vertex> getBakeVertexes(){
        if(bakeVertexes==null){
            bakeVertexes = new ArrayList<>();
        }
        return bakeVertexes;
    }

    public ArrayList<ModelRenderer> getBakeRenderer(){
        if(bakeRenderer==null){
            bakeRenderer = new ArrayList<>();
        }
        return bakeRenderer;
    }

    public void addVertex(Vertex vertex){
        // Called for its side effect of creating the list while it is still null.
        getBakeVertexes();
        this.bakeVertexes.add(vertex);
    }

    public HPOPData toJAVARuntime(){
        if (run == null){
            run = new HPOPData(this);
        }
        return run;
    }

    public static boolean saveAll(HPOPFile hpopFile, String hpopFilePath, Context context){
        // Only OutOfMemoryError is caught and reported as false; other unchecked errors from the
        // exporter reach the caller.
        try {

            String json = Core.classExporter.getBuilder().toJson(hpopFile);
            Core.classExporter.exportJson(hpopFilePath,json,context);

        }catch (OutOfMemoryError error){
            error.printStackTrace();
            return false;
        }
        return true;
    }



    public static boolean saveWithouBake(HPOPFile hpopFile, String hpopFilePath, String scheduledFile, Context context){
        try {
            // Set before serializing, and it stays set even when the method returns false.
            hpopFile.volatileVertexes = true;

            // Writes only @Expose fields; the extra strategy also skips any field named
            // bakeVertexes in any class.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            if(f.getName().equals("bakeVertexes")){
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
            String json = gson.toJson(hpopFile);

            Core.classExporter.exportJson(
                    hpopFilePath,
                            json,
                            context);

            // Runs after the export; getBakeVertexes yields an empty list when nothing was baked,
            // and the loop then does nothing.
            for(Vertex vertex: hpopFile.getBakeVertexes()){
                vertex.turnVolatile();
            }
        }catch (OutOfMemoryError error){
            error.printStackTrace();
            return false;
        }
        return true;
    }
}
