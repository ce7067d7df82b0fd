package com.garmin.android.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides functions for network-related activity such as network
 * type and connectivity.
 *
 */
public class NetworkUtil {

    /**
     * Network Types
     * 
     */
    public static enum NetworkType { UNKNOWN, GPRS, EDGE, UMTS, CDMA, EVDO_0, EVDO_A,
        XRTT, HSDPA, HSUPA, HSPA, WIFI };

    /**
     * Average speeds in bytes per second, used to divide the download size.
     */
    public static final int AVERAGE_SPEED_CDMA = 125000;
    public static final int AVERAGE_SPEED_EDGE = 12500;
    public static final int AVERAGE_SPEED_EVDO_0 = 64000;
    public static final int AVERAGE_SPEED_EVDO_A = 64000;
    public static final int AVERAGE_SPEED_GPRS = 125000;
    public static final int AVERAGE_SPEED_HSDPA = 125000;
    public static final int AVERAGE_SPEED_HSPA = 125000;
    public static final int AVERAGE_SPEED_HSUPA = 125000;
    public static final int AVERAGE_SPEED_UMTS = 125000;
    /**
     * This is 1 rather than 0, so a division can never be by zero.
     */
    public static final int AVERAGE_SPEED_UNKNOWN = 1;
    public static final int AVERAGE_SPEED_WIFI = 375000;
    public static final int AVERAGE_SPEED_XRTT = 125000;

    public static Matcher HTTP_SCHEMA_MATCHER = Pattern.compile("(https?://).+").matcher("");

    /**
     * Get a link from a string by prepending "http://" unless the string
     * already starts with an http or https schema.
     * 
     * @param link String to be converted to a link.
     * @return A string representing a link with an http(s) schema.
     */
    public static String correctHttpPrefixToURL(String link) {
        if (HTTP_SCHEMA_MATCHER.reset(link).matches()) {
            // There is already a valid HTTP schema in the link so
            // just return the original string as a link
            return link;
        } else {
            // Prepend a schema to a string that does not have one
            return "http://" + link;
        }
    }

    /**
     * Get the estimated time required to transmit bytes over the network.
     * Note: Uses existing network connection on device.
     * 
     * @param bytesToDownload Number of bytes to download.
     * @return Estimated time in milliseconds it would take to download.
     */
    public static long getEstimatedDownloadTime(Context context, long bytesToDownload) {
        return getEstimatedDownloadTime(context, getNetworkType(context), bytesToDownload);
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        TelephonyManager teleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Cellular types not listed here, and a disconnected data state, both fall through to the
        // Wi-Fi check.
        if (teleManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
            switch (teleManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT: return NetworkType.XRTT;
                case TelephonyManager.NETWORK_TYPE_CDMA: return NetworkType.CDMA;
                case TelephonyManager.NETWORK_TYPE_EDGE: return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_EVDO_0: return NetworkType.EVDO_0;
                case TelephonyManager.NETWORK_TYPE_EVDO_A: return NetworkType.EVDO_A;
                case TelephonyManager.NETWORK_TYPE_GPRS: return NetworkType.GPRS;
                case TelephonyManager.NETWORK_TYPE_HSDPA: return NetworkType.HSDPA;
                case TelephonyManager.NETWORK_TYPE_HSPA: return NetworkType.HSPA;
                case TelephonyManager.NETWORK_TYPE_HSUPA: return NetworkType.HSUPA;
                case TelephonyManager.NETWORK_TYPE_UMTS: return NetworkType.UMTS;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is reported only after cellular, so a connected mobile network of a listed type
        // takes precedence.
        if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null) {
            return NetworkType.WIFI;
        }
        return NetworkType.UNKNOWN;
    }

    /**
     * @param context Caller context
     * @return True if the network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Validate that a string represents a valid link.
     * 
     * @param link String to validate.
     * @return True if the string is a link, False otherwise.
     */
    public static boolean isValidLink(String link) {
        // Check for null or empty string to avoid an exception
        if (TextUtils.isEmpty(link)) {
            return false;
        } else {
            return Patterns.WEB_URL.matcher(link).matches();
        }
    }

    /**
     * Get the estimated time required to transmit bytes over the network.
     * 
     * @param network The type of network.
     * @param bytesToDownload Number of bytes to download.
     * @return Estimated time in milliseconds it would take to download.
     */
    public static long getEstimatedDownloadTime(Context context, NetworkType network, long bytesToDownload) {
        // -1 means no estimate, not a duration, so callers must check for it. The UNKNOWN case is
        // caught here, before the switch.
        if (bytesToDownload <= 0 || network == NetworkType.UNKNOWN) {
            // No estimate for an empty download or an unknown network
            return -1;
        }
        else {
            // Choose an average bytes/sec based on network type
            int averageBytesPerSec;
            // The default label sits before WIFI and XRTT, but every case breaks, so the order
            // does not change which speed is chosen.
            switch (network) {
                case CDMA: averageBytesPerSec = AVERAGE_SPEED_CDMA; break;
                case EDGE: averageBytesPerSec = AVERAGE_SPEED_EDGE; break;
                case EVDO_0: averageBytesPerSec = AVERAGE_SPEED_EVDO_0; break;
                case EVDO_A: averageBytesPerSec = AVERAGE_SPEED_EVDO_A; break;
                case GPRS: averageBytesPerSec = AVERAGE_SPEED_GPRS; break;
                case HSDPA: averageBytesPerSec = AVERAGE_SPEED_HSDPA; break;
                case HSPA: averageBytesPerSec = AVERAGE_SPEED_HSPA; break;
                case HSUPA: averageBytesPerSec = AVERAGE_SPEED_HSUPA; break;
                case UMTS: averageBytesPerSec = AVERAGE_SPEED_UMTS; break;
                case UNKNOWN:
                default: averageBytesPerSec = AVERAGE_SPEED_UNKNOWN; break;
                case WIFI: averageBytesPerSec = AVERAGE_SPEED_WIFI; break;
                case XRTT: averageBytesPerSec = AVERAGE_SPEED_XRTT; break;
            }
            // Convert bytes per second to time and return
            // Integer division truncates to whole seconds
            return (bytesToDownload / averageBytesPerSec) * 1000;
        }
    }
}
