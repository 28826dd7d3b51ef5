package alignment;

import barcode.Point;

/**
 * The centre of an alignment pattern and the module size it was seen with.
 */
public class AlignmentPattern extends Point {
    public final float moduleSize;

    public AlignmentPattern(final float x, final float y, final float moduleSize) {
        super(x, y);
        this.moduleSize = moduleSize;
    }
}
