package app.settings;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.k0_2;

import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.customitem.HighlightButton;

import t3.g_2;

public final class HighlightHolder extends k0_2 {

    public final HighlightButton button;
    public final RelativeLayout container;

    /**
     * The layout must contain a RelativeLayout with id container and a HighlightButton with id
     * nav_page, or the casts below fail.
     */
    public HighlightHolder(final View view) {
        super(view);
        final View viewById = view.findViewById(R.id.container);
        g_2.e(viewById, "findViewById(...)");
        this.container = (RelativeLayout)viewById;
        final View viewById2 = view.findViewById(R.id.nav_page);
        g_2.e(viewById2, "findViewById(...)");
        this.button = (HighlightButton)viewById2;
    }

}
