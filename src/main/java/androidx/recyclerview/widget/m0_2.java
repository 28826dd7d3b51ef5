package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Bounds of the parent and its children along one orientation: horizontal when e_3 is 0,
 * vertical otherwise.
 */
public class m0_2 {
    public final int e_3;
    public final o0 f;

    public m0_2(final o0 layout, final int orientation) {
        this.f = layout;
        this.e_3 = orientation;
    }

    /**
     * The parent's end: its size less the end padding.
     */
    public int h() {
        final ViewGroup group = this.f.a;
        if (this.e_3 != 0) {
            return group.getHeight() - group.getPaddingBottom();
        }
        return group.getWidth() - group.getPaddingRight();
    }

    public int f(final View view) {
        return this.e_3 != 0 ? view.getTop() : view.getLeft();
    }

    public int e(final View view) {
        return this.e_3 != 0 ? view.getBottom() : view.getRight();
    }
}
