/*
 * Converts between degree forms and semicircle angles, where 2^31 semicircles span 180 degrees,
 * and derives direction and distance between two semicircle positions using FP32 fixed-point trig.
 * The static constants are computed once at class load; SCALE_COEFF sets the lower limit on the
 * cosine factor in the distance calculation.
 */
package com.garmin.android.framework.util.math;

public class SemicircleMath
{
    private static long DST_EPS    = FP32.toFp(25);
    private static long REQ        = FP32.toFp(6378137);  // earth radius

    private static long ANG_EPS    = FP32.div(DST_EPS, REQ);
    private static long SCALE_COEFF = ANG_EPS * 0x80000000L;

    public static int calculateDirection (int lat1, int lon1, int lat2, int lon2) {
        int  y  = lat2 - lat1;
        int  x  = lon2 - lon1;
        // The longitude delta is the numerator and the latitude delta the denominator, so a purely
        // northward move gives 0. The 32-bit semicircle result is shifted down to a 16-bit angle,
        // the scale that formatCardinalDirection(Context, int) masks.
        return FP32.atan(x, y) >> 16;
    }

    public static int degreeE6ToSemicircle(int latitudeE6) {
        // Example: 90000000 gives 90e6 * 2^31 / 180 / 1e6 = 2^30, which equals FP32.PI_2_SEMI.
        return (int)(latitudeE6 * 2147483648L / 180L / 1E06);
    }

    public static long semicircleDeltaToDistance(int lat1, int lon1, int lat2, int lon2) {
        // Longitude spacing shrinks with latitude, so the longitude delta is scaled by the cosine
        // of the mean latitude.
        int cosLat = FP32.cos((lat1 + lat2) >> 1);
        int minScale = (int) SCALE_COEFF;
        // The cosine is held at or above SCALE_COEFF, so the longitude term is never scaled below
        // that floor.
        cosLat = cosLat < minScale ? minScale : cosLat;
        long dLon = (int) (((long) (lon2 - lon1) * cosLat) >> 31);
        long dLat = lat2 - lat1;
        // semicircles to meters
        return FP32.sqrt(dLat * dLat + dLon * dLon) * 2002735018L / 214748364800L;
    }

    /************************** Convenience ********************************/

    public static int decmalToSemicircle (double angle) {
        return (int)((angle * 0x1_0000_0000L / 2.0d) / 180.0d);
    }

    public static double semicircleToDecmal(int angle) {
        return (double)angle * 180.0d / ( (double)0x1_0000_0000L / 2.0d );
    }

    public static int semicircleToDegreeE6(long c) {
        return (int)((double)c * 180.0d / ( (double)0x1_0000_0000L / 2.0d ) * 1E6d);
    }
}
