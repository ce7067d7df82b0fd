/*
 * Wraps fragment_settings in a binding. inflate creates the layout unattached and adds it to
 * parent on request, and bind performs no child lookups, only a cast of the root.
 */
package holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_settings.xml: a bare list, which is itself the layout's root. */
public final class ClickCallback {
    private final RecyclerView rootView;
    public final RecyclerView list;

    public ClickCallback(RecyclerView rootView, RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static ClickCallback inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ClickCallback bind(View rootView) {
        // Only a null root is checked. A root of any other type throws ClassCastException on the
        // cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView list = (RecyclerView) rootView;
        // The same view fills both rootView and list.
        return new ClickCallback(list, list);
    }
}
