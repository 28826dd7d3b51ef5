package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The list's layout side over a ViewGroup: its start paddings and its children.
 */
public class o0 {
    public final ViewGroup a;

    public o0(final ViewGroup group) {
        this.a = group;
    }

    /**
     * The top padding, where a vertical list starts.
     */
    public int B() {
        return this.a.getPaddingTop();
    }

    /**
     * The left padding, where a horizontal list starts.
     */
    public int z() {
        return this.a.getPaddingLeft();
    }

    public View u(final int i) {
        return this.a.getChildAt(i);
    }
}
