/*
 * Turns an Intent that shares or opens a place into a Place, or into a text query for geocoding.
 * parseLocation reads the intent's extras, then its data string, then its clip data, in that
 * order. Coordinates it can read are turned into a Place by parseCoordinates and passed straight
 * to the callback's onParseComplete. Other text goes to parseAsync, which runs a GeocodeTask.
 * Every dead end calls notifyParseFailed, which posts a ParseFailedEvent on the default EventBus.
 */
package app.intent.parse;

import app.core.AppHelpers;
import app.core.Logger2;
import app.core.UrlParams;
import app.landing.MapFragment;
import app.location.search.Place;
import app.location.search.PlaceType;
import app.share.GeocodeTask;
import app.share.ParseNotifier;
import org.greenrobot.eventbus.EventBus;
import events.ParseEventType;
import events.ParseFailedEvent;
import gncs.core.GncsException;
import app.logging.LogChannel;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;


import com.garmin.android.apps.ltlink.LTLinkApplication;

import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Parses a place shared into the app (geo: links, coordinates or text to geocode) and hands it to
 * the ParseNotifier; LoadActivity keeps one instance.
 */
public class IntentLocationParser {
    public static IntentLocationParser instance;
    public Object target;
    public ParseNotifier notifier;

    /**
     * Returns the text after the last lastChar; if lastChar ends the string, returns the text
     * after the one before it, keeping the trailing char. For '/', "a/b" gives "b", "a/b/" gives
     * "b/" and "ab/" gives the whole "ab/". It returns null when lastChar is missing or only at
     * position 0, as in "/b".
     */
    public static String lastPathSegment(String matchedIn, char lastChar) {
        int matchedInLen = matchedIn.length();
        int index = matchedIn.lastIndexOf(lastChar);

        if (index != -1 && (index + 1) == matchedInLen) {
            int i1 = index - 1;
            index = matchedIn.lastIndexOf(lastChar, i1);
            return matchedIn.substring(index + 1);
        } else if (index > 0) {
            return matchedIn.substring(index + 1);
        }

        return null;
    }

    /**
     * Does nothing for a null callback. Otherwise it clears MapFragment.pendingFlag before posting
     * the failure event, so listeners see the flag already reset.
     */
    public static void notifyParseFailed(ParseNotifier callback) {
        if (callback != null) {
            Logger2.debug(callback.TAG, "onParseFailed");
            MapFragment.pendingFlag = Boolean.FALSE;
            EventBus.getDefault().post(new ParseFailedEvent(ParseEventType.ParseFailed));
        }
    }

    /**
     * Reads coordinates from URL-style parameters, taking sll first, then ll, then q. When the
     * string yields no parameters, it reads a plain "lat,lon" pair instead. For example,
     * "q=48.1,11.5(Home)" and "48.1,11.5" both give a COORDINATE place at 48.1, 11.5, named by
     * Place.describe. It returns null for anything other than exactly two comma-separated numbers.
     * s must not be null.
     */
    public static Place parseCoordinates(String s) {

        Map<String,String> map = UrlParams.parseParams(s.toString(), "utf-8");
        PlaceType type = PlaceType.COORDINATE;
        if (!map.isEmpty()) {
            String latLon = map.get("sll");
            if ( latLon == null ) {
                latLon = map.get("ll");
            }
            if ( latLon == null ) {
                String query = map.get("q");
                if ( query != null ) {
                    if (query.contains("(") && query.contains(")")) {
                        // Drop a label in brackets, as in q=lat,lon(label)
                        latLon = query.substring(0, query.indexOf("("));
                    }
                    else {
                        latLon = query;
                    }
                }
            }
            if ( latLon != null ) {
                // "1,2,3" splits into three parts and "1" into one, so both fall through to the
                // null return.
                String[] coords = latLon.split(",");
                if ( coords != null && coords.length == 2 ) {
                    try {
                        final double lat = Double.valueOf(coords[0].trim());
                        final double lon = Double.valueOf(coords[1].trim());

                        final Place place = new Place(type, lat, lon);
                        final LTLinkApplication app = LTLinkApplication.instance;
                        place.setFeatureName(place.describe(AppHelpers.getApplicationContext2()));
                        return place;
                    }
                    catch (NumberFormatException e) {
                    }
                }
            }
        }
        else {
            // Handle a plain "lat,lon" string
            String[] coords = s.split(",");
            if ( coords != null && coords.length == 2 ) {
                try {
                    final double lat = Double.valueOf(coords[0].trim());
                    final double lon = Double.valueOf(coords[1].trim());

                    // Only this plain-pair branch rejects out-of-range values: "91,0" returns
                    // null.
                    if ( lat < (-90.0) || lat > 90.0 || lon < (-180.0) || lon > 180.0 ) {
                        return null;
                    }

                    final Place place = new Place(type, lat, lon);
                    final LTLinkApplication app = LTLinkApplication.instance;
                    place.setFeatureName(place.describe(AppHelpers.getApplicationContext2()));
                    return place;
                }
                catch (NumberFormatException e) {
                }
            }
        }

        return null;
    }


