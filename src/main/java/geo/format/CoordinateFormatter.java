/*
 * Formats a coordinate in decimal degrees as text in one of three styles chosen by the mutable
 * mode field. Mode 1 gives degrees, minutes and seconds, mode 2 gives degrees and decimal minutes,
 * mode 3 gives decimal degrees, and any other mode gives an empty string. The two static
 * formatters are built once with the US locale and shared by every instance. Each call reapplies a
 * rounding pattern to the shared decimalFormat before using it, while numberFormat renders every
 * final number with at least five fraction digits.
 */
package geo.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class CoordinateFormatter {
    public static final DecimalFormat decimalFormat;
    public static final NumberFormat numberFormat;

    static {
        Locale locale = Locale.US;
        decimalFormat = (DecimalFormat) NumberFormat.getInstance(locale);
        NumberFormat numberInstance = NumberFormat.getNumberInstance(locale);
        numberFormat = numberInstance;
        // Raising the minimum also raises the maximum fraction digits to 5, so 30 prints as
        // 30.00000 and 1234.5 prints as 1,234.50000 with grouping.
        numberInstance.setMinimumFractionDigits(5);
    }

    /**
     * Selects the style read by format: 1, 2 or 3; other values make format return "".
     */
    public int mode;

    public final String format(double coordinate) {
        StringBuilder sb = new StringBuilder();
        DecimalFormat df = decimalFormat;
        NumberFormat nf = numberFormat;
        int currentMode = mode;
        if (currentMode == 1) {
            // Degrees and minutes come from the magnitude and the sign is shown in front, so
            // -12.5 gives degrees 12 and minutes 30, shown as -12° 30'.
            double degrees = Math.floor(Math.abs(coordinate));
            // Minutes keep their fraction here, which the seconds line needs, and the (int) cast
            // below truncates them for display: 12.5125 gives minutes 30.75 and seconds 45.0,
            // shown as 12° 30' 45.00000".
            double minutes = 60.0d * (Math.abs(coordinate) - degrees);
            double seconds = 60.0d * (minutes - Math.floor(minutes));
            df.applyPattern("0.0");
            // Rounding through the one-decimal pattern absorbs floating-point noise such as
            // 44.9999 becoming 45.0; the US locale writes '.', so Double.valueOf can parse the
            // text.
            double roundedSeconds = Double.valueOf(df.format(seconds)).doubleValue();
            if (coordinate < 0) {
                sb.append('-');
            }
            sb.append((int) degrees);
            sb.append("° ");
            sb.append((int) minutes);
            sb.append("' ");
            sb.append(nf.format(roundedSeconds));
            sb.append('\"');
        } else if (currentMode == 2) {
            double degrees = Math.floor(Math.abs(coordinate));
            double fraction = Math.abs(coordinate) - degrees;
            df.applyPattern("0.000");
            // Minutes are rounded to three decimals and the fraction is kept: 45.25 gives 15.0,
            // shown as 45° 15.00000'.
            double roundedMinutes = Double.valueOf(df.format(fraction * 60.0d)).doubleValue();
            if (coordinate < 0) {
                sb.append('-');
            }
            sb.append((int) degrees);
            sb.append("° ");
            sb.append(nf.format(roundedMinutes));
            sb.append('\'');
        } else if (currentMode == 3) {
            df.applyPattern("0.00000");
            // Rounds to five decimals, so -33.8688197 becomes -33.86882 and prints as -33.86882°.
            String text = df.format(coordinate);
            double value = 0.0d;
            // With the US locale the separator is '.', so this replacement only matters if the
            // format's symbols use a comma.
            if (df.getDecimalFormatSymbols().getDecimalSeparator() == ',') {
                text = text.replaceAll(",", ".");
            }
            try {
                try {
                    value = Double.valueOf(text).doubleValue();
                } catch (NumberFormatException e) {
                    // A parse failure leaves value at 0.0, and the finally block still appends
                    // 0.00000°.
                    e.printStackTrace();
                }
            } finally {
                sb.append(nf.format(value));
                sb.append("°");
            }
        }
        return sb.toString();
    }
}
