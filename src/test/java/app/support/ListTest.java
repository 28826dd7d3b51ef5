/*
 * Tests TypedHolder as a span lookup, with an int slot array in first and FullSpanItem records in
 * second, and as a bounds check over a BoundsCallback. Slot edits are expected to move the
 * recorded item positions with them.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.BoundsCallback;
import androidx.recyclerview.widget.FullSpanItem;
import androidx.recyclerview.widget.LayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The span lookup and the view bounds check.
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    private static FullSpanItem item(final int position) {
        final FullSpanItem item = new FullSpanItem();
        item.position = position;
        return item;
    }

    /**
     * Slot i starts holding i, so each shift shows which values moved within the 11 slots.
     */
    private static TypedHolder lookup(final int... positions) {
        final TypedHolder holder = new TypedHolder(0, null);
        final int[] slots = new int[11];
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = i;
        }
        holder.first = slots;
        holder.second = new ArrayList<>();
        for (final int position : positions) {
            ((List<FullSpanItem>) holder.second).add(item(position));
        }
        return holder;
    }

    @Test
    public void spanLookupShiftsSlotsAndItems() {
        final TypedHolder empty = new TypedHolder(0, null);
        assertEquals(-1, empty.findAndRemove(0));
        // With no slots, findAndRemove gives -1; asking for 3 gives 11 slots and for 30 gives 44,
        // the new ones set to -1.
        empty.ensureCapacity(3);
        assertEquals(11, ((int[]) empty.first).length);
        empty.ensureCapacity(30);
        assertEquals(44, ((int[]) empty.first).length);
        assertEquals(-1, ((int[]) empty.first)[43]);

        final TypedHolder holder = lookup(2, 6);
        final List<FullSpanItem> items = (List<FullSpanItem>) holder.second;
        final FullSpanItem later = items.get(1);
        // Opening 2 slots at 4 shifts later slots right, fills the gap with -1 and drops 9 and 10
        // off the end; the item at 6 moves to 8, the one at 2 stays.
        holder.insertGap(4, 2);
        assertArrayEquals(new int[]{0, 1, 2, 3, -1, -1, 4, 5, 6, 7, 8}, (int[]) holder.first);
        assertEquals(2, items.get(0).position);
        assertEquals(8, later.position);
        items.add(item(5));
        // Removing slots 4 and 5 shifts the rest left and fills the end with -1; the item at 5
        // lies in the range and is dropped, the one at 8 returns to 6.
        holder.removeRange(4, 2);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1}, (int[]) holder.first);
        assertEquals(2, items.size());
        assertEquals(6, later.position);
        holder.reset();
        final int[] cleared = new int[11];
        Arrays.fill(cleared, -1);
        assertArrayEquals(cleared, (int[]) holder.first);
        assertNull(holder.second);
    }

    @Test
    public void findAndRemoveClearsThroughTheNextItem() {
        final TypedHolder holder = lookup(3, 7);
        // With items at 3 and 7, slots 3 through 7 are cleared, both items removed, and 8, the
        // slot after them, returned.
        assertEquals(8, holder.findAndRemove(3));
        assertArrayEquals(new int[]{0, 1, 2, -1, -1, -1, -1, -1, 8, 9, 10}, (int[]) holder.first);
        assertTrue(((List<?>) holder.second).isEmpty());
        // With no items left, clearing from 9 runs to the end and returns 11; from 11 nothing
        // remains and -1 comes back.
        assertEquals(11, holder.findAndRemove(9));
        assertEquals(-1, ((int[]) holder.first)[10]);
        assertEquals(-1, holder.findAndRemove(11));

        final TypedHolder pushed = lookup(9);
        // The gap pushes the item at 9 to 12, past the 11 slots, so clearing from 6 stops at the
        // array's end.
        pushed.insertGap(5, 3);
        assertEquals(11, pushed.findAndRemove(6));
        assertEquals(-1, ((int[]) pushed.first)[10]);
    }

    @Test
    public void boundsCheckFindsViewsInsideThePaddedParent() {
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Padding puts the horizontal range at 10 to 190 and the vertical at 20 to 280; crossing
        // ends past 190 and low past 280.
        parent.setPadding(10, 20, 10, 20);
        final View crossing = new View(parent.getContext());
        final View inside = new View(parent.getContext());
        final View low = new View(parent.getContext());
        parent.addView(crossing);
        parent.addView(inside);
        parent.addView(low);
        parent.layout(0, 0, 200, 300);
        crossing.layout(150, 30, 195, 80);
        inside.layout(10, 30, 60, 80);
        low.layout(100, 250, 140, 290);
        final LayoutManager layout = new LayoutManager(parent);
        final TypedHolder horizontal = new TypedHolder(new BoundsCallback(layout, 0));
        final TypedHolder vertical = new TypedHolder(new BoundsCallback(layout, 1));
        assertTrue(horizontal.matchesView(inside));
        assertFalse(horizontal.matchesView(crossing));
        assertTrue(vertical.matchesView(crossing));
        assertFalse(vertical.matchesView(low));
        // 0x6003 asks for start >= parent start (group 0 = 3) and end <= parent end (group 12 =
        // 6); inside is the first such view forward, low the first backward from 2.
        assertSame(inside, horizontal.findOneViewInRange(0, 3, 0x6003, 0));
        assertSame(low, horizontal.findOneViewInRange(2, -1, 0x6003, 0));
        // No view starts past the end, so the last one that starts before it is taken.
        assertSame(low, horizontal.findOneViewInRange(0, 3, 0x10, 0x40));
        // 0x10 needs a start past the parent end and 0x40 a start before it; scanning backward,
        // the last acceptable view reached is crossing at index 0.
        assertSame(crossing, horizontal.findOneViewInRange(2, -1, 0x10, 0x40));
        // No top lies past 280, and 0x10 allows nothing else.
        assertNull(vertical.findOneViewInRange(0, 3, 0x10, 0x10));
    }
}
