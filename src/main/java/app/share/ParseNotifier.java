/*
 * onParseComplete leaves the parsed place in MapFragment's static fields, then posts an event of
 * type Parsed on the default EventBus.
 */
package app.share;

import app.core.Logger2;
import app.landing.MapFragment;
import app.location.search.Place;

import events.ParseEventType;
import events.ParseFailedEvent;

import org.greenrobot.eventbus.EventBus;

/** Hands a place parsed from a share to the Maps page and tells LTLinkActivity the parse ended. */
public final class ParseNotifier {
    public final int kind;
    public final String TAG = "j";

    public ParseNotifier(int kind) {
        this.kind = kind;
    }

    public String getTag() {
        return TAG;
    }

    public void onParseComplete(Place place) {
        Logger2.debug(TAG, "onParseComplete: " + place.getFeatureName());
        // The place and the flag are set before the post, so a subscriber handling the event
        // already finds them.
        MapFragment.pendingLocation = place;
        MapFragment.pendingFlag = Boolean.TRUE;
        EventBus.getDefault().post(new ParseFailedEvent(ParseEventType.Parsed));
    }
}
