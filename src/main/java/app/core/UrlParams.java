/*
 * Turns link query strings into a name-to-value map, and sends text messages through the platform
 * SmsManager.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlParams {
    private UrlParams() {
    }

    /**
     * The name=value pairs of a link's query (the text after '?', or the whole text when there is
     * none), decoded; parts without '=' are skipped.
     */
    public static Map<String, String> parseParams(String url, String encoding) {
        Map<String, String> params = new HashMap<>();
        // With no '?' the index is -1, so substring(0) keeps the whole text. For example
        // "a?x=1&y&=2&x=3" gives {x=3}: "y" has no '=', "=2" has an empty name (equals is 0), and
        // the later x overwrites the earlier one.
        int query = url.indexOf('?');
        for (String part : url.substring(query + 1).split("&")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                try {
                    params.put(URLDecoder.decode(part.substring(0, equals), encoding),
                            URLDecoder.decode(part.substring(equals + 1), encoding));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Logger2.w("UrlParams", "bad parameter " + part);
                }
            }
        }
        return params;
    }

    /** Sends a text message, as the reply to a notification of a text or a call. */
    public static void sendSms(Context context, String number, String text) {
        // Before Android 12 the manager is not a system service.
        SmsManager smsManager = Build.VERSION.SDK_INT >= 31 ? context.getSystemService(SmsManager.class) : SmsManager.getDefault();
        // No sent or delivery intents are given, so the result of the send is not reported back.
        smsManager.sendTextMessage(number, null, text, null, null);
    }
}
