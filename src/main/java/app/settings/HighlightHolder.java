/*
 * Holds the container and the HighlightButton of one navigation item view. The lookups fail with a
 * NullPointerException when the inflated layout lacks either id, and SectionAdapter later sizes
 * the container and fills the button.
 */
package app.settings;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.customitem.HighlightButton;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightHolder extends RecyclerView.ViewHolder {

    public final HighlightButton button;
    public final RelativeLayout container;

    public HighlightHolder(final View view) {
        super(view);
        final View viewById = view.findViewById(R.id.container);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        this.container = (RelativeLayout)viewById;
        final View viewById2 = view.findViewById(R.id.nav_page);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.button = (HighlightButton)viewById2;
    }

}
