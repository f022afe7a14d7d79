/*
 * Draws the terrain mesh. render lazily creates a ModelRenderer with an empty Model and registers
 * the vertex data with the engine's vertex controller once. On each call it points the model at
 * that vertex and copies the shadow flag and the game object's global matrix. toDeleteVertex is a
 * hand-off slot that the next render removes from the controller and destroys. Transient fields
 * are rebuilt at runtime.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Model;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TerrainModel implements Serializable {

    public transient ModelRenderer modelRenderer;

    public transient boolean vertexOnController;
    @Expose
    public VerticesMap verticesMap;
    @Expose
    public Vertex vertex;

    public transient Vertex toDeleteVertex;

    public transient Material material;

    @Expose
    public boolean castShadows = false;

    public void render(Engine engine, GameObject gameObject, String tempKey, Context context)
    {

        // The renderer is built on the first call. Its scheduled changes are applied before its
        // material is read and an empty Model is set.
        if (modelRenderer == null){
            modelRenderer = new ModelRenderer("",Boolean.valueOf(false),tempKey);

            modelRenderer.makeScheduledChanges(engine,context);

            material = modelRenderer.material;

            modelRenderer.setModel(new Model());

            modelRenderer.disableStaticBatching = true;
        }

        // The material is re-read every call, so it tracks whatever material the renderer
        // currently holds.
        material = modelRenderer.material;

        if (vertex != null)
        {
            // vertexOnController is transient, so after deserialization it is false and the vertex
            // is registered again. The field is replaced by the vertex that addVertex returns
            // under a random id.
            if (!vertexOnController)
            {
                vertex = engine.vertexController.addVertex(StringUtils.randomUUID(),vertex);
                vertexOnController = true;
            }


            modelRenderer.getModel().setVertex(vertex);

            modelRenderer.gameObject = gameObject;
            modelRenderer.allowRender = true;

            modelRenderer.castShadow = castShadows;
            modelRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        }
        // Runs even when vertex is null, after any new vertex has already been set on the model.
        if (toDeleteVertex != null)
        {
            engine.vertexController.remove(toDeleteVertex);
            toDeleteVertex.destroy();
            toDeleteVertex = null;
        }
    }

}
