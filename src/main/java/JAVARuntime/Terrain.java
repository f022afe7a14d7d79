package JAVARuntime;

/**
 * Script-side view of the engine Terrain component.
 */
public class Terrain extends Component {
    public com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain terrain;

    public Terrain(com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain terrain) {
        super(terrain);
        this.terrain = terrain;
    }
}
