/*
 * Plain record for one draw entry: a material, shader, fill mode and matrix, plus either a Vertex
 * or a ModelRenderer depending on which constructor built it.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

class DIFObject {

    public Material material;
    public Vertex vertex;
    public ModelRenderer modifiedModelRenderer;
    /**
     * The array is stored by reference, so later changes the caller makes to it show through here.
     */
    public float[] matrix;
    public ShaderV2 shaderV2;
    public GraphicsEngine.PolygonFillMode polygonFillMode;

    /**
     * Vertex form: modifiedModelRenderer stays null.
     */
    public DIFObject(Material material, Vertex vertex, float[] matrix, ShaderV2 shaderV2, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.vertex = vertex;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.polygonFillMode = polygonFillMode;
    }
    /**
     * ModelRenderer form: vertex stays null, so readers must check which of the two is set.
     */
    public DIFObject(Material material, ModelRenderer modelRenderer, float[] matrix, ShaderV2 shaderV2, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.modifiedModelRenderer = modelRenderer;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.polygonFillMode = polygonFillMode;
    }
}
