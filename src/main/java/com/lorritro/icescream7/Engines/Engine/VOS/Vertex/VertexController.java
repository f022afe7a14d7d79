/*
 * Caches Vertex meshes by file path or key so components share one instance per file. importVertex
 * and addVertex append to pendingVertex, and preUpdate moves those entries into vertexes, then
 * drops entries whose vertex is gone or marked garbage and updates the rest. importVertex, find
 * and contains search both vertexes and pendingVertex, so a vertex is found in the same frame it
 * was added. Removals are queued in deleteVertex and applied at the end of the next preUpdate.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.ObjController.InvalidFilePath;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VertexController {

    /**
     * Keyed by file path for imported meshes or by any name given to addVertex, such as the random
     * UUID that SkinnedModelRenderer.setVertex uses.
     */
    public HashMap<String,VertexReference> vertexes = new HashMap<>();

    /**
     * Wrapped with Collections.synchronizedList; preUpdate holds its lock while draining it into
     * vertexes.
     */
    private List<VertexEntry> pendingVertex = Collections.synchronizedList(new ArrayList<VertexEntry>());
    /**
     * Keys are collected here instead of removed during the loop, because removing from a HashMap
     * while iterating its entrySet throws ConcurrentModificationException.
     */
    private List<String> deleteVertex = new LinkedList<>();

    public void preUpdate(Engine engine){
        //Move pending vertexes into the registry
        synchronized (pendingVertex) {
            for(VertexEntry vertex: pendingVertex){
                // A pending entry with a file name already in the map replaces that entry.
                vertexes.put(vertex.file,new VertexReference(vertex.vertex));
            }
            pendingVertex.clear();
        }

        for(Map.Entry<String,VertexReference> entry : vertexes.entrySet()){
            String file = entry.getKey();
            VertexReference vertexLink = entry.getValue();
            boolean remove = false;
            if(vertexLink.validate()) {
                Vertex vertex = vertexLink.get();
                if (vertex == null || vertex.isGarbage()) {
                    remove= true;
                }
                if(!remove){
                    vertex.validateLinks();
                    // Links are validated every frame, but vertex.update runs only from frame 30
                    // onward.
                    if(engine.frameCount >= 30){
                        vertex.update();
                    }
                }
            }else{
                remove = true;
            }
            if(remove){
                deleteVertex.add(file);
            }
        }
        //Remove entries scheduled for deletion
        for(String toDeleteEntry : deleteVertex){
            if(toDeleteEntry == null) continue;
            vertexes.remove(toDeleteEntry);
        }
        deleteVertex.clear();
    }

    /**
     * Unless absolute, a cached or pending vertex for the same file is returned without loading.
     * Otherwise the JSON is loaded and parsed; a path without "/" is loaded with an empty folder.
     * Malformed JSON returns null. When the check on vertex.fg returns false,
     * openInvalidFileLicense is called and null is returned; an exception from that check is only
     * printed and the vertex is accepted. Absolute loads always read the file and are never
     * cached.
     */
    public Vertex importVertex(String file, boolean fromTheAssets, Context context, boolean absolute){
        if(file == null || file.isEmpty()){
            throw new InvalidFilePath();
        }

        if(!absolute) {
            for (Map.Entry<String, VertexReference> entry : vertexes.entrySet()) {
                String vertexFile = entry.getKey();
                VertexReference vertexLink = entry.getValue();
                if (vertexFile == null) {
                    continue;
                }
                if (vertexFile.equals(file) && vertexLink.weakTest()) {
                    return vertexLink.get();
                }
            }

            for (VertexEntry entry : pendingVertex) {
                if (entry.file.equals(file)) {
                    return entry.vertex;
                }
            }
        }

        String parentFolderPath = StringUtils.getFileFolder(file);
        String fileName = StringUtils.getFileName(file);
        if(! file.contains("/")){
            parentFolderPath = "";
        }

        //Import vertex
        Vertex vertex = null;
        try{
            vertex = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(parentFolderPath,fileName,context),Vertex.class);
        }catch (JsonSyntaxException e){

        }

        if(vertex == null) {
            return null;
        }

        boolean allowFile = true;
        if(vertex.fg != null){
            try{
                if(!vertex.fg.compare(context)){
                    allowFile = false;
                    Core.eventListeners.openInvalidFileLicense(context, file);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(allowFile) {
            if(!absolute) {
                pendingVertex.add(new VertexEntry(file, vertex));
            }
            return vertex;
        }else{
            return null;
        }
    }

    /**
     * The same instance is never queued twice; the vertex is returned either way. name must be
     * non-empty.
     */
    public Vertex addVertex(String name, Vertex vertex){
        if(name == null || name.isEmpty()){
            throw new InvalidFilePath();
        }
        if (!contains(vertex)) {
            pendingVertex.add(new VertexEntry(name, vertex));
        }
        return vertex;
    }

    /**
     * Method checks if the current vertex object exists on buffer
     */
    public boolean contains(Vertex material){
        for(Map.Entry<String, VertexReference> entry : vertexes.entrySet()){
            String vertexFile = entry.getKey();
            VertexReference vertexLink = entry.getValue();
            if(vertexLink.weakTest() && vertexLink.get() == material){
                return true;
            }
        }
        // Read by index; an exception from get is printed and that slot skipped.
        for(int i =0;i < pendingVertex.size();i++) {
            VertexEntry entry = null;
            try {
                entry = pendingVertex.get(i);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(entry != null && entry.vertex == material){
                return true;
            }
        }
        return false;
    }
    /**
     * A registered vertex gets a new VertexEntry built from its map key; a pending one returns the
     * queued entry itself.
     */
    public VertexEntry find(Vertex material){
        for(Map.Entry<String, VertexReference> entry : vertexes.entrySet()){
            String vertexFile = entry.getKey();
            VertexReference vertexLink = entry.getValue();
            if(vertexLink.weakTest() && vertexLink.get() == material){
                return new VertexEntry(vertexFile,material);
            }
        }
        for(int i =0;i < pendingVertex.size();i++) {
            VertexEntry entry = null;
            try {
                entry = pendingVertex.get(i);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(entry != null && entry.vertex == material){
                return entry;
            }
        }
        return null;
    }
    /**
     * Same lookup importVertex does before loading, but never loads; an empty name throws
     * InvalidFilePath.
     */
    public Vertex find(String file){
        if(file == null || file.isEmpty()){
            throw new InvalidFilePath();
        }
        for(Map.Entry<String, VertexReference> entry : vertexes.entrySet()){
            String vertexFile = entry.getKey();
            VertexReference vertexLink = entry.getValue();
            if(vertexFile.equals(file) && vertexLink.weakTest()){
                return vertexLink.get();
            }
        }

        for(VertexEntry entry: pendingVertex){
            if(entry.file.equals(file)){
                return entry.vertex;
            }
        }
        return null;
    }

    /**
     * Only queues the key, so the vertex stays findable until the next preUpdate finishes.
     */
    public void remove(Vertex vertex){
        if(contains(vertex)){
            VertexEntry entry = find(vertex);
            if(entry != null){
                deleteVertex.add(entry.file);
            }
        }
    }

    /**
     * Vertexes still reachable have their OpenGL buffers invalidated before all three collections
     * are cleared; destroy clears them without invalidating.
     */
    public void reset(){
        for(Map.Entry<String, VertexReference> entry : vertexes.entrySet()){
            VertexReference vertexLink = entry.getValue();
            if(vertexLink != null && vertexLink.weakTest()) {
                Vertex vertex = vertexLink.get();
                vertex.invalidateOGLBuffers();
            }
        }
        vertexes.clear();

        deleteVertex.clear();
        pendingVertex.clear();
    }

    public void destroy() {
        vertexes.clear();
        pendingVertex.clear();
        deleteVertex.clear();
    }
}
