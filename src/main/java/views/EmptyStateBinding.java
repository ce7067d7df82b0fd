/*
 * Binds the tutorial page layout's four views, either after inflating the layout or from an
 * existing root. inflate always inflates detached, then adds the root itself when asked. bind
 * looks up each view in turn and fails fast, naming the first missing ID.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_tutorial_page.xml: one tutorial page: picture, title, text and, on the last page, a footer */
public final class EmptyStateBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView message;
    public final TextView footer;

    public EmptyStateBinding(LinearLayout rootView, ImageView icon, TextView title, TextView message, TextView footer) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.footer = footer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than parent,
        // which is what bind needs. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_tutorial_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyStateBinding bind(View rootView) {
        // id always holds the ID being looked up, so a missing view is the one named; a layout
        // without the footer, for example, reports text_tutorial_page_footer.
        int id;
        missingId: {
            id = R.id.image_tutorial_page;
            ImageView icon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.text_tutorial_page_title;
            TextView title = (TextView) Logger2.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.text_tutorial_page_message;
            TextView message = (TextView) Logger2.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = R.id.text_tutorial_page_footer;
            TextView footer = (TextView) Logger2.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new EmptyStateBinding((LinearLayout) rootView, icon, title, message, footer);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
