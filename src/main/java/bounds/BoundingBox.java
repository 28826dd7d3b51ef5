package bounds;

/**
 * The rows from minY to maxY, both included.
 */
public class BoundingBox {
    public final int minY;
    public final int maxY;

    public BoundingBox(final int minY, final int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public BoundingBox(final BoundingBox boundingBox) {
        this(boundingBox.minY, boundingBox.maxY);
    }
}
