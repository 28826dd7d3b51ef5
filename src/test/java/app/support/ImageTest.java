/*
 * Tests TypedHolder over pixels: over a BitMatrix for module size, alignment search and line
 * transitions, over a Binarizer that caches its matrix, and over a BoundingBox as a column of
 * codeword slots. The ring helper draws the test shapes.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alignment.AlignmentPattern;
import alignment.FinderPattern;
import androidx.recyclerview.widget.BoundFlags;
import barcode.NotFoundException;
import barcode.Point;
import bounds.BoundingBox;
import imaging.Binarizer;
import matrix.BitMatrix;

import org.junit.Test;

import java.util.HashMap;

// QR geometry, transitions, the binary bitmap and the detection column.
public class ImageTest {
    /** Sets the square's pixels that lie within thickness of its edge. */
    private static void ring(final BitMatrix image, final int left, final int top, final int size, final int thickness) {
        for (int y = top; y < top + size; ++y) {
            for (int x = left; x < left + size; ++x) {
                // A pixel is set when it lies within thickness of any side, so a thickness of half
                // the size or more, such as 6 on 12, fills the square.
                if (x < left + thickness || x >= left + size - thickness || y < top + thickness || y >= top + size - thickness) {
                    image.set(x, y);
                }
            }
        }
    }

    @Test
    public void moduleSizeAndAlignmentPatternAreFound() throws NotFoundException {
        final BitMatrix image = new BitMatrix(160, 60);
        for (final int x : new int[]{30, 90}) {
            // Across x - 14 to x + 13 each shape reads 4 dark, 4 light, 12 dark, 4 light, 4 dark:
            // the 1:1:3:1:1 ratio with 4-pixel modules, centred near (x, 29.5).
            ring(image, x - 14, 16, 28, 4);
            ring(image, x - 6, 24, 12, 6);
        }
        // A solid 4-pixel block at 138-141, 28-31 is ringed by 4 light pixels inside a 4-thick
        // dark ring, giving one-module runs around (139.5, 29.5).
        ring(image, 130, 20, 20, 4);
        ring(image, 138, 28, 4, 4);
        final TypedHolder holder = new TypedHolder(image, 23);
        assertEquals(4.0F, holder.averageModuleSize(new FinderPattern(30, 30), new FinderPattern(90, 30)), 0.5F);
        final AlignmentPattern pattern = holder.detectPattern(4.0F, 4.0F, 137, 31);
        assertEquals(140.0F, pattern.x, 4.0F);
        assertEquals(30.0F, pattern.y, 4.0F);
        // With 1 as the second value, or around (62, 40) in the empty gap between the finder
        // shapes, no pattern is expected.
        assertThrows(NotFoundException.class, () -> holder.detectPattern(4.0F, 1.0F, 140, 30));
        assertThrows(NotFoundException.class, () -> holder.detectPattern(4.0F, 4.0F, 62, 40));
    }

    @Test
    public void transitionsAreCountedAlongLines() throws NotFoundException {
        final BitMatrix image = new BitMatrix(20, 20);
        // Dark columns 4-5 and 10-11 and dark row 8; along y = 3 to x = 15 the line enters and
        // leaves both column pairs, for 4 changes.
        for (int y = 0; y < 20; ++y) {
            image.set(4, y);
            image.set(5, y);
            image.set(10, y);
            image.set(11, y);
            image.set(y, 8);
        }
        final TypedHolder holder = new TypedHolder(image, 0);
        assertEquals(4, holder.scanTransitions(new Point(0, 3), new Point(15, 3)).transitions);
        assertEquals(3, holder.scanTransitions(new Point(0, 3), new Point(12, 3)).transitions);
        // Staying at x 1 to 2, clear of the columns, the line crosses only row 8, in and out.
        assertEquals(2, holder.scanTransitions(new Point(1, 0), new Point(2, 15)).transitions);
        // In bounds means 0 <= x < 20 and 0 <= y < 20.
        assertTrue(holder.isInBounds(new Point(5, 5)));
        assertFalse(holder.isInBounds(new Point(-1, 5)));
        assertFalse(holder.isInBounds(new Point(20, 5)));
        assertFalse(holder.isInBounds(new Point(5, 20)));
        final HashMap<Point, Integer> counts = new HashMap<>();
        final Point point = new Point(1, 1);
        TypedHolder.incrementCount(counts, point);
        TypedHolder.incrementCount(counts, point);
        // Two calls on a fresh key give 2, so the first call stores 1.
        assertEquals(Integer.valueOf(2), counts.get(point));
        // A 10 by 10 image is expected to be rejected, while the 20 by 20 one is accepted.
        assertThrows(NotFoundException.class, () -> new TypedHolder(new BitMatrix(10, 10), 0));
    }

    @Test
    public void binaryBitmapCachesAndRetries() throws NotFoundException {
        final BitMatrix matrix = new BitMatrix(2, 1);
        matrix.set(0, 0);
        final int[] calls = new int[1];
        final TypedHolder bitmap = new TypedHolder((Binarizer) () -> {
            ++calls[0];
            return matrix;
        });
        assertSame(matrix, bitmap.getBinarized());
        // The set pixel prints as "X " and the clear one as two spaces; calls staying at 1 shows
        // the matrix is cached.
        assertEquals("X   \n", bitmap.toString());
        assertEquals(1, calls[0]);
        final TypedHolder failing = new TypedHolder((Binarizer) () -> {
            ++calls[0];
            throw NotFoundException.INSTANCE;
        });
        assertEquals("", failing.toString());
        assertEquals("", failing.toString());
        // A failing binarizer yields an empty string and is retried on each call, taking calls
        // from 1 to 3.
        assertEquals(3, calls[0]);
        assertThrows(IllegalArgumentException.class, () -> new TypedHolder((Binarizer) null));
    }

    /**
     * BoundFlags stands in as a codeword: childEnd holds its row and childStart its value.
     */
    private static BoundFlags codeword(final int row, final int value) {
        final BoundFlags codeword = new BoundFlags();
        codeword.childEnd = row;
        codeword.childStart = value;
        return codeword;
    }

    @Test
    public void detectionColumnFindsNearbyCodewords() {
        final TypedHolder column = new TypedHolder(new BoundingBox(10, 20));
        final BoundFlags[] slots = (BoundFlags[]) column.second;
        // Rows 10 to 20 inclusive give 11 slots, and row 11 maps to slot 1.
        assertEquals(11, slots.length);
        slots[column.toOffsetPosition(11)] = codeword(11, 5);
        slots[column.toOffsetPosition(13)] = codeword(13, 6);
        assertSame(slots[1], column.findViewByPosition(11));
        // Rows 10 and 12, next to row 11, find its codeword; row 20, seven rows from the nearest
        // at 13, finds none.
        assertSame(slots[1], column.findViewByPosition(12));
        assertSame(slots[1], column.findViewByPosition(10));
        assertNull(column.findViewByPosition(20));
        final TypedHolder small = new TypedHolder(new BoundingBox(10, 12));
        ((BoundFlags[]) small.second)[1] = codeword(11, 7);
        // Each line prints the slot index, then row and value, blank for an empty slot.
        assertEquals(String.format("  0:    |   %n  1:  11|  7%n  2:    |   %n"), small.toString());
    }
}
