package galois;

import app.support.TypedHolder;

/**
 * GF(2^m) from a primitive polynomial and the field's size, for example
 * new GenericGF(0x011D, 256). The exp table doubles from 1 and reduces by the primitive once a
 * value reaches size; the log table inverts it.
 */
public final class GenericGF {
    public final int[] logTable;
    public final TypedHolder zero;
    private final int[] expTable;
    private final int size;

    public GenericGF(final int primitive, final int size) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; ++i) {
            this.expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; ++i) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new TypedHolder(this, new int[]{0});
    }

    public int multiply(final int a, final int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
    }
}
