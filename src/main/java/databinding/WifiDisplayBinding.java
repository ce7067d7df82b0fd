/*
 * Binds the screen mirroring layout, rooted in a LinearLayout, to its connect button, its connect
 * and progress containers and two texts. inflate makes the root without attaching it and adds it
 * to parent only on request. bind then looks each child up by id and throws on the first one
 * missing. The binding keeps nothing beyond these view references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_wifi_display.xml: the screen mirroring (Miracast) page: idle, connecting, connected and stopped states */
public final class WifiDisplayBinding {
    private final LinearLayout rootView;
    /**
     * Bound from button_wifi_display.
     */
    public final Button connectButton;
    /**
     * connectLayout and progressLayout come from layout_connect and layout_progress, and bind
     * requires both to exist.
     */
    public final LinearLayout connectLayout;
    public final LinearLayout progressLayout;
    public final TextView detailText;
    public final TextView messageText;

    public WifiDisplayBinding(LinearLayout rootView, Button connectButton, LinearLayout connectLayout, LinearLayout progressLayout, TextView detailText, TextView messageText) {
        this.rootView = rootView;
        this.connectButton = connectButton;
        this.connectLayout = connectLayout;
        this.progressLayout = progressLayout;
        this.detailText = detailText;
        this.messageText = messageText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiDisplayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root. Inflating into parent would
        // return parent instead, and bind would cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_wifi_display, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiDisplayBinding bind(View rootView) {
        // Set before each lookup so the exception below names the exact id that was not found.
        int id;
        missingId: {
            id = R.id.button_wifi_display;
            Button connectButton = (Button) Logger2.findChildViewById(rootView, id);
            if (connectButton == null) {
                break missingId;
            }
            id = R.id.layout_connect;
            LinearLayout connectLayout = (LinearLayout) Logger2.findChildViewById(rootView, id);
            if (connectLayout == null) {
                break missingId;
            }
            id = R.id.layout_progress;
            LinearLayout progressLayout = (LinearLayout) Logger2.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }
            id = R.id.text_wifi_display_detail;
            TextView detailText = (TextView) Logger2.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }
            id = R.id.text_wifi_display_message;
            TextView messageText = (TextView) Logger2.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            // All five children exist by this point. A root that is not a LinearLayout still fails
            // the cast with ClassCastException.
            return new WifiDisplayBinding((LinearLayout) rootView, connectButton, connectLayout, progressLayout, detailText, messageText);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
