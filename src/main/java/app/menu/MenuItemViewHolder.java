/*
 * Looks up the row's child views by id once, when the holder is built, and keeps them in final
 * fields. Binding code can then reuse them without calling findViewById again.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garmin.android.apps.ltlink.R;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout container;

    public final TextView titleView;

    public final ImageView iconView;

    public final Space spacer;

    public final ToggleButton toggleButton;

    public final RelativeLayout panel;

    public final ImageView arrowView;


    /**
     * The view passed in must be the inflated row layout that contains all seven ids.
     */
    public MenuItemViewHolder(final View view) {
        super(view);
        // id: container
        final View container = view.findViewById(R.id.container);
        // Each cast throws ClassCastException if the layout declares a different view type under
        // that id. A missing id gives null, which passes the cast and leaves the field null.
        this.container = (RelativeLayout) container;

        // id: text_view_title
        final View titleView = view.findViewById(R.id.text_view_title);
        this.titleView = (TextView) titleView;

        // id: imageview_icon
        final View iconView = view.findViewById(R.id.imageview_icon);
        this.iconView = (ImageView) iconView;

        // id: space
        final View spacer = view.findViewById(R.id.space);
        this.spacer = (Space) spacer;

        // id: toggle_on
        final View toggleButton = view.findViewById(R.id.toggle_on);
        this.toggleButton = (ToggleButton) toggleButton;

        // id: panel
        final View panel = view.findViewById(R.id.panel);
        this.panel = (RelativeLayout) panel;

        // id: imageview_arrow
        final View arrowView = view.findViewById(R.id.imageview_arrow);
        this.arrowView = (ImageView) arrowView;
    }
}
