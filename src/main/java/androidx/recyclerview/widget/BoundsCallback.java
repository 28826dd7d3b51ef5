package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Bounds of the parent and its children along one orientation: horizontal when orientation is 0,
 * vertical otherwise.
 */
public class BoundsCallback {
    public final int orientation;
    public final LayoutManager layoutManager;

    public BoundsCallback(final LayoutManager layoutManager, final int orientation) {
        this.layoutManager = layoutManager;
        this.orientation = orientation;
    }

    /**
     * The parent's end: its size less the end padding.
     */
    public int getParentEnd() {
        final ViewGroup group = this.layoutManager.group;
        if (this.orientation != 0) {
            return group.getHeight() - group.getPaddingBottom();
        }
        return group.getWidth() - group.getPaddingRight();
    }

    public int getChildStart(final View view) {
        return this.orientation != 0 ? view.getTop() : view.getLeft();
    }

    public int getChildEnd(final View view) {
        return this.orientation != 0 ? view.getBottom() : view.getRight();
    }
}
