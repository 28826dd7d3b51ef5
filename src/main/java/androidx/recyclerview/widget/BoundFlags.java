package androidx.recyclerview.widget;

/**
 * Bound flags: flags holds four 3-bit groups, each comparing one child edge with one parent edge
 * (bits 0-2 child start vs parent start, 4-6 child start vs parent end, 8-10 child end vs parent
 * start, 12-14 child end vs parent end). In a group, 1 means greater, 2 equal and 4 less.
 */
public class BoundFlags {
    public int flags;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    /**
     * True when every group with a bit set holds the bit of its actual comparison.
     */
    public boolean boundsMatch() {
        return this.matches(0, this.childStart, this.parentStart)
                && this.matches(4, this.childStart, this.parentEnd)
                && this.matches(8, this.childEnd, this.parentStart)
                && this.matches(12, this.childEnd, this.parentEnd);
    }

    private boolean matches(final int shift, final int child, final int parent) {
        final int group = (this.flags >> shift) & 7;
        final int comparison = child > parent ? 1 : (child == parent ? 2 : 4);
        return group == 0 || (group & comparison) != 0;
    }
}
