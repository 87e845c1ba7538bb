/*
 * Immutable vector of three doubles, such as a beacon's acceleration, printed with all three
 * components.
 */
package telemetry;

public class Vector3 {
    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "Vector3{x=" + x + ", y=" + y + ", z=" + z + '}';
    }
}
