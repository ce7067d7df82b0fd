/*
 * Binds the status page layout. inflate builds the view tree without attaching it and adds it to
 * the parent only when asked. bind then looks up the button, image and text children by id and
 * wraps them together with the root. bind casts the root to LinearLayout, so it must receive the
 * layout's top view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_status.xml: the link-stage page: what is missing and a button to pair */
public final class ApplicationDao {
    private final LinearLayout rootView;
    public final Button button;
    public final ImageView image;
    public final TextView text;

    public ApplicationDao(LinearLayout rootView, Button button, ImageView image, TextView text) {
        this.rootView = rootView;
        this.button = button;
        this.image = image;
        this.text = text;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ApplicationDao inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated root rather than the parent,
        // which bind needs. parent must be non-null when attachToParent is true, because addView
        // is called on it.
        View root = inflater.inflate(R.layout.fragment_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApplicationDao bind(View rootView) {
        int id;
        // Each id is stored before its lookup runs, so any break leaves id naming the first view
        // that was not found. The block ends only by returning or by breaking.
        missingId: {
            id = R.id.button_status;
            Button button = (Button) Logger2.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.image_status;
            ImageView image = (ImageView) Logger2.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.text_status;
            TextView text = (TextView) Logger2.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            return new ApplicationDao((LinearLayout) rootView, button, image, text);
        }
        // Reached only through a break. For example, if only the image is absent, the message
        // names the image_status resource.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
