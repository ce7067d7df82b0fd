/*
 * Formats speeds, distances and temperatures as strings in the selected length and temperature
 * units, and maps headings to compass-direction strings. The length unit, temperature unit and
 * locale decimal separator are mutable instance state, and each setter changes the output of later
 * calls. formatSpeed and formatDistance first build the numeric text. appendUnits then adds a
 * suffix chosen by a unit index and a unitType selector. Only the brief and verbose selectors read
 * strings from a Context.
 */
package com.garmin.android.framework.util.text;

import android.content.Context;

import com.garmin.android.framework.util.ResourceIds;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * MeasurementConversion class.<br/><br/>
 *
 * Formats lengths, speeds and temperatures for display in the selected units, with the
 * decimal separator of the selected Locale.
 */
public class MeasurementConversion {
    private LengthUnit mLengthUnit;
    private TemperatureUnit mTempUnit;
    /**
     * Unit indices into BRIEF_UNITS and VERBOSE_UNITS. They must match the array order: km/h 0,
     * mph 1, m 2, km 3, ft 4, mi 5.
     */
    private static int MILES_PER_HOUR = 1;
    private static int KILOMETERS_PER_HOUR = 0;
    private static int METERS = 2;
    private static int KILOMETERS = 3;
    private static int FEET = 4;
    private static int MILES = 5;

    /**
     * Set by setLocale and read only by formatSpeedValue. formatDistance does not use it.
     */
    private char mDecimalSeparator;

    public static final float FEET_PER_METER = 3.28084F;
    /**
     * Thresholds in meters for formatDistance: 0.1 mi, 1 mi, 9.95 mi, 15.5 ft and 155 ft.
     * Switching at 9.95 rather than 10 means a value that would round to 10.0 is shown in whole
     * miles.
     */
    public static final float ONE_TENTH_MI_IN_M = 160.9344F;
    public static final float ONE_MI_IN_M = 1609.344F;
    public static final float NINE_PT_NINE_FIVE_MI_IN_M = 16012.973F;
    public static final float FIFTEEN_PT_FIVE_FT_IN_M = 4.7244F;
    public static final float ONE_HUND_FIFTY_FIVE_FT_IN_M = 47.244F;

    private static char[] GARMIN_UNITS = {};
    /**
     * Entries are ordered by the unit index constants above. Reordering either list without the
     * other picks the wrong string.
     */
    private static int[] BRIEF_UNITS = {
        ResourceIds.string.kph,
        ResourceIds.string.mph,
        ResourceIds.string.m,
        ResourceIds.string.km,
        ResourceIds.string.ft,
        ResourceIds.string.mi
    };
    private static int[] VERBOSE_UNITS = {
        ResourceIds.string.kph,
        ResourceIds.string.mph,
        ResourceIds.string.meters,
        ResourceIds.string.kilometers,
        ResourceIds.string.feet,
        ResourceIds.string.miles
    };

    /**
     * Selectors for appendUnits. UNITS_NONE and any unknown value append nothing.
     */
    public static final int UNITS_GARMIN = 0;
    public static final int UNITS_BRIEF = 1;
    public static final int UNITS_VERBOSE = 2;
    public static final int UNITS_NONE = 3;

    public enum LengthUnit {
        STATUTE,
        METRIC
    }

    public enum TemperatureUnit {
        FARENHEIT,
        CELSIUS
    }

    public MeasurementConversion() {
        this(Locale.getDefault(), LengthUnit.STATUTE, TemperatureUnit.FARENHEIT);
    }

    /**
     * Units are stored as given, without null checks. A null length unit falls into the statute
     * branches, and a null temperature unit prints the raw Celsius value. setLocale runs last so
     * the separator is set before any formatting.
     */
    public MeasurementConversion(Locale locale, LengthUnit lengthUnit, TemperatureUnit tempUnit) {
        mLengthUnit = lengthUnit;
        mTempUnit = tempUnit;
        setLocale(locale);
    }

    /**
     * Sets the length unit.
     */
    public void setLengthUnit(LengthUnit lengthUnit) {
        mLengthUnit = lengthUnit;
    }

