package JAVARuntime;

/**
 * Three ints, for example the vertex indices of one triangle. They are kept in an engine Vector3;
 * the getters truncate toward zero.
 */
public class Point3 {
    public com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3 vector3;

    public Point3() {
        // Each Point3 gets its own engine vector, so points never share storage.
        this.vector3 = new com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3();
    }

    public int getX() {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) vector3.x;
    }

    public int getY() {
        return (int) vector3.y;
    }

    public int getZ() {
        return (int) vector3.z;
    }

    public void setX(int x) {
        vector3.x = x;
    }

    public void setY(int y) {
        vector3.y = y;
    }

    public void setZ(int z) {
        vector3.z = z;
    }
}
