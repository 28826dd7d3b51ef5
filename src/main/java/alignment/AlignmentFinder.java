package alignment;

import matrix.BitMatrix;

import java.util.ArrayList;

/**
 * Checks runs found in a search window for an alignment pattern: a dark module ringed by light
 * ones, seen as clear, set and clear runs of about one module each. A centre seen once is kept in
 * candidates, and one seen again is confirmed.
 */
public class AlignmentFinder {
    public final BitMatrix image;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    public final ArrayList<AlignmentPattern> candidates = new ArrayList<>();

    public AlignmentFinder(final BitMatrix image, final int startX, final int startY, final int width, final int height, final float moduleSize) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
    }

    /**
     * Each of the three runs must be within half a module of the module size.
     */
    public final boolean matchesStateCounts(final int[] counts) {
        final float maxVariance = this.moduleSize / 2.0F;
        for (int i = 0; i < 3; ++i) {
            if (Math.abs(this.moduleSize - counts[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    /**
     * counts are the clear, set and clear runs of a row, ending at endColumn. Returns the average
     * with a candidate near the same centre, or else keeps the centre as a candidate and returns
     * null. Also null when the vertical check through the centre fails.
     */
    public final AlignmentPattern tryCenter(final int row, final int endColumn, final int[] counts) {
        final int total = counts[0] + counts[1] + counts[2];
        final float centerX = endColumn - counts[2] - counts[1] / 2.0F;
        final float centerY = this.crossCheckVertical(row, (int) centerX, 2 * counts[1], total);
        if (Float.isNaN(centerY)) {
            return null;
        }
        final float estimate = total / 3.0F;
        for (final AlignmentPattern candidate : this.candidates) {
            if (Math.abs(centerX - candidate.x) <= estimate && Math.abs(centerY - candidate.y) <= estimate) {
                final float difference = Math.abs(estimate - candidate.moduleSize);
                if (difference <= 1.0F || difference <= estimate) {
                    return new AlignmentPattern((candidate.x + centerX) / 2.0F, (candidate.y + centerY) / 2.0F,
                            (candidate.moduleSize + estimate) / 2.0F);
                }
            }
        }
        this.candidates.add(new AlignmentPattern(centerX, centerY, estimate));
        return null;
    }

    /**
     * From row upward counts set then clear pixels, and from row + 1 downward set then clear
     * pixels. Returns the centre row, or NaN when a run passes maxCount, an edge cuts the set run,
     * the total differs from the row's by 40% or more, or the runs are not a module each.
     */
    private float crossCheckVertical(final int row, final int column, final int maxCount, final int rowTotal) {
        final int[] counts = new int[3];
        int y = row;
        while (y >= 0 && this.image.get(column, y) && counts[1] <= maxCount) {
            ++counts[1];
            --y;
        }
        if (y < 0 || counts[1] > maxCount) {
            return Float.NaN;
        }
        while (y >= 0 && !this.image.get(column, y) && counts[0] <= maxCount) {
            ++counts[0];
            --y;
        }
        if (counts[0] > maxCount) {
            return Float.NaN;
        }
        y = row + 1;
        while (y < this.image.height && this.image.get(column, y) && counts[1] <= maxCount) {
            ++counts[1];
            ++y;
        }
        if (y == this.image.height || counts[1] > maxCount) {
            return Float.NaN;
        }
        while (y < this.image.height && !this.image.get(column, y) && counts[2] <= maxCount) {
            ++counts[2];
            ++y;
        }
        if (counts[2] > maxCount) {
            return Float.NaN;
        }
        final int total = counts[0] + counts[1] + counts[2];
        if (5 * Math.abs(total - rowTotal) >= 2 * rowTotal || !this.matchesStateCounts(counts)) {
            return Float.NaN;
        }
        return y - counts[2] - counts[1] / 2.0F;
    }
}
