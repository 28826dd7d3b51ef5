package androidx.recyclerview.widget;

/**
 * An item that spans every column; e is its position.
 */
public class l1_2 {
    public int e;
}
