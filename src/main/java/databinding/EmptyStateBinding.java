/*
 * Binds the tutorial layout's views to typed fields. inflate creates the layout without attaching
 * it, adds it to parent only when asked, and hands the root to bind. bind looks up the four
 * required children by id and stops at the first one that is absent. The root must be a
 * RelativeLayout, because bind casts it before building the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager2.widget.ViewPager2;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for activity_tutorial.xml: the tutorial pages */
public final class EmptyStateBinding {
    private final RelativeLayout rootView;
    public final Button skipButton;
    public final Button doneButton;
    public final LinearLayout dotsLayout;
    public final ViewPager2 pager;

    public EmptyStateBinding(RelativeLayout rootView, Button skipButton, Button doneButton, LinearLayout dotsLayout, ViewPager2 pager) {
        this.rootView = rootView;
        this.skipButton = skipButton;
        this.doneButton = doneButton;
        this.dotsLayout = dotsLayout;
        this.pager = pager;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false and added afterwards because inflating
        // straight into parent would return parent rather than the layout root, and bind needs the
        // root. With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyStateBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so when any lookup breaks out of the
        // labeled block the exception names that exact resource.
        int id;
        missingId: {
            id = R.id.button_skip;
            Button skipButton = (Button) Logger2.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }
            id = R.id.button_done;
            Button doneButton = (Button) Logger2.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }
            id = R.id.layout_dots;
            LinearLayout dotsLayout = (LinearLayout) Logger2.findChildViewById(rootView, id);
            if (dotsLayout == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager2 pager = (ViewPager2) Logger2.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            // Reached only when all four lookups found a view. A root of another type throws
            // ClassCastException here.
            return new EmptyStateBinding((RelativeLayout) rootView, skipButton, doneButton, dotsLayout, pager);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
