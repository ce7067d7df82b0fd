/*
 * Holds one RecyclerView row for a SectionAdapter, keeping the adapter that made it and the row's
 * icon view.
 */
package app.inputbox;

import app.settings.SectionAdapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.R;

public final class IconViewHolder extends RecyclerView.ViewHolder {

    public final SectionAdapter owner;
    public final ImageView icon;

    public IconViewHolder(SectionAdapter owner, View view) {
        super(view);
        this.owner = owner;
        // The cast requires this id to belong to an ImageView in the row layout, otherwise
        // construction throws ClassCastException.
        View findViewById = view.findViewById(R.id.ltlink_icon_imageview);
        this.icon = (ImageView) findViewById;

    }

}
