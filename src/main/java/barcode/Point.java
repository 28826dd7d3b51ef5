package barcode;

/**
 * A point in image coordinates.
 */
public class Point {
    public final float x;
    public final float y;

    public Point(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
}
