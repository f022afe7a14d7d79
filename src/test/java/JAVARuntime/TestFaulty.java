package JAVARuntime;

/**
 * Test data: a game script whose update throws.
 */
public class TestFaulty extends Component {
    public static int updates;

    @Override
    public void update() {
        // Counted before the throw, so a test can see update is still called after earlier faults.
        updates++;
        throw new IllegalStateException("script fault");
    }
}
