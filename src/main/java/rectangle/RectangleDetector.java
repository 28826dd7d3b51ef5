package rectangle;

import barcode.NotFoundException;
import matrix.BitMatrix;

/**
 * Starts from a 10-pixel box centred on the image, which must fit inside it.
 */
public class RectangleDetector {
    public final BitMatrix image;

    public RectangleDetector(final BitMatrix image) throws NotFoundException {
        this.image = image;
        final int half = 10 / 2;
        final int x = image.width / 2;
        final int y = image.height / 2;
        if (x - half < 0 || y - half < 0 || x + half >= image.width || y + half >= image.height) {
            throw NotFoundException.INSTANCE;
        }
    }
}
