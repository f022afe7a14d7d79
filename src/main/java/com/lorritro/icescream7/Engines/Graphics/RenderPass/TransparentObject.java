/*
 * Carries the state for drawing one transparent item: material, shader, a float matrix, a distance
 * value, a polygon fill mode and the geometry source. The two constructors differ only in that
 * source. One stores a ModelRenderer and leaves vertex null. The other stores a Vertex and leaves
 * modifiedModelRenderer null.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

class TransparentObject {
    /**
     * The constructors keep the caller's array reference rather than a copy, so later writes to
     * that array show through here.
     */
    public float[] matrix;
    public float distance;
    public GraphicsEngine.PolygonFillMode polygonFillMode;
    public Vertex vertex;
    public ModelRenderer modifiedModelRenderer;
    public Material material;
    public ShaderV2 shaderV2;

    public TransparentObject(Material material, ModelRenderer modifiedModelRenderer, float[] matrix, ShaderV2 shaderV2, float distance, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.modifiedModelRenderer = modifiedModelRenderer;
        this.shaderV2 = shaderV2;
        this.matrix = matrix;
        this.distance = distance;
        this.polygonFillMode = polygonFillMode;
    }

    public TransparentObject(Material material, Vertex vertex, float[] matrix, ShaderV2 shaderV2, float distance, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.vertex = vertex;
        this.shaderV2 = shaderV2;
        this.matrix = matrix;
        this.distance = distance;
        this.polygonFillMode = polygonFillMode;
    }
}
