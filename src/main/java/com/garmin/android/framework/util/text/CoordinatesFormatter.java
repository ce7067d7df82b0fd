package com.garmin.android.framework.util.text;

import android.content.Context;

import com.garmin.android.framework.util.ResourceIds;

import java.text.DecimalFormat;

/**
 * Formats latitude and longitude values for display.
 */
public class CoordinatesFormatter
{
    private static final double LAT_LON_REFERENCE = 0.0;

    private static final char MINUTES_CHAR = '\'';
    private static final char SECONDS_CHAR = '"';
    private static final char SEPARATOR = ' ';
    public static final String DEGREE_SYMBOL = "";
    private static final int TIME_BASE = 60;

    private static DecimalFormat sFormatter = new DecimalFormat();

    private Context           mContext;

    /**
     * Formatting info when displaying
     */
    public enum CoordinatesFormat
    {
        DEGREES_WITH_SECONDS,
        DEGREES_WITH_MINUTES,
        DEGREES_ONLY,
    }

    private CoordinatesFormat mCoordFormat;

    /**
     * Constructor. Coordinates format use by default is
     * {@linkplain CoordinatesFormat#DEGREES_ONLY}
     *
     * @param context The context.
     * @throws NullPointerException when context is null.
     */
    public CoordinatesFormatter(Context context) {
        this(context, CoordinatesFormat.DEGREES_ONLY);
    }

    /**
     * Constructor.
     *
     * @param context The context.
     * @param format The format to use for degrees.
     * @throws NullPointerException if context is null.
     */
    public CoordinatesFormatter(Context context, CoordinatesFormat format) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        mContext = context;
        mCoordFormat = format == null ? CoordinatesFormat.DEGREES_ONLY : format;
    }

    /**
     * Converts latitude/longitude to the format specified by {@link CoordinatesFormat}.
     *
     * @param latLon Provided latitude or longitude.
     * @return A string containing the {@code latLon} converted to the desired format.
     */
    private String convertToFormat(double latLon) {
        double tempLatLon = latLon;
        StringBuilder sb = new StringBuilder();

        if (mCoordFormat == CoordinatesFormat.DEGREES_WITH_SECONDS) {
            double degrees = Math.floor(tempLatLon);
            tempLatLon -= degrees;
            tempLatLon *= TIME_BASE;

            double minutes = Math.floor(tempLatLon);
            tempLatLon -= minutes;
            tempLatLon *= TIME_BASE;

            double seconds = tempLatLon;

            sFormatter.applyPattern("0.0");
            String secondString = sFormatter.format(seconds);

            sb.append((int) degrees).append(DEGREE_SYMBOL);
            sb.append((int) minutes).append(MINUTES_CHAR).append(SEPARATOR);
            sb.append(secondString).append(SECONDS_CHAR);
        }
        else if (mCoordFormat == CoordinatesFormat.DEGREES_WITH_MINUTES) {
            double degrees = Math.floor(tempLatLon);
            tempLatLon -= degrees;
            tempLatLon *= TIME_BASE;

            double minutes = tempLatLon;

            sFormatter.applyPattern("0.000");
            String minuteString = sFormatter.format(minutes);

            sb.append((int) degrees).append(DEGREE_SYMBOL);
            sb.append(minuteString).append(MINUTES_CHAR);
        }
        else if (mCoordFormat == CoordinatesFormat.DEGREES_ONLY) {
            sFormatter.applyPattern("");
            sb.append(sFormatter.format(tempLatLon)).append(DEGREE_SYMBOL);
        }
        return sb.toString();
    }

    /**
     * Takes a latitude (in decimal degrees) and returns it prefixed with its
     * cardinal direction (N/S).
     *
     * @param lat   Provided latitude.
     * @return  A string containing the formatted latitude.
     */
    public String getFormattedLat(double lat) {
        StringBuilder sb = new StringBuilder();

        if (lat > LAT_LON_REFERENCE) { //Assume North for positive latitudes
            sb.append(mContext.getString(ResourceIds.string.direction_n));
        }
        else if (lat < LAT_LON_REFERENCE) { //Assume South for negative latitudes
            sb.append(mContext.getString(ResourceIds.string.direction_s));
            lat = Math.abs(lat);
        }
        sb.append(SEPARATOR).append(convertToFormat(lat)); //Add a space between the cardinal direction and the number
        return sb.toString();
    }

    /**
     * Takes a longitude (in decimal degrees) and returns it prefixed with its
     * cardinal direction (E/W).
     *
     * @param lon   Provided longitude.
     * @return  A string containing the formatted longitude.
     */
    public String getFormattedLon(double lon) {
        StringBuilder sb = new StringBuilder();

        if (lon > LAT_LON_REFERENCE) { //Assume East for positive longitudes
            sb.append(mContext.getString(ResourceIds.string.direction_e));
        }
        else if (lon < LAT_LON_REFERENCE) { //Assume West for negative longitudes
            sb.append(mContext.getString(ResourceIds.string.direction_w));
            lon = Math.abs(lon);
        }
        sb.append(SEPARATOR).append(convertToFormat(lon)); //Add a space between the cardinal direction and the number
        return sb.toString();
    }

    /**
     * Creates a formatted String representing the passed-in pair of latitude/longitude values,
     * latitude on the first line and longitude on the second.
     *
     * @param lat   Provided latitude.
     * @param lon   Provided longitude.
     *
     * @return  A string containing the formatted latitude and longitude, one per line.
     */
    public String getFormattedLatLon(double lat, double lon) {
        return getFormattedLat(lat) + '\n' + getFormattedLon(lon);
    }

    /*
     ************************************************************************************************
     * Setters/Getters
     */

    /**
     * Setter for the degree format to display.
     *
     * @param coordFormat  The coordinates format.
     */
    public void setCoordinatesFormat(CoordinatesFormat coordFormat) {
        mCoordFormat = coordFormat;
    }
}
