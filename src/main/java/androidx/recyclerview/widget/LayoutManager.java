package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The list's layout side over a ViewGroup: its start paddings and its children.
 */
public class LayoutManager {
    public final ViewGroup group;

    public LayoutManager(final ViewGroup group) {
        this.group = group;
    }

    /**
     * The top padding, where a vertical list starts.
     */
    public int getPaddingTop() {
        return this.group.getPaddingTop();
    }

    /**
     * The left padding, where a horizontal list starts.
     */
    public int getPaddingLeft() {
        return this.group.getPaddingLeft();
    }

    public View getChildAt(final int i) {
        return this.group.getChildAt(i);
    }
}
