/*
 * Keeps the title text view and the row root for one row. findViewById returns null when
 * text_view_title is absent from the inflated layout, and textView is then null.
 */
package app.about;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.R;

/**
 * A row of the About page (v_about_item_brand or v_menu_item). tagView is the row itself, whose
 * tag DividerItemDecoration reads.
 */
public final class AboutViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final View tagView;

    public AboutViewHolder(View view) {
        super(view);
        this.textView = (TextView) view.findViewById(R.id.text_view_title);
        this.tagView = view;
    }
}
