/*
 * Looks up the required children of the activity_main layout by id and keeps them in final fields,
 * so callers need no further lookups. inflate creates the view tree, attaches it if asked, and
 * passes it to bind. bind checks each view in a fixed order and throws on the first one missing,
 * so a binding it returns always has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for activity_main.xml: the main screen: title bar, pages and navigation bar */
public final class ActivityBinding {
    private final RelativeLayout rootView;
    public final Button database;
    public final Button insertAdapter;
    public final RecyclerView recyclerView;
    public final Space spacer;
    public final TextView title;
    public final ViewPager2 pager;

    /**
     * The constructor checks nothing itself; only bind guarantees that the views are present.
     */
    public ActivityBinding(RelativeLayout rootView, Button database, Button insertAdapter, RecyclerView recyclerView, Space spacer, TextView title, ViewPager2 pager) {
        this.rootView = rootView;
        this.database = database;
        this.insertAdapter = insertAdapter;
        this.recyclerView = recyclerView;
        this.spacer = spacer;
        this.title = title;
        this.pager = pager;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used at inflation only for layout params. It is added to only when
        // attachToParent is true, and a true value with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBinding bind(View rootView) {
        int id;
        // The labelled block is the single failure exit. Each lookup sets id before searching, so
        // the exception after the block names exactly the view that was absent.
        missingId: {
            id = R.id.deleteNotificationButton;
            Button database = (Button) Logger2.findChildViewById(rootView, id);
            if (database == null) {
                break missingId;
            }
            id = R.id.deleteSmartNotificationButton;
            Button insertAdapter = (Button) Logger2.findChildViewById(rootView, id);
            if (insertAdapter == null) {
                break missingId;
            }
            id = R.id.divider;
            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.navigationBarBackground;
            Space spacer = (Space) Logger2.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }
            id = R.id.placeholderText;
            TextView title = (TextView) Logger2.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.resizing_view;
            ViewPager2 pager = (ViewPager2) Logger2.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // The root is cast to RelativeLayout, so a layout with any other root type throws
            // ClassCastException here.
            return new ActivityBinding((RelativeLayout) rootView, database, insertAdapter, recyclerView, spacer, title, pager);
        }
        // Reached only through a break. Example: if the first four views are found but
        // placeholderText is not, id holds R.id.placeholderText and the message names that
        // resource.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
