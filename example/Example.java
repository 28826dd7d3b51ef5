/*
 * Builds two polynomials over the field of integers mod 929, multiplies them, and prints the
 * product and its value at x = 2.
 */
import app.support.TypedHolder;
import modular.ModulusGF;

/**
 * Multiplies two polynomials over the integers mod 929 and evaluates the product.
 */
public class Example {
    public static void main(final String[] args) {
        final ModulusGF field = new ModulusGF(929, 3);
        final TypedHolder a = new TypedHolder(field, new int[]{3, 0, 1});
        // 928 is -1 mod 929.
        final TypedHolder b = new TypedHolder(field, new int[]{1, 928});
        final TypedHolder product = a.multiply(b);
        System.out.println("(" + a + ") * (" + b + ") = " + product);
        System.out.println("at x = 2: " + product.evaluateAt(2));
    }
}
