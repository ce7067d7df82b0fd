/*
 * Handles a tap on one navigation bar item by switching the activity to the first MenuDestination
 * of that item's section. The position is fixed when SectionAdapter binds the item.
 */
package app.settings;

import android.view.View;

import com.garmin.android.apps.ltlink.LTLinkActivity;

import app.menu.MenuDestination;
import app.ui.NavigationSection;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener2 implements View.OnClickListener {

    public final LTLinkActivity activity;
    public final int position;

    public ItemClickListener2(LTLinkActivity ltLinkActivity, int n) {
        this.activity = ltLinkActivity;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter((Object)this.activity, "this$0");
        // The section's categories list must hold at least one entry, or get(0) throws.
        final Object value = ((NavigationSection)this.activity.pageList.get(this.position)).categories.get(0);
        Intrinsics.checkNotNullExpressionValue(value, "get(...)");
        this.activity.changePage((MenuDestination)value);
    }
}
