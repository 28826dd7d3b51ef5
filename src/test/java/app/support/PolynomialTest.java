/*
 * Tests the TypedHolder polynomial over two fields: the integers mod 929 and GF(256) built from
 * 0x011D. The helpers list coefficients with the highest degree first and read back the stored
 * array through the holder's second field. The tests cover trimming of leading zeros, arithmetic
 * with its reduction, the shortcuts for scaling by 0 and 1, evaluation, the text form, and
 * rejection of empty arrays and of operands from another field instance.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import galois.GenericGF;
import modular.ModulusGF;

import org.junit.Test;

// Polynomials over the integers mod 929 (kind 21) and over GF(256) (kind 16).
public class PolynomialTest {
    private final ModulusGF modulus = new ModulusGF(929, 3);
    private final GenericGF galois = new GenericGF(0x011D, 256);

    private TypedHolder mod(final int... coefficients) {
        return new TypedHolder(this.modulus, coefficients);
    }

    private TypedHolder gf(final int... coefficients) {
        return new TypedHolder(this.galois, coefficients);
    }

    private static int[] terms(final TypedHolder polynomial) {
        return (int[]) polynomial.second;
    }

    @Test
    public void modulusPolynomialsComputeMod929() {
        assertArrayEquals(new int[]{3, 5}, terms(mod(0, 0, 3, 5)));
        assertTrue(mod(0, 0).isZero());
        assertEquals(3, mod(3, 5).getCoefficient(1));
        assertArrayEquals(new int[]{1, 7, 2}, terms(mod(1, 2, 3).add2(mod(5, 928))));
        // Adding [1,5] and [928,3] gives 929 and 8; since 929 reduces to 0, the leading zero is
        // trimmed and only [8] is left.
        assertArrayEquals(new int[]{8}, terms(mod(1, 5).add2(mod(928, 3))));
        assertArrayEquals(new int[]{924}, terms(mod(5).negate()));
        assertArrayEquals(new int[]{1, 0}, terms(mod(3, 5).subtract(mod(2, 5))));
        final TypedHolder product = mod(500, 0, 1).multiply(mod(2, 0, 0, 1));
        assertEquals(5, product.getDegree());
        // (500x^2+1)(2x^3+1) gives 1000x^5+2x^3+500x^2+1, and 1000 mod 929 is 71.
        assertArrayEquals(new int[]{71, 0, 2, 500, 0, 1}, terms(product));
        // A zero result is the field's shared zero instance, not a new holder.
        assertSame(this.modulus.zero, mod(0).multiply(mod(1, 2)));
        final TypedHolder poly = mod(500, 1);
        assertSame(this.modulus.zero, poly.scaleMod(0));
        assertSame(poly, poly.scaleMod(1));
        assertArrayEquals(new int[]{71, 2}, terms(poly.scaleMod(2)));
        final TypedHolder all = mod(928, 928, 928);
        assertEquals(928, all.evaluateAt(0));
        assertEquals(926, all.evaluateAt(1));
        // 928 is -1 mod 929, so at x=3 the sum is -(9+3+1) = -13, which is 916.
        assertEquals(916, all.evaluateAt(3));
        assertEquals("3x^2 + 1", mod(3, 0, 1).toString());
        assertEquals("x^2 + 928x", mod(1, 928, 0).toString());
    }

    @Test
    public void galoisPolynomialsUseTheFieldTables() {
        assertEquals(1, this.galois.logTable[2]);
        assertEquals(4, this.galois.multiply(2, 2));
        // 128*2 is x^8, which overflows the byte and is reduced by 0x11D to 0x1D.
        assertEquals(0x1D, this.galois.multiply(128, 2));
        // The shorter operand lines up with the low end: [3, 1^4, 2^5] is [3,5,7].
        assertArrayEquals(new int[]{3, 5, 7}, terms(gf(1, 2).xor(gf(3, 4, 5))));
        assertArrayEquals(new int[]{1}, terms(gf(1, 2).xor(gf(1, 3))));
        final TypedHolder poly = gf(128, 1);
        assertSame(this.galois.zero, poly.scaleGF(0));
        assertSame(poly, poly.scaleGF(1));
        assertArrayEquals(new int[]{0x1D, 2}, terms(poly.scaleGF(2)));
        final TypedHolder square = gf(128, 0, 1);
        assertEquals(1, square.evaluateAt(0));
        assertEquals(129, square.evaluateAt(1));
        // 128*4 is 0x1D*2 = 58, and 58 xor 1 is 59.
        assertEquals(59, square.evaluateAt(2));
        // Coefficients are written as powers of the generator a: 2 is a and 4 is a^2.
        assertEquals("x^3 + ax^2 + a^2x + 1", gf(1, 2, 4, 1).toString());
    }

    @Test
    public void emptyArraysAndMixedFieldsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> mod());
        assertThrows(IllegalArgumentException.class, () -> gf());
        // A field built with the same parameters still counts as a different field, so field
        // identity is what is compared.
        final TypedHolder other = new TypedHolder(new ModulusGF(929, 3), new int[]{1});
        assertThrows(IllegalArgumentException.class, () -> mod(1).add2(other));
        assertThrows(IllegalArgumentException.class, () -> mod(1).subtract(other));
        assertThrows(IllegalArgumentException.class, () -> mod(1).multiply(other));
        assertThrows(IllegalArgumentException.class,
                () -> gf(1).xor(new TypedHolder(new GenericGF(0x011D, 256), new int[]{1})));
    }
}
