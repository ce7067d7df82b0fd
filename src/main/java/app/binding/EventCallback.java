/*
 * View binding for the fragment_home layout. inflate creates the tree and attaches it if asked.
 * bind looks up grid_apps and then image_home_logo and throws on the first one missing. The
 * resulting object holds both views and the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_home.xml: the Home page: logo and the grid of head-unit features */
public final class EventCallback {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final ImageView imageView;

    public EventCallback(LinearLayout rootView, RecyclerView recyclerView, ImageView imageView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.imageView = imageView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EventCallback inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; addView runs just for attachToParent true, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EventCallback bind(View rootView) {
        int id;
        // id is set before each lookup, so the throw after the block can name the missing view.
        missingId: {
            id = R.id.grid_apps;
            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.image_home_logo;
            ImageView imageView = (ImageView) Logger2.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            // The root must be a LinearLayout or the cast throws ClassCastException.
            return new EventCallback((LinearLayout) rootView, recyclerView, imageView);
        }
        // Example: a layout that has grid_apps but lacks image_home_logo arrives here with id set
        // to R.id.image_home_logo.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
