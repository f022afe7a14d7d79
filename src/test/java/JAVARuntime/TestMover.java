package JAVARuntime;

/**
 * Test data: a game script that counts its calls and reaches the engine through the script API.
 */
public class TestMover extends Component {
    public static int starts, updates, modelsSeen;
    public static float elapsed;

    /**
     * Fields of many kinds, plus a private and a transient one, for tests of how script fields are
     * handled.
     */
    public int speed = 1;
    public String label = "none";
    public boolean active;
    public Vector3 offset = new Vector3(0, 0, 0);
    public float[] weights = {1f};
    public TestData data = new TestData();
    public Vector3[] points;
    public java.util.ArrayList items;
    private int hidden = 7;
    public transient int skipped = 3;

    @Override
    public void start() {
        starts++;
        modelsSeen = WorldController.listAllComponents("ModelRenderer").size();
    }

    @Override
    public void update() {
        updates++;
        elapsed += Time.deltaTime();
        // Logs only while the hierarchy is inactive, so a test can see whether inactive scripts
        // still update.
        if (!isHierarchyActive()) Console.log(label + " runs while inactive");
    }
}
