/*
 * Immutable integer point, built as (y, x) and equal to another only when both coordinates match.
 * hashCode XORs them, so (2, 5) and (5, 2) share a hash while staying unequal. toString gives y
 * and then x, as in 3(7).
 */
package app.vision.qr;

public class Point {

    private final int posY;
    private final int posX;

    public Point(int y, int x) {
        this.posY = y;
        this.posX = x;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof Point)) {
            return false;
        }
        Point point = (Point) other;
        return posY == point.posY && posX == point.posX;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int hashCode() {
        return posY ^ posX;
    }

    public final String toString() {
        return posY + "(" + posX + ')';
    }
}
