/*
 * doInBackground resolves the first parameter to its final link through HEAD requests.
 * onPostExecute either reports failure, or passes the parser a new intent holding that link and
 * the incoming intent's subject.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.core.Logger2;
import app.intent.parse.IntentLocationParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Expands a shared short link by following its redirects, then parses the place in the long link. */
public final class ShareLinkTask extends AsyncTask<String, Void, String> {
    public final IntentLocationParser parser;
    public final Intent intent;
    public final Activity activity;
    public final ParseNotifier notifier;
    public final String url;

    public ShareLinkTask(IntentLocationParser parser, Intent intent, Activity activity, ParseNotifier notifier, String url) {
        this.parser = parser;
        this.intent = intent;
        this.activity = activity;
        this.notifier = notifier;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... urls) {
        String link = urls[0].trim();
        try {
            // At most five redirects are followed. After the fifth, the link reached is returned
            // without being requested.
            for (int hop = 0; hop < 5; hop++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                // Redirects are followed here rather than by the connection, so each Location
                // header can be read and the hop limit kept.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // A non-3xx answer, for example 200, or a 3xx without a Location header, ends the
                // walk at the current link.
                if (code / 100 != 3 || location == null) {
                    return link;
                }
                // Resolving against the current link lets a relative Location, such as a bare
                // path, work.
                link = new URL(new URL(link), location).toString();
            }
            return link;
        } catch (IOException | IllegalArgumentException e) {
            Logger2.w("j", "expandUrl failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String expanded) {
        Logger2.debug("j", "expanded: " + expanded);
        if (expanded == null) {
            IntentLocationParser.notifyParseFailed(notifier);
            return;
        }
        Intent expandedIntent = new Intent();
        expandedIntent.setData(Uri.parse(expanded));
        if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
            expandedIntent.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        parser.parseLocation(expandedIntent, notifier);
    }
}