    /**
     * Geocode the given query string asynchronously.
     */
    public void parseAsync(String query, final ParseNotifier callback) {
        // The GeocodeTask gets this parser, the application context and the callback, so the
        // geocoded result or failure is delivered from the task rather than returned here.
        final LTLinkApplication app = LTLinkApplication.instance;
        Context context = AppHelpers.getApplicationContext2();
        GeocodeTask task = new GeocodeTask(this, context, query, callback);
        task.execute(query);
    }

    /**
     * Tries each source in order and stops at the first that yields something. First comes a geo:
     * link. Next, for a VIEW intent, a daddr parameter. For other intents, ll or q parameters or a
     * bare ll=/q= path. Last comes the shared text or clip text. Each branch ends in exactly one
     * of onParseComplete, parseAsync or notifyParseFailed.
     */
    public void parseLocation(Intent intent, ParseNotifier callback) {
        Logger2.debug("j", "parseLocation");
        String featureName = "";
        String intentData = null;
        String geoStr = null;
        if (intent.getExtras() != null) {
            // SUBJECT is kept as a display name that replaces the generated name of a coordinate
            // place.
            featureName = intent.getExtras().getString("android.intent.extra.SUBJECT");
            intentData = intent.getExtras().getString("android.intent.extra.TEXT");
        }
        // Extra TEXT wins over the data URI whenever both are present.
        if (intentData == null && intent.getDataString() != null) {
            intentData = intent.getDataString();
        }
        if (intentData == null) {
            notifyParseFailed(callback);
            return;
        }
        if ( intentData.trim().startsWith("geo:") ) {
            // For "geo:0,0" the coordinates are a placeholder, so only the q= value is used,
            // URL-decoded for geocoding. For example, "geo:0,0?q=Main%20St" becomes "Main St".
            // Spaces become '+' first, so the decoder turns them back into spaces.
            if ( intentData.toLowerCase().startsWith("geo:0,0") ) {
                int qPos = intentData.indexOf("q=");
                if ( qPos > 0 ) {
                    String addr = intentData.substring(qPos+2).trim();
                    if ( addr.indexOf(" ") != (-1) )
                        addr = URLDecoder.decode(addr.replaceAll(" ","+"));
                    else
                        addr = URLDecoder.decode(addr);
                    geoStr = addr;
                }
            }
            else if ( intentData.toLowerCase().startsWith("geo:") ) {
                // Any other geo: link keeps its body behind an upper-case "GEO:" prefix and is
                // sent to the geocoder as a whole.
                geoStr = "GEO:" + intentData.substring(4, intentData.length());
            }
            // "geo:0,0" without a q= query names no place.
            if ( geoStr == null ) {
                notifyParseFailed(callback);
                return;
            }
            // A geo: body starting with the literal text "%s" is reported as a failure instead of
            // being geocoded.
            if ( geoStr.startsWith("GEO:"+"%s") ) {
                notifyParseFailed(callback);
                return;
            }
            else
                parseAsync(geoStr, callback);
            return;
        }

        String place = null;

        // For a VIEW intent, take the destination from the daddr parameter of the link.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getDataString() != null) {
            String dataStr = intent.getDataString();
            if ( dataStr != null ) {
                // Re-encode the query values when the link contains unencoded spaces
                dataStr = dataStr.trim();
                // Links with raw spaces are rebuilt so that each query value is URL-encoded before
                // parsing. For example, "...?daddr=Main St" becomes "...?daddr=Main+St". Pairs
                // that don't split into exactly key and value, such as "flag" or "a=b=c", are
                // dropped.
                if ( dataStr.indexOf(" ") != (-1) && (dataStr.indexOf(" ") > 0) ) {
                    int i = dataStr.indexOf("?");
                    if ( i > 0 ) {
                        String qryStr = dataStr.substring(i+1);
                        String sp[] = qryStr.split("&");
                        String enc = "";
                        for ( int m = 0; m < sp.length; m++ ) {
                            String pair[] = sp[m].split("=");
                            if ( pair != null && pair.length == 2 ) {
                                String val = URLEncoder.encode(pair[1]);
                                enc += pair[0] + "=" + val;
                                if ( m < (sp.length-1) )
                                    enc += "&";
                            }
                        }
                        dataStr = dataStr.substring(0,i) + "?" + enc;
                    }
                }

                Map<String,String> map = UrlParams.parseParams(dataStr, "UTF-8");
                String logMessage = "params=" + map;
                // The parameter map is only logged at Logger2 level 2.
                if (Logger2.level == 2) {
                    LogChannel.get("j").debug(logMessage);
                }
                place = map.get("daddr");
            }
            // A VIEW link without daddr leaves geoStr null, so control drops to the shared-text
            // fallback below.
            if ( place != null ) {
                parseAsync(place, callback);
                return;
            }
        }
        else {
            Uri uri = intent.getData();
            String dataStr = intent.getDataString();
            if (uri != null) {
                // For non-VIEW intents, the URI's parameters are rewritten into a string that
                // parseCoordinates can read. For example, ll "10,20" with q "Cafe" gives
                // "ll=10,20&q=Cafe", which resolves to a place at 10, 20.
                Map<String,String> params = UrlParams.parseParams(uri.toString(), "utf-8");

                if (!params.isEmpty()) {
                    String ll = params.get("ll");
                    String q = params.get("q");
                    if (q == null) {
                        q = params.get("google.navigation:q");
                    }
                    String title = params.get("title");

                    StringBuilder encodedBuilder = new StringBuilder();
                    boolean found = false;
                    if (ll == null) {
                        // Navigation links carry their parameters with a "google.navigation:"
                        // prefix; ll is copied under the plain key so the same path handles both.
                        if (params.containsKey("google.navigation:ll")) {
                            params.put("ll", params.get("google.navigation:ll"));
                            ll = params.get("ll");
                        }
                    }
                    // Try to process ll or q as coordinates
                    if (ll != null) {
                        Location coordinate = AppHelpers.parseLocation(ll);
                        // An ll that isn't a coordinate is moved into q. found stays false, so no
                        // title is added.
                        if (coordinate == null) {
                            // Wasn't coordinates, so put in q instead
                            String encoded = URLEncoder.encode(ll);
                            encodedBuilder.append("q=" + encoded);
                            found = false;
                        } else {
                            encodedBuilder.append(String.format(Locale.US, "ll=%s", ll));
                            if (q != null) {
                                String encoded = URLEncoder.encode(q);
                                encodedBuilder.append("&q=" + encoded);
                            }
                            found = true;
                        }
                    } else if (q != null) {
                        // A q is used only when it parses as a coordinate. A text q without an ll
                        // adds nothing to the built string.
                        Location coordinate = AppHelpers.parseLocation(q);
                        if (coordinate != null) {
                            encodedBuilder.append(String.format(Locale.US, "ll=%s", q));
                            found = true;
                        }
                    }
                    // Append title if one was provided and a coordinate was found
                    if (title != null && found) {
                        String encoded = URLEncoder.encode(title);
                        encodedBuilder.append(String.format(Locale.US, "&title=%s", encoded));
                    }

                    geoStr = encodedBuilder.toString();
                } else {
                    // basic parsing
                    String scheme = uri.getScheme() + ":";
                    String path = dataStr;
                    if (dataStr != null && dataStr.startsWith(scheme)) {
                        path = dataStr.substring(scheme.length());
                    }
                    path = path.trim();
                    while (path.startsWith("/") || path.startsWith("?")) {
                        path = path.substring(1);
                    }

                    int i = path.indexOf("q=");
                    int ix = path.indexOf("ll=");
                    if (ix != -1) {
                        int j = path.indexOf("&", ix);
                        if (j > ix) {
                            geoStr = path.substring(ix + 3, j);
                        } else {
                            geoStr = path.substring(ix + 3);
                        }
                        AppHelpers.parseLocation(geoStr);
                    } else if (i != -1) {
                        int j = path.indexOf("&", i);
                        if (j > i) {
                            geoStr = path.substring(i + 2, j);
                        } else {
                            geoStr = path.substring(i + 2);
                        }
                    }
                }
            }
        }

