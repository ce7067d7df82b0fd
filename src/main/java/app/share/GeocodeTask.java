/*
 * An AsyncTask whose doInBackground turns the first parameter into a Place. It reads coordinates
 * from a GEO:-marked string or asks Geocoder for one address. onPostExecute then reports the
 * result on the UI thread through the ParseNotifier or the failure path.
 */
package app.share;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.core.Logger2;
import app.intent.parse.IntentLocationParser;
import app.location.search.Place;
import app.location.search.PlaceType;

import java.io.IOException;
import java.util.List;

/** Looks a shared text up as an address (the platform Geocoder) and reports the place found. */
public final class GeocodeTask extends AsyncTask<String, Void, Place> {
    public final IntentLocationParser parser;
    public final Context context;
    public final String query;
    public final ParseNotifier callback;

    public GeocodeTask(IntentLocationParser parser, Context context, String query, ParseNotifier callback) {
        this.parser = parser;
        this.context = context;
        this.query = query;
        this.callback = callback;
    }

    @Override
    protected Place doInBackground(String... queries) {
        // The prefix test is case-sensitive. For example, "GEO:48.85,2.35?z=10" loses its first
        // four characters and its query, leaving "48.85,2.35" for parseCoordinates.
        if (queries[0].startsWith("GEO:")) {
            // The "lat,lon" body of a geo: link, which IntentLocationParser marks with this
            // prefix; anything after '?', '(' or ';' (query, label, parameters) is left out.
            return IntentLocationParser.parseCoordinates(queries[0].substring(4).split("[?(;]")[0]);
        }
        try {
            // Asks for at most one match. The lookup can block on the network, which is why it
            // runs in the background.
            List<Address> found = new Geocoder(context).getFromLocationName(queries[0], 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            Place place = new Place(PlaceType.ADDRESS, address.getLatitude(), address.getLongitude());
            // Without a feature name, the place is labelled with the query text itself.
            place.setFeatureName(address.getFeatureName() != null ? address.getFeatureName() : queries[0]);
            return place;
        } catch (IOException | IllegalArgumentException e) {
            Logger2.w("j", "geocode failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Place place) {
        // A null place always goes to notifyParseFailed, even when the callback is null. A found
        // place with no callback is dropped.
        if (place == null) {
            IntentLocationParser.notifyParseFailed(callback);
        } else if (callback != null) {
            callback.onParseComplete(place);
        }
    }
}
