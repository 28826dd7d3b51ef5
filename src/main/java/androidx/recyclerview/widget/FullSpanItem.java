package androidx.recyclerview.widget;

/**
 * An item that spans every column, at its position.
 */
public class FullSpanItem {
    public int position;
}
