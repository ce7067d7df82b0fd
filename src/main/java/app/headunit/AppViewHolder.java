/*
 * Holds one app cell's label and icon views, looked up once by ID when the cell is created, plus
 * the adapter that created it so listeners can reach its list and host.
 */
package app.headunit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public final AppListAdapter adapter;
    public final ImageView icon;
    public final TextView label;

    public AppViewHolder(AppListAdapter appListAdapter, View view) {
        super(view);
        this.adapter = appListAdapter;
        // A view of another type under either ID makes these casts throw ClassCastException.
        View findViewById = view.findViewById(2131296752);
        this.label = (TextView) findViewById;
        View findViewById2 = view.findViewById(2131296508);
        this.icon = (ImageView) findViewById2;
    }
}
