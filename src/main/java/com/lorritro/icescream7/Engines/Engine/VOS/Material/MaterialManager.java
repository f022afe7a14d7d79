package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one Material per material file. Materials are held weakly (see MaterialReference), so one
 * that no renderer uses any more is dropped on the next preRender.
 */
public class MaterialManager {

    public List<MaterialReference> materials = Collections.synchronizedList(new LinkedList<>());
    public Context context;

    public MaterialManager(Context context) {
        this.context = context;
    }

    /**
     * Once per frame, before rendering: drops collected materials, then applies each material's
     * scheduled changes, refreshes its meshes and updates its static bake.
     */
    public void preRender(Engine engine) {
        // Collected references are only gathered here and removed after the loop, so the list
        // keeps its length while the loop walks it by index.
        List<MaterialReference> delete = new LinkedList<>();
        for (int i = 0; i < materials.size(); i++) {
            MaterialReference reference = ListTryGet.tryGet(i, materials);
            if (reference == null) continue;
            Material material = reference.weakMaterial.get();
            if (material == null) {
                delete.add(reference);
                continue;
            }
            // Scheduled changes are applied first, so the mesh refresh and the bake update of the
            // same frame both work on the changed material.
            material.makeScheduledChanges(engine);
            material.refreshVertexesMap();
            material.materialBaker.update(material);
        }
        if (!delete.isEmpty()) materials.removeAll(delete);
    }

    /**
     * Registers a material. When a live material with the same file is already registered, that
     * one is returned instead and the argument is not registered.
     */
    public Material addMaterial(Material material) {
        // A null material gives null and registers nothing.
        if (material == null) return null;
        Material existing = findMaterial(material.file);
        // A live material already loaded from the same file is returned instead of the argument.
        if (existing != null) return existing;
        // isOnController is true only while the manager holds a reference; removeMaterial and
        // removeAll set it back to false.
        material.isOnController = true;
        materials.add(new MaterialReference(material));
        return material;
    }

    /**
     * Paths are compared after StringUtils.fixPath, so differently written paths to one file
     * match.
     */
    public Material findMaterial(String file) {
        // A material with no file never matches. Each such material is therefore registered on its
        // own and never shared.
        if (file == null || file.isEmpty()) return null;
        String compareFile = StringUtils.fixPath(file);
        for (int i = 0; i < materials.size(); i++) {
            MaterialReference reference = ListTryGet.tryGet(i, materials);
            // A collected entry is skipped here but stays in the list until the next preRender
            // removes it.
            if (reference == null || !reference.weakTest()) continue;
            Material material = reference.weakMaterial.get();
            if (material != null && material.file != null && StringUtils.fixPath(material.file).equals(compareFile)) {
                return material;
            }
        }
        return null;
    }

    /**
     * Reads the material file of the project and registers it. A missing or malformed file is
     * logged and gives null.
     */
    public Material load(String file) {
        // A live material for this file is returned without reading the file again.
        Material existing = findMaterial(file);
        if (existing != null) return existing;
        Material material = null;
        try {
            String json = Core.classExporter.loadJson(file, context);
            if (json != null && !json.isEmpty()) {
                material = Core.classExporter.getBuilder().fromJson(json, Material.class);
            }
        } catch (Exception e) {
            // Any failure while reading or parsing ends the same way as an empty file: logged, and
            // null is returned.
            material = null;
        }
        if (material == null) {
            Core.console.LogError("Material error: failed to load material " + file);
            return null;
        }
        // The path is stored as given. fixPath is applied only when comparing, so findMaterial
        // matches the material later.
        material.file = file;
        return addMaterial(material);
    }

    public void removeMaterial(Material material) {
        if (material == null) return;
        for (int i = 0; i < materials.size(); i++) {
            MaterialReference reference = ListTryGet.tryGet(i, materials);
            // Materials are compared by identity, and only the first matching reference is
            // removed.
            if (reference != null && reference.weakMaterial.get() == material) {
                materials.remove(reference);
                break;
            }
        }
        // The flag is cleared even when the material was not registered.
        material.isOnController = false;
    }

    public void removeAll() {
        for (int i = 0; i < materials.size(); i++) {
            MaterialReference reference = ListTryGet.tryGet(i, materials);
            Material material = reference != null ? reference.weakMaterial.get() : null;
            if (material != null) {
                material.isOnController = false;
                // removeAll also clears each material's bake, which removeMaterial leaves as it
                // is.
                material.materialBaker.clear();
            }
        }
        materials.clear();
    }

    public void destroy() {
        removeAll();
        context = null;
    }
}