    /**
     * Sets the temperature unit.
     */
    public void setTemperatureUnit(TemperatureUnit tempUnit) {
        mTempUnit = tempUnit;
    }

    public void setLocale(Locale locale) {
        // Only the decimal separator is kept, not the Locale itself.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        mDecimalSeparator = symbols.getDecimalSeparator();
    }

    /**
     * Given a Context, a unit type, and a speed in meters per second, it returns the speed
     * converted to the user's set unit followed by the unit.
     *
     * @param context The context.
     * @param unitType The type of units to use, one of the UNITS_* constants.
     * @param length Speed in meters per second.
     *
     * @return String containing the converted speed.
     */
    public String formatSpeed(Context context, int unitType, float length) {
        // The number is built first and the suffix appended after it. The context may be null only
        // for selectors that need no strings; otherwise appendUnits throws
        // IllegalArgumentException.
        StringBuilder formatter = new StringBuilder(formatSpeedValue(length));
        if (mLengthUnit == LengthUnit.METRIC) {
            appendUnits(KILOMETERS_PER_HOUR, unitType, formatter, context);
        }
        else {
            appendUnits(MILES_PER_HOUR, unitType, formatter, context);
        }
        return formatter.toString();
    }

    public String formatSpeed(float length) {
        return formatSpeed(null, UNITS_GARMIN, length);
    }

    /**
     * Converts meters per second to the right units: imperial or kmph.
     *
     * @param mps meters per second
     *
     * @return value in the right unit.
     *
     * @hide
     */
    public final String formatSpeedValue(final float mps) {
        StringBuilder formatter = new StringBuilder();
        //In case the speed is 0 or negative, display zero.
        if (mps <= 0) {
            formatter.append(0);
        }
        else {
            // Converts m/s to km/h (factor 3.6) or mph. Example: 2 m/s metric gives 7.2, then
            // round(72) = 72, printed as "7", separator, "2". 10 m/s gives 36, printed as "36".
            double speed = 0;
            if (mLengthUnit == LengthUnit.METRIC) {
                speed = mps * 3.6;
            }
            else {
                speed = mps * 2.23693629;
            }
            // Below 9.95 one decimal is shown. At or above it, the value would round to 10.0 or
            // more, so whole units are used.
            if (speed < 9.95) {
                int tempSpeed = (int) Math.round(speed * 10);

                // By default appending java int will convert to string of decimal digits.
                // get the one digit after the decimal point.
                if (tempSpeed > 0) {
                    final int wholeSpeed = tempSpeed / 10;
                    final int decimalPortion = tempSpeed % 10;
                    formatter.append(wholeSpeed);
                    formatter.append(mDecimalSeparator);
                    formatter.append(decimalPortion);
                }
                else {
                    // A positive speed that rounds to 0.0, such as 0.04, prints "0" rather than a
                    // zero with a decimal.
                    formatter.append(0);
                }
            }
            else {
                formatter.append((int) Math.round(speed));
            }
        }
        return formatter.toString();
    }

    public String formatTemperature(int delsieus) {
        return formatTemperature(delsieus, true);
    }

    /**
     * Converts celsius temperatures to the right units: fahrenheit or Celsius.
     *
     * @param delsieus Temperature in Celsius
     * @param includeUnit True to include the unit
     *
     * @return value in the right unit
     */
    public String formatTemperature(int delsieus, boolean includeUnit) {
        StringBuilder formatter = new StringBuilder();
        String tempUnit = "";
        if (mTempUnit == TemperatureUnit.FARENHEIT) {
            // Integer arithmetic truncates toward zero. Example: 21 gives 189 / 5 = 37, plus 32 =
            // 69. -40 maps to -40.
            formatter.append(delsieus * 9 / 5 + 32);
            formatter.append("");
            tempUnit = "";
        }
        else if (mTempUnit == TemperatureUnit.CELSIUS) {
            formatter.append(delsieus);
            formatter.append("");
            tempUnit = "";
        }
        else {
            formatter.append(delsieus);
        }

        if (includeUnit) {
            formatter.append(tempUnit);
        }

        return formatter.toString();
    }

