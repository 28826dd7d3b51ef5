package androidx.recyclerview.widget;

/**
 * Bound flags: b holds four 3-bit groups, each comparing one child edge with one parent edge
 * (bits 0-2 child start vs parent start, 4-6 child start vs parent end, 8-10 child end vs parent
 * start, 12-14 child end vs parent end). In a group, 1 means greater, 2 equal and 4 less. c and d
 * are the parent's start and end, e and f the child's.
 */
public class o1 {
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;

    /**
     * True when every group with a bit set holds the bit of its actual comparison.
     */
    public boolean a() {
        return this.matches(0, this.e, this.c) && this.matches(4, this.e, this.d)
                && this.matches(8, this.f, this.c) && this.matches(12, this.f, this.d);
    }

    private boolean matches(final int shift, final int child, final int parent) {
        final int group = (this.b >> shift) & 7;
        final int comparison = child > parent ? 1 : (child == parent ? 2 : 4);
        return group == 0 || (group & comparison) != 0;
    }
}
