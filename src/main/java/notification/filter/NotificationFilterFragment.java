/*
 * Shows the message-type page as a RecyclerView with one row per NotificationCategory.
 * onCreateView inflates the ClickCallback binding, adds dividers, a vertical linear layout and the
 * default animator, and hands MixedListAdapter the categories list. CategoryCheckListener later
 * reads rows back from that list by position.
 */
package notification.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.MixedListAdapter;
import app.ui.DividerItemDecoration;

import holders.ClickCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The message-type page (SMARTMESSAGETYPE): one switch per NotificationCategory (MixedListAdapter
 * mode 6), each stored by CategoryCheckListener.
 */
public final class NotificationFilterFragment extends Fragment {
    public static final String TAG = "NotificationFilterFragment";
    /**
     * A mutable copy in enum declaration order; adapter positions index straight into it.
     */
    public final ArrayList categories = new ArrayList(Arrays.asList(NotificationCategory.values()));
    public ClickCallback binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = ClickCallback.inflate(inflater, container, false);
        RecyclerView recyclerView = binding.list;
        Context context = recyclerView.getContext();
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new MixedListAdapter(this, categories));
        return binding.getRoot();
    }
}