        Place parsedPlace = null;
        // Anything extracted from the link must be coordinates: parseCoordinates either yields a
        // place or the intent fails, with no geocoding fallback. callback must be non-null here,
        // unlike in notifyParseFailed.
        if (geoStr != null) {

            parsedPlace = parseCoordinates(geoStr);
            // The link's parameters held no coordinates.
            if (parsedPlace == null) {
                notifyParseFailed(callback);
                return;
            }
            // A non-empty SUBJECT overrides the name Place.describe produced.
            if (featureName != null && !featureName.isEmpty())
                parsedPlace.setFeatureName(featureName);

            // Notify callback
            callback.onParseComplete(parsedPlace);

            return;
        }

        // Fall back to the shared text, cut before any link
        String parsable = null;
        if (intent.hasExtra("android.intent.extra.TEXT")) {
            String text = intent.getExtras().getString("android.intent.extra.TEXT");
            if (text != null) {
                text = text.contains("http") ? text.split("http")[0] : text;
                parsable = text.replace("null", "").replace(",", "\n");
            }
        }
        // Then to the first clip item
        if (parsable == null) {
            // Clip text gets the same "http" cut but keeps its commas.
            ClipData clipData = intent.getClipData();
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                String text = clipData.getItemAt(0).getText().toString();
                parsable = text.contains("http") ? text.split("http")[0] : text;
            }
        }

        if (parsable != null) {
            parseAsync(parsable, callback);
            return;
        }

        // Report that no location could be parsed
        notifyParseFailed(callback);
    }
    /**
     * Handles no commands: every id and action returns false.
     */
    public boolean onCommand(int id, int action, Bundle arguments) {
        return false;
    }

    /**
     * target is only stored; no method of this class reads it.
     */
    public IntentLocationParser(Object target) {
        this.target = target;
    }


    /**
     * Leaves target null.
     */
    public IntentLocationParser() {
    }
}
