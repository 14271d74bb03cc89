/*
 * Holds a rational number as an int numerator and denominator, kept with a positive denominator
 * and in lowest terms by normalize after each change. Only the constructor and negate change it,
 * and neither touches the denominator, so it stays 1. The sign-free toString and the isOne and
 * isMinusOne checks serve callers that print the sign separately.
 */
package unnamed;

public class Fraction {

    private int numerator = 0;
    private int denominator = 1;

    public Fraction(int numeratorToUse) {
        this.numerator = numeratorToUse;
        this.denominator = 1;
    }

    public Fraction negate() {
        numerator = -1 * numerator;
        normalize();
        return this;
    }

    /**
     * Compares the fields directly, which matches equal values because every Fraction is kept
     * normalized.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Fraction)) {
                return false;
            }
            final Fraction otherFraction = (Fraction) obj;
            if (numerator != otherFraction.numerator
                    || denominator != otherFraction.denominator) {
                return false;
            }
        }
        return true;
    }

    /**
     * Normalize the fraction to reduce it and make sign of denominator > 0;
     */
    private void normalize() {
        int common_divisor;
        // Moves a negative sign off the denominator: 3/-4 becomes -3/4 and -3/-4 becomes 3/4.
        if (numerator < 0 && denominator < 0) {
            numerator = -1 * numerator;
            denominator = -1 * denominator;
        } else if (numerator >= 0 && denominator < 0) {
            numerator = -1 * numerator;
            denominator = -1 * denominator;
        }
        // Reduces only when the denominator exceeds 1, and an even numerator over 2 skips gcd. For
        // example, 6/4 has gcd 2 and becomes 3/2.
        if (denominator > 1) {
            if (denominator == 2 && numerator % 2 == 0) {
                common_divisor = 2;
            } else {
                common_divisor = gcd(numerator, denominator);
            }
            numerator = numerator / common_divisor;
            denominator = denominator / common_divisor;
        }
    }

    /**
     * Binary gcd on absolute values; if either value is 0 it returns the other. Trace for 12 and
     * 18: both even gives 6 and 9 with one factor of 2, then 6 halves to 3, then 9-3=6, 6 halves
     * to 3, 3-3=0, and 3 shifted left once gives 6.
     */
    private static int gcd(int iNumerator, int iDenominator) {
        if (iNumerator < 0) {
            iNumerator *= -1;
        }
        if (iDenominator < 0) {
            iDenominator *= -1;
        }
        if (iNumerator == 0 || iDenominator == 0) {
            return iNumerator | iDenominator;
        }

        int extraFactors = 0;
        while (((iNumerator | iDenominator) & 1) == 0) {
            iNumerator >>= 1;
            iDenominator >>= 1;
            extraFactors++;
        }
        while ((iNumerator & 1) == 0) {
            iNumerator >>= 1;
        }

        int temp;
        do {
            while ((iDenominator & 1) == 0) {
                iDenominator >>= 1;
            }
            if (iNumerator > iDenominator) {
                temp = iNumerator;
                iNumerator = iDenominator;
                iDenominator = temp;
            }
            iDenominator = iDenominator - iNumerator;
        } while (iDenominator != 0);

        return iNumerator << extraFactors;
    }

    public boolean isOne() {
        return numerator == 1 && denominator == 1;
    }

    public boolean isMinusOne() {
        return numerator == -1 && denominator == 1;
    }

    /**
     * Zero counts as non-negative, so getSign gives "+" for a zero coefficient.
     */
    public boolean isNonNegative() {
        return numerator >= 0 && denominator >= 0;
    }

    /**
     * A denominator below 1 yields 0 instead of dividing.
     */
    public float toFloat() {
        if (denominator >= 1) {
            return numerator / (float) denominator;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Prints the magnitude only, and 1 or -1 over 1 prints as empty; for example, -3/2 prints
        // "3/2".
        if (denominator == 1) {
            if (numerator == 1) {
                return "";
            }
            if (numerator == -1) {
                return "";
            }
            if (numerator < 0) {
                return "" + (numerator * -1);
            }
            return "" + numerator;
        }
        if (numerator < 0) {
            return (numerator * -1) + "/" + denominator;
        }
        return numerator + "/" + denominator;
    }
}
