/*
 * Shows AppType entries as square cells, each with the entry's title and icon. onCreateViewHolder
 * sizes each inflated cell from the host fragment's RecyclerView width. onBindViewHolder attaches
 * a click listener that reports to the host fragment, and a touch listener that swaps the icon and
 * text color while the cell is pressed. The constructor keeps the given list itself, so every bind
 * and touch reads its current contents.
 */
package app.headunit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppHelpers;
import app.settings.ItemClickListener;

import app.binding.EventCallback;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to AppType on bind and on touch, so every entry must be an AppType.
     */
    public final ArrayList appList;
    public final ItemListFragment host;

    public AppListAdapter(ItemListFragment headUnitFragment, ArrayList arrayList) {
        this.host = headUnitFragment;
        this.appList = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.appList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        AppListAdapter owner = holder.adapter;
        holder.itemView.setOnClickListener(new ItemClickListener(1, holder, owner.host));
        // Kind 0 selects the AppViewHolder branch of TouchHighlightListener, which reads appList
        // through this adapter.
        holder.itemView.setOnTouchListener(new TouchHighlightListener(0, holder, owner));
        holder.label.setText(((AppType) this.appList.get(i)).titleRes);
        holder.icon.setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), ((AppType) this.appList.get(i)).iconRes));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131492940, viewGroup, false);
        // each cell is a third of the list's width on both sides
        EventCallback listViews = this.host.binding;
        // The width is read when the cell is created, and integer division drops the remainder: a
        // 1000-pixel list gives 333 by 333 cells. A list that has not been laid out yet reports
        // width 0, which gives zero-size cells.
        int width = ((RecyclerView) listViews.recyclerView).getWidth() / 3;
        EventCallback listViews2 = this.host.binding;
        int height = ((RecyclerView) listViews2.recyclerView).getWidth() / 3;
        inflate.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new AppViewHolder(this, inflate);
    }
}
