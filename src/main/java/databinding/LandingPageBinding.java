/*
 * Binds the pairing screen's layout, rooted in a LinearLayout, to fields for the tutorial image,
 * three status texts and the pair, skip and retry buttons. inflate produces the root without
 * attaching it, adds it to parent if asked, and then calls bind. bind finds each view by id in
 * declaration order and throws as soon as one is absent. Every field name equals the id it is
 * bound from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for landing_page.xml: the pairing and landing screen */
public final class LandingPageBinding {
    /**
     * Exposed only through getRoot.
     */
    private final LinearLayout rootView;
    public final ImageView IV_Tutorial;
    public final TextView TV_PairTitle;
    public final TextView TV_PairInstructions;
    public final TextView TV_Connecting;
    public final Button B_Pair;
    public final Button B_Skip;
    public final Button B_Retry;

    public LandingPageBinding(LinearLayout rootView, ImageView IV_Tutorial, TextView TV_PairTitle, TextView TV_PairInstructions, TextView TV_Connecting, Button B_Pair, Button B_Skip, Button B_Retry) {
        this.rootView = rootView;
        this.IV_Tutorial = IV_Tutorial;
        this.TV_PairTitle = TV_PairTitle;
        this.TV_PairInstructions = TV_PairInstructions;
        this.TV_Connecting = TV_Connecting;
        this.B_Pair = B_Pair;
        this.B_Skip = B_Skip;
        this.B_Retry = B_Retry;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LandingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout root, not parent, is what reaches bind. With
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.landing_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LandingPageBinding bind(View rootView) {
        // Holds the id of the current lookup, so the exception can say which view was absent.
        int id;
        missingId: {
            // Views are checked in the constructor's parameter order, and the first absent one
            // ends the search. If both TV_Connecting and B_Retry are missing, the message names
            // only TV_Connecting.
            id = R.id.IV_Tutorial;
            ImageView IV_Tutorial = (ImageView) Logger2.findChildViewById(rootView, id);
            if (IV_Tutorial == null) {
                break missingId;
            }
            id = R.id.TV_PairTitle;
            TextView TV_PairTitle = (TextView) Logger2.findChildViewById(rootView, id);
            if (TV_PairTitle == null) {
                break missingId;
            }
            id = R.id.TV_PairInstructions;
            TextView TV_PairInstructions = (TextView) Logger2.findChildViewById(rootView, id);
            if (TV_PairInstructions == null) {
                break missingId;
            }
            id = R.id.TV_Connecting;
            TextView TV_Connecting = (TextView) Logger2.findChildViewById(rootView, id);
            if (TV_Connecting == null) {
                break missingId;
            }
            id = R.id.B_Pair;
            Button B_Pair = (Button) Logger2.findChildViewById(rootView, id);
            if (B_Pair == null) {
                break missingId;
            }
            id = R.id.B_Skip;
            Button B_Skip = (Button) Logger2.findChildViewById(rootView, id);
            if (B_Skip == null) {
                break missingId;
            }
            id = R.id.B_Retry;
            Button B_Retry = (Button) Logger2.findChildViewById(rootView, id);
            if (B_Retry == null) {
                break missingId;
            }
            // The cast assumes the layout root is a LinearLayout; any other root throws
            // ClassCastException even though every child was found.
            return new LandingPageBinding((LinearLayout) rootView, IV_Tutorial, TV_PairTitle, TV_PairInstructions, TV_Connecting, B_Pair, B_Skip, B_Retry);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
