/*
 * Bundles the shader attribute locations for position, texture coordinates, normals, tangents and
 * bitangents, all set at once by the constructor; there are no -1 defaults here.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

public class VertexAttach {
    public int positionAttribute;
    public int texCoordAttribute;
    public int normalsAttribute;
    public int tangentAttribute;
    public int biTangentAttribute;

    public VertexAttach(int positionAttribute,int texCoordAttribute,int normalsAttribute,int tangentAttribute,int biTangentAttribute){
        this.positionAttribute=positionAttribute;
        this.texCoordAttribute=texCoordAttribute;
        this.normalsAttribute=normalsAttribute;
        this.tangentAttribute=tangentAttribute;
        this.biTangentAttribute=biTangentAttribute;
    }
}
