package imaging;

import barcode.NotFoundException;
import matrix.BitMatrix;

/**
 * Supplied by the caller: turns its image into dark and light pixels.
 */
public interface Binarizer {
    BitMatrix getBlackMatrix() throws NotFoundException;
}