    public String formatDistance(Context context, int unitType, float meters) {
        return formatDistance(context, unitType, meters, false);
    }

    /**
     * Picks the unit and a rounding step from the length unit and the thresholds. alwaysKm forces
     * the larger unit, which is kilometres in metric and miles in statute. Metric example: 1234 m
     * is at least 950, so it becomes km with step 0.1 because it is below 9500. Statute example:
     * 100 m is 328.084 ft, at least 155 ft, so the step is 100.
     */
    public String formatDistance(Context context, int unitType, float meters, boolean alwaysKm) {
        StringBuilder formatter = new StringBuilder();
        int unitToUse;
        float metersToDisplay;
        float roundingTo;

        if (mLengthUnit == LengthUnit.METRIC) {
            if (alwaysKm || (meters >= 950)) {
                if (meters >= 9500) {
                    roundingTo = 1;
                }
                else {
                    roundingTo = 0.1F;
                }
                unitToUse = KILOMETERS;
                metersToDisplay = meters / 1000;
            }
            else {
                if (meters >= 155) {
                    roundingTo = 50;
                }
                else if (meters >= 15.5) {
                    roundingTo = 10;
                }
                else {
                    roundingTo = 1;
                }
                unitToUse = METERS;
                metersToDisplay = meters;
            }
        }
        else {
            if (alwaysKm || (meters >= ONE_TENTH_MI_IN_M)) {
                if (meters >= NINE_PT_NINE_FIVE_MI_IN_M) {
                    roundingTo = 1;
                }
                else {
                    roundingTo = 0.1F;
                }
                unitToUse = MILES;
                metersToDisplay = meters / ONE_MI_IN_M;
            }
            else {
                if (meters >= ONE_HUND_FIFTY_FIVE_FT_IN_M) {
                    roundingTo = 100;
                }
                else if (meters >= FIFTEEN_PT_FIVE_FT_IN_M) {
                    roundingTo = 10;
                }
                else {
                    roundingTo = 1;
                }
                unitToUse = FEET;
                metersToDisplay = meters * FEET_PER_METER;
            }
        }

        // Rounds to the nearest multiple of the step by adding half a step, dividing, truncating
        // and multiplying back. Example: 1.234 km + 0.05 = 1.284, / 0.1 = 12.84, truncated to 12,
        // times 0.1 = 1.2. Example: 160 m with step 50 gives 185 / 50 = 3.7, truncated to 3, times
        // 50 = 150.
        metersToDisplay += (roundingTo / 2);
        metersToDisplay /= roundingTo;
        metersToDisplay = (int) metersToDisplay;
        metersToDisplay *= roundingTo;

        // A decimal form is used only for the 0.1 step and a nonzero value. The * 10, int cast and
        // / 10 keep only the first decimal.
        if ((roundingTo <= 0.1F) && (metersToDisplay != 0)) {
            formatter.append(String.format("", Float.valueOf(((int) (metersToDisplay * 10)) / 10F)));
        }
        else {
            formatter.append(String.format("", Integer.valueOf((int) metersToDisplay)));
        }
        appendUnits(unitToUse, unitType, formatter, context);
        return formatter.toString();
    }

    /**
     * Skips thresholds and larger units, rounding to whole meters or feet.
     */
    public final String simpleFormatDistance(float meters) {
        if (mLengthUnit == LengthUnit.METRIC) {
            return Integer.toString(Math.round(meters)) + "";
        }
        else {
            return Integer.toString(Math.round(meters * FEET_PER_METER)) + "";
        }
    }

    public String formatDistance(float meters) {
        return formatDistance(null, UNITS_GARMIN, meters, false);
    }

    /**
     * Large longs lose precision in the cast to float.
     */
    public String formatDistance(long meters) {
        return formatDistance((float) meters);
    }

