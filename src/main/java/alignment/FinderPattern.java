package alignment;

import barcode.Point;

/**
 * The centre of a finder pattern.
 */
public class FinderPattern extends Point {
    public FinderPattern(final float x, final float y) {
        super(x, y);
    }
}
