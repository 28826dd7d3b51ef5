package android.support.v4.media;

/**
 * Hands back what it is given, null included.
 */
public final class b_2 {
    private b_2() {
    }

    public static Object y(final Object o) {
        return o;
    }
}
