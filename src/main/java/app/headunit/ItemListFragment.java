/*
 * Shows a grid of the AppType entries whose preference is enabled, and rebuilds it when the
 * fragment resumes and when a head-unit status event reports a connection. onCreateView inflates
 * the layout and stores its views in binding. onViewCreated then installs the grid layout manager
 * and an AppListAdapter that wraps the shared items list, so refreshItems only has to refill that
 * list and notify the adapter. EventBus registration lasts from onResume to onPause, so events are
 * handled only while the fragment is resumed.
 */
package app.headunit;

import app.binding.EventCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.events.HuConnectionState;
import app.events.HuStatusEvent;

import app.config.AppSettings;
import app.core.AppHelpers;
import app.core.Logger2;
import app.settings.AdaptiveGridLayoutManager;
import app.settings.GridSpanLookup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.OfflineModeActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.Intrinsics;

public final class ItemListFragment extends Fragment {
    /**
     * Set in onCreateView; every later access throws if it is still null, so any method that uses
     * it must run after the view has been created.
     */
    public EventCallback binding;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    public final ArrayList items;

    public ItemListFragment() {
        this.items = new ArrayList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The refresh runs before registering with the bus and needs the adapter that
        // onViewCreated installed, or the adapter null check in refreshItems throws.
        refreshItems();
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        EventCallback eventCallback = this.binding;
        if (eventCallback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppHelpers.getApplicationContext2();
        GridLayoutManager adaptiveGridLayoutManager = new AdaptiveGridLayoutManager(6, 1);
        // The span lookup is given the same layout manager it is attached to.
        adaptiveGridLayoutManager.setSpanSizeLookup(new GridSpanLookup(adaptiveGridLayoutManager, 1));
        ((RecyclerView) eventCallback.recyclerView).setLayoutManager(adaptiveGridLayoutManager);
        EventCallback eventCallback2 = this.binding;
        if (eventCallback2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ArrayList arrayList = this.items;
        ((RecyclerView) eventCallback2.recyclerView).setAdapter(new AppListAdapter(this, arrayList));
        // The image view uses the static touch listener shared through OfflineModeActivity rather
        // than a listener of its own.
        EventCallback eventCallback3 = this.binding;
        if (eventCallback3 != null) {
            ((ImageView) eventCallback3.imageView).setOnTouchListener(OfflineModeActivity.touchListener);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    public final void refreshItems() {
        ArrayList arrayList = this.items;
        // Clearing first prevents duplicate entries across repeated refreshes, for example a
        // resume followed by a Connected event.
        arrayList.clear();
        // Keep only the app types whose preference is enabled.
        for (AppType appType : AppType.values()) {
            if (AppSettings.readBooleanPref(appType.subtitleRes, null)) {
                arrayList.add(appType);
            }
        }
        EventCallback eventCallback = this.binding;
        if (eventCallback != null) {
            RecyclerView recyclerView = (RecyclerView) eventCallback.recyclerView;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The adapter is set in onViewCreated, so this fails only if a refresh runs before the
            // view is set up.
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * MAIN mode delivers the event on the UI thread, so refreshItems may touch the RecyclerView
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(HuStatusEvent huStatusEvent) {
        Intrinsics.checkNotNullParameter(huStatusEvent, "message");
        HuConnectionState huConnectionState = huStatusEvent.state;
        Logger2.d("g", "HuStatusEvent: " + huConnectionState.name());
        // Other states are only logged; the list is not cleared when the connection drops.
        if (huConnectionState == HuConnectionState.Connected) {
            refreshItems();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(2131492923, viewGroup, false);
        // i holds the ID currently being looked up, so the exception names the view that is
        // missing; if the RecyclerView is found but the ImageView is not, i has already moved on
        // to the second ID.
        int i = 2131296468;
        RecyclerView recyclerView = (RecyclerView) Logger2.findChildView(inflate, 2131296468);
        if (recyclerView != null) {
            i = 2131296516;
            ImageView imageView = (ImageView) Logger2.findChildView(inflate, 2131296516);
            if (imageView != null) {
                this.binding = new EventCallback((LinearLayout) inflate, recyclerView, imageView);
                return inflate;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
