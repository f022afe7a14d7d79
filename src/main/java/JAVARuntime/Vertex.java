package JAVARuntime;

/**
 * Script-side view of an engine mesh.
 */
public class Vertex {
    public com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex vertex;

    public Vertex(com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex vertex) {
        this.vertex = vertex;
    }
}