    /**
     * crumbs is a 16-bit angle where 0x10000 is a full turn. Each direction covers 0x2000 (45
     * degrees), centred on its point, so north spans 0xF000 to 0x0FFF. Masking wraps negative
     * inputs into range: -0x4000 becomes 0xC000, which is west, and 0x4000 is east.
     */
    public String formatCardinalDirection(Context context, int crumbs) {
        crumbs &= 0xFFFF; //Bitwise & to get the lowest 2 bytes.
        int result;

        //North
        if (((crumbs >= 0xF000) && (crumbs < 0xFFFF)) || ((crumbs >= 0x0000) && (crumbs < 0x1000))) {
            result = ResourceIds.string.direction_n;
        }
        //Northeast
        else if ((crumbs >= 0x1000) && (crumbs < 0x3000)) {
            result = ResourceIds.string.direction_ne;
        }
        //East
        else if ((crumbs >= 0x3000) && (crumbs < 0x5000)) {
            result = ResourceIds.string.direction_e;
        }
        //Southeast
        else if ((crumbs >= 0x5000) && (crumbs < 0x7000)) {
            result = ResourceIds.string.direction_se;
        }
        //South
        else if ((crumbs >= 0x7000) && (crumbs < 0x9000)) {
            result = ResourceIds.string.direction_s;
        }
        //Southwest
        else if ((crumbs >= 0x9000) && (crumbs < 0xB000)) {
            result = ResourceIds.string.direction_sw;
        }
        //West
        else if ((crumbs >= 0xB000) && (crumbs < 0xD000)) {
            result = ResourceIds.string.direction_w;
        }
        //Northwest
        else {
            result = ResourceIds.string.direction_nw;
        }
        return (result != -1) ? context.getString(result) : null;
    }

    /**
     * Format a floating point decimal value (e.g. bearing in decimal degrees).
     *
     * @param bearing bearing amount in decimal degrees
     *
     * @return the cardinal direction of the bearing
     */
    public String formatCardinalDirection(Context context, float bearing) {
        // Each direction covers 45 degrees centred on its point. Inputs below 22.5, including
        // negatives, and inputs of 337.5 or more, including values past 360, give north. 292.5 up
        // to 337.5 falls through to northwest.
        if ((bearing >= 337.5) || (bearing < 22.5)) {
            return context.getString(ResourceIds.string.direction_n);
        }
        else if ((bearing >= 22.5) && (bearing < 67.5)) {
            return context.getString(ResourceIds.string.direction_ne);
        }
        else if ((bearing >= 67.5) && (bearing < 112.5)) {
            return context.getString(ResourceIds.string.direction_e);
        }
        else if ((bearing >= 112.5) && (bearing < 157.5)) {
            return context.getString(ResourceIds.string.direction_se);
        }
        else if ((bearing >= 157.5) && (bearing < 202.5)) {
            return context.getString(ResourceIds.string.direction_s);
        }
        else if ((bearing >= 202.5) && (bearing < 247.5)) {
            return context.getString(ResourceIds.string.direction_sw);
        }
        else if ((bearing >= 247.5) && (bearing < 292.5)) {
            return context.getString(ResourceIds.string.direction_w);
        }
        return context.getString(ResourceIds.string.direction_nw);
    }

    /**
     * Appends the units string (if any) for a specific unit to the formatter.
     */
    private void appendUnits(int unit, int unitType, StringBuilder formatter, Context context) {
        // The null-context check runs before the switch, so it applies only to the brief and
        // verbose selectors.
        if ((context == null) && ((unitType == UNITS_BRIEF) || (unitType == UNITS_VERBOSE))) {
            throw new IllegalArgumentException("Cannot return brief or verbose units with a null context.");
        }
        switch (unitType) {
            case UNITS_GARMIN:
                formatter.append(GARMIN_UNITS[unit]);
                break;
            case UNITS_BRIEF:
                formatter.append(context.getString(BRIEF_UNITS[unit]));
                break;
            case UNITS_VERBOSE:
                // Verbose units get a space before the word; brief units are appended directly.
                formatter.append(" ");
                formatter.append(context.getString(VERBOSE_UNITS[unit]));
                break;
            case UNITS_NONE:
            default:
                break;
        }
    }
}
