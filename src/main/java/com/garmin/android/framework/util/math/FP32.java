package com.garmin.android.framework.util.math;

/**
 * Fixed-point 32-bit signed fractional math/trig functions.
 */
public class FP32
{
    public static final int  NO_COS_LAT_SCALE = 0x80000000;

    public static final long PI_FP            = 13493037705L;
    public static final int  ZERO_SEMI        = 0x0000_0000;
    public static final int  PI_2_SEMI        = 0x4000_0000;
    public static final int  PI_4_SEMI        = PI_2_SEMI / 2;
    public static final int  INVALID_SEMI     = 0x8000_0000;

    // Tables ------------------------------------------------------------------

    private static final int   one_over_pi       = 1367130550; // 2^32 / pi
    private static final int[] tan_k             = { 316933405, 536870912 };

    // Basics ------------------------------------------------------------------

    public static long sqrt(long value) {
        long result     = 0;
        long resultPart = 1L << 62;
        while (resultPart != 0) {
            if (value >= result + resultPart) {
                value += -(result + resultPart);
                result = (result >> 1) + resultPart;
            } else {
                result >>= 1;
            }
            resultPart >>= 2;
        }
        if (value > result) result++;
        return result;
    }

    public static long vectorMagnitude2d (long x, long y, long scale) {
        if (scale != NO_COS_LAT_SCALE) x = (int) ((x * scale) >> 31);
        return sqrt(y * y + x * x);
    }

    public static long mul(long a, long b) {return (a * b) >> 32;}
    public static long div(long    a, long b) {return (int) ((a << 31) / b);}

    public static long toFp(long value) {return value << 32;}
    public static long toLong(long value) {return value >> 32;}

    // Trig --------------------------------------------------------------------

    /**
     * Sine of an angle in semicircles (PI_2_SEMI is a quarter turn).
     *
     * @param radians The angle.
     */
    public static int sin(int radians)
    {
        radians += PI_4_SEMI;

        int    quotinent = (radians >> 30) & 0x3;
        int    remainder = (radians & 0x3FFFFFFF) - PI_4_SEMI;
        switch (quotinent)
        {
            case 0:  return _sin32(remainder);
            case 1:  return _cos32(remainder);
            case 2:  return -_sin32(remainder);
            case 3:  return -_cos32(remainder);
            default: return 0;
        }
    }

    /**
     * Cosine of an angle in semicircles (PI_2_SEMI is a quarter turn).
     *
     * @param radians The angle.
     */
    public static int cos(int radians) {
        return sin(radians + PI_2_SEMI);
    }

    /**
     * Arc tangent of a / b in semicircles, placed in the quadrant given by
     * the signs of a and b.
     *
     * @param a The numerator.
     * @param b The denominator.
     * @return The angle in semicircles.
     */
    public static int atan(int a, int b)
    {
        boolean negativeB = b < 0;
        boolean negativeA = a < 0;
        b = (b == Integer.MIN_VALUE)? b - 1 : Math.abs(b);
        a = (a == Integer.MIN_VALUE)? a - 1 : Math.abs(a);

        int result = 0;
        if (b == 0) {
            result = PI_2_SEMI;
        }
        else if (a != 0) {
            if (a == b) {
                result = PI_4_SEMI;
            }
            else if (b > a) {
                result = latan((int) div(a, b));
            }
            else {
                result = PI_2_SEMI - latan((int) div(b, a));
            }
        }
        if (negativeB) {
            result = Integer.MIN_VALUE - result;
        }
        if (negativeA) {
            result = -result;
        }
        result = (result == Integer.MIN_VALUE)? result + 1 : result;
        return result;
    }

    /**
     * Rational approximation of the arc tangent of a fixed-point value,
     * scaled by 1 / pi.
     *
     * @param radians The fixed-point value whose arc tangent is to be returned.
     * @return The arc tangent of the argument.
     */
    public static int atan(int radians) {
        final long xLongFp = radians;
        final long x2LongFp = (int) ((xLongFp * xLongFp) >> 30);
        final int  x4Fp     = (int) ((x2LongFp * x2LongFp) >> 30);

        final long numLong   = ((int) ((xLongFp * (int) ((((long) ((int) ((x2LongFp * 1541406720L) >> 34) + 1981808640 + (x4Fp >> 11))) << 30)
                / ((int) ((x2LongFp * 1101004800L) >> 33) + 1981808640 + (int) ((x4Fp * 471859200L) >> 38)))) >> 30)
                * (long) one_over_pi) >> 32;
        return (int) numLong;
    }

    // Private Helpers ---------------------------------------------------------

    /**
     * Arc tangent of a non-negative fixed-point ratio; larger ratios are
     * reduced and offset by the tan_k table.
     */
    private static int latan(int l) {
        int i = (( (short)((l + PI_4_SEMI) >> 30)) & 0x3);
        int a;
        if (i == 0) {
            a = atan(l * 2) / 2;
        }
        else {
            int num  = l - (i << 30);
            int den  = (l >> (3 - i)) + PI_2_SEMI;
            int atan = (int) div(num, den);
            int tan  = tan_k[i-1];
            a = atan(atan) / 2;
            a = a + tan;

        }
        return a;
    }

    /**
     * Series approximation of the sine of a reduced angle in semicircles.
     */
    private static int _sin32(int angle) {
        long x = (int) ((long) angle * 1686629713 >> 29);
        long x2 = (int) (x * x >> 31);
        return (int) (x * (Integer.MAX_VALUE - (int) ((int) (x2 * (Integer.MAX_VALUE - (int) ((int) ((Integer.MAX_VALUE
                - (int) ((int) ((Integer.MAX_VALUE - (int) ((int) ((Integer.MAX_VALUE
                - (int) ((int) ((Integer.MAX_VALUE - (int) (1762037865L * x2 >> 38)) * x2 >> 31) * 1249445031L >> 37))
                * x2 >> 31) * 1908874353L >> 37)) * x2 >> 31) * 1636178017L >> 36)) * x2 >> 31) * 1717986918L >> 35))
                >> 31) * 1431655765L >> 33)) >> 31);
    }

    /**
     * Series approximation of the cosine of a reduced angle in semicircles.
     */
    private static int _cos32(int angle) {
        long x = (int) ((long) angle * 1686629713 >> 29);
        long x2 = (int) (x * x >> 31);
        return Integer.MAX_VALUE - (int) (x2 * (Integer.MAX_VALUE - (int) ((int) ((Integer.MAX_VALUE
                - (int) ((int) ((Integer.MAX_VALUE - (int) ((int) ((Integer.MAX_VALUE
                - (int) ((int) ((Integer.MAX_VALUE - (int) (2082408386L * x2 >> 38)) * x2 >> 31) * 1527099483L >> 37))
                * x2 >> 31) * 1227133513L >> 36)) * x2 >> 31) * 1145324612L >> 35)) * x2 >> 31) * 1431655765L >> 34))
                >> 32);
    }
}
