/*
 * Binds the Smart message page layout. inflate creates the tree without attaching it and attaches
 * it only on request. bind then finds the RecyclerView list and the note TextView by id and wraps
 * them with the root, which it casts to RelativeLayout.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_smart_message.xml: the Smart message page: header, its settings list and the note for newer Android versions */
public final class EventCallback {
    private final RelativeLayout rootView;
    public final RecyclerView list;
    public final TextView label;

    public EventCallback(RelativeLayout rootView, RecyclerView list, TextView label) {
        this.rootView = rootView;
        this.list = list;
        this.label = label;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EventCallback inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView separately makes inflate hand back the layout's own
        // root. bind needs that root for its cast and its lookups.
        View root = inflater.inflate(R.layout.fragment_smart_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EventCallback bind(View rootView) {
        int id;
        // id always holds the lookup in progress. When a view is null, the break carries that id
        // to the exception below.
        missingId: {
            id = R.id.list_smart_message;
            RecyclerView list = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }
            id = R.id.text_smart_message_note;
            TextView label = (TextView) Logger2.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            return new EventCallback((RelativeLayout) rootView, list, label);
        }
        // Thrown only when the list or the note is missing. The message gives the absent view's
        // full resource name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
