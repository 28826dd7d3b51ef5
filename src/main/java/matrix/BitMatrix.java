package matrix;

/**
 * A grid of pixels, all clear at first. A set pixel is a dark one.
 */
public class BitMatrix {
    public final int width;
    public final int height;
    private final boolean[] bits;

    public BitMatrix(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public final boolean get(final int x, final int y) {
        return this.bits[y * this.width + x];
    }

    public final void set(final int x, final int y) {
        this.bits[y * this.width + x] = true;
    }

    /**
     * One line per row, "X " for a set pixel and "  " for a clear one.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(this.height * (2 * this.width + 1));
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                sb.append(this.get(x, y) ? "X " : "  ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
