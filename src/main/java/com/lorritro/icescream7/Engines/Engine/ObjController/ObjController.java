package com.lorritro.icescream7.Engines.Engine.ObjController;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.VertexController;

import java.io.IOException;
import java.io.InputStream;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

/**
 * Imports Wavefront OBJ meshes as Vertex and registers them with the vertex controller, so the
 * next lookup of the same file finds them there.
 */
public class ObjController {

    private final VertexController vertexController;

    public ObjController(VertexController vertexController) {
        this.vertexController = vertexController;
    }

    /**
     * Reads file from the app's assets or from the loaded project. The mesh is registered under
     * the file name, with the "@@ASSET@@" prefix for assets, which is the name callers look it up
     * by. Returns null when the file cannot be read.
     */
    public Vertex importObj(String file, boolean fromAssets, Context context) {
        // Checked before opening, so a bad path throws rather than returning null like an
        // unreadable file.
        if (file == null || file.isEmpty()) {
            throw new InvalidFilePath();
        }

        Obj obj;
        // Try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream in = fromAssets ? context.getAssets().open(file) : Core.classExporter.getLoadInputStream(file, context)) {
            // One index per vertex, so positions, coordinates and normals line up for drawing.
            obj = ObjUtils.convertToRenderable(ObjReader.read(in));
        } catch (IOException e) {
            // Read failures are only logged, so callers must handle a null result.
            e.printStackTrace();
            return null;
        }

        // Texture coordinates are taken with two components per vertex, so any third component is
        // dropped.
        Vertex vertex = new Vertex(ObjData.getVerticesArray(obj), ObjData.getTexCoordsArray(obj, 2),
                ObjData.getNormalsArray(obj), ObjData.getFaceVertexIndicesArray(obj));
        // The prefix gives an asset and a project file of the same name different keys.
        return vertexController.addVertex(fromAssets ? "@@ASSET@@" + file : file, vertex);
    }
}
