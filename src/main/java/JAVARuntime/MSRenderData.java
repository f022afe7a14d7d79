package JAVARuntime;

import java.util.List;

/**
 * What a material shader gets to render in one frame: the objects using its material, the lights
 * and the baked material mesh with its matrix.
 */
public class MSRenderData {
    /**
     * No constructor: every field starts null until something fills it.
     */
    public List<Vertex> vertexList;
    public List<ModelRenderer> modelRenderersList;
    public List<SkinnedModelRenderer> skinnedModelRenderersList;
    public List<Light> lightsList;
    public Vertex materialBake;
    public float[] bakeMatrix;
}
