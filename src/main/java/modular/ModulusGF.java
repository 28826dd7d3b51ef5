package modular;

import app.support.TypedHolder;

/**
 * The prime field of the given modulus, for example new ModulusGF(929, 3), with exp and log tables
 * of the generator's powers.
 */
public final class ModulusGF {
    public final TypedHolder zero;
    private final int[] expTable;
    private final int[] logTable;
    private final int modulus;

    public ModulusGF(final int modulus, final int generator) {
        this.modulus = modulus;
        this.expTable = new int[modulus];
        this.logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; ++i) {
            this.expTable[i] = x;
            x = (x * generator) % modulus;
        }
        for (int i = 0; i < modulus - 1; ++i) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new TypedHolder(this, new int[]{0});
    }

    public int multiply(final int a, final int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.modulus - 1)];
    }
}
