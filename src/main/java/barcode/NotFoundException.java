package barcode;

/**
 * Thrown when no pattern is found. The one shared instance is thrown each time.
 */
public final class NotFoundException extends Exception {
    public static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
    }
}
