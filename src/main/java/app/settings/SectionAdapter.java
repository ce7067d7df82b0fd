/*
 * Drives three different lists, selected by kind. Kind 0 is an activity's navigation bar built
 * from its pageList, kind 1 is an about list of AboutItem entries, and any other kind is a grid of
 * remote control icons with one icon per ButtonIcon value. For each kind, getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder have to agree on the holder type and on
 * which data each index reads.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.about.AboutItem;
import app.about.AboutViewHolder;
import app.binding.ActivityBinding;
import app.core.AppHelpers;
import app.headunit.TouchHighlightListener;
import app.inputbox.ButtonIcon;
import app.inputbox.IconViewHolder;
import app.inputbox.RemoteControlFragment;
import app.ui.NavigationSection;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.apps.ltlink.OfflineModeActivity;
import com.garmin.android.apps.ltlink.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

public final class SectionAdapter extends RecyclerView.Adapter {
    // 0: navigation bar of an LTLinkActivity, 1: about list, otherwise: remote control icons
    public final int kind;
    /**
     * An LTLinkActivity for kind 0 and an ArrayList of AboutItem for kind 1. For icon grids, the
     * bind code reads it back as a RemoteControlFragment through the holder's owner.
     */
    public final Object data;

    public SectionAdapter(final int kind, final Object data) {
        super();
        this.kind = kind;
        this.data = data;
    }

    /**
     * Shortcut for an about list that always sets kind 1.
     */
    public SectionAdapter(final ArrayList list) {
        super();
        this.kind = 1;
        Intrinsics.checkNotNullParameter(list, "aboutList");
        this.data = list;
    }

    @Override
    public final int getItemCount() {
        // The count comes from the same source that bind indexes into, so position n is always
        // valid for that source.
        switch (this.kind) {
            case 0:
                return ((LTLinkActivity)this.data).pageList.size();
            case 1:
                return ((ArrayList)this.data).size();
            default:
                return ButtonIcon.values().length;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder section, final int n) {
        switch (this.kind) {
            case 0: {
                final HighlightHolder highlightHolder = (HighlightHolder)section;
                final LTLinkActivity ltLinkActivity = (LTLinkActivity)this.data;
                // The label, icon and highlight state come from the page's NavigationSection. Its
                // click handler is bound to index n.
                final Drawable drawable = ltLinkActivity.getDrawable(((NavigationSection)ltLinkActivity.pageList.get(n)).iconRes);
                highlightHolder.button.setForeground(drawable);
                highlightHolder.button.setText(ltLinkActivity.getText(((NavigationSection)ltLinkActivity.pageList.get(n)).labelRes));
                highlightHolder.button.setOnClickListener((View.OnClickListener)new ItemClickListener2(ltLinkActivity, n));
                highlightHolder.button.setHighLight(((NavigationSection)ltLinkActivity.pageList.get(n)).selected);
                // More than three pages share the bar's width equally, so a 1080 px bar with 4
                // pages gives 270 px each. Three or fewer pages get a third each, and 2 pages get
                // 360 px, leaving part of the bar empty.
                if (this.getItemCount() > 3) {
                    final ViewGroup.LayoutParams layoutParams = highlightHolder.container.getLayoutParams();
                    final ActivityBinding binding = ltLinkActivity.binding;
                    // An unset binding throws UninitializedPropertyAccessException instead of
                    // failing later on a null.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    layoutParams.width = ((RecyclerView)binding.recyclerView).getWidth() / this.getItemCount();
                    break;
                }
                final ViewGroup.LayoutParams layoutParams = highlightHolder.container.getLayoutParams();
                final ActivityBinding binding = ltLinkActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                layoutParams.width = ((RecyclerView)binding.recyclerView).getWidth() / 3;
                break;
            }
            case 1: {
                final AboutViewHolder aboutViewHolder = (AboutViewHolder)section;
                final ArrayList list = (ArrayList)this.data;
                final Object value = list.get(n);
                Intrinsics.checkNotNullExpressionValue(value, "get(...)");
                final AboutItem aboutItem = (AboutItem)value;
                // Only kind ordinal 0 shows a string resource, and ordinal 4 shows literal text.
                // Other ordinals keep the layout's own text.
                final int ordinal = ((AboutItem)list.get(n)).kind.ordinal();
                final TextView textView = aboutViewHolder.textView;
                if (ordinal != 0) {
                    if (ordinal == 4) {
                        textView.setText(((AboutItem)list.get(n)).text);
                    }
                } else {
                    textView.setText(((AboutItem)list.get(n)).labelRes);
                    // Only the row titled settings_title gets the shared touch listener from
                    // OfflineModeActivity.
                    if (((AboutItem)list.get(n)).labelRes == R.string.settings_title) {
                        textView.setOnTouchListener(OfflineModeActivity.touchListener);
                    }
                }
                // Tags the row with its item kind for later lookup through tagView.
                aboutViewHolder.tagView.setTag(aboutItem.kind);
                break;
            }
            default: {
                final IconViewHolder iconViewHolder = (IconViewHolder)section;
                // The holder's owner is this adapter, so owner.data is cast to
                // RemoteControlFragment; this holds only for icon grid kinds.
                iconViewHolder.itemView.setOnClickListener((View.OnClickListener) new ItemClickListener(4, (RemoteControlFragment)iconViewHolder.owner.data, iconViewHolder));
                iconViewHolder.itemView.setOnTouchListener((View.OnTouchListener)new TouchHighlightListener(1, iconViewHolder.owner, iconViewHolder));
                final LTLinkApplication app = LTLinkApplication.instance;
                // Icon n comes from ButtonIcon.values()[n], the same array whose length
                // getItemCount returns.
                iconViewHolder.icon.setImageDrawable(AppCompatResources.getDrawable(AppHelpers.getApplicationContext(), ButtonIcon.values()[n].iconRes));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        switch (this.kind) {
            case 0: {
                final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_nav_item, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                // Navigation items use v_nav_item and are then filled in by bind's kind 0 branch.
                return new HighlightHolder(inflate);
            }
            case 1: {
                // Here n is the view type, which getItemViewType sets to the item kind's ordinal.
                // Ordinal 0 gets the brand layout, and every other kind gets the plain menu row.
                if (n == 0) {
                    final View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_about_item_brand, viewGroup, false);
                    Intrinsics.checkNotNull(inflate2);
                    return new AboutViewHolder(inflate2);
                }
                final View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_menu_item, viewGroup, false);
                Intrinsics.checkNotNull(inflate3);
                return new AboutViewHolder(inflate3);
            }
            default: {
                final View inflate4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_icon_item, viewGroup, false);
                Intrinsics.checkNotNull(inflate4);
                return new IconViewHolder(this, inflate4);
            }
        }
    }

    @Override
    public int getItemViewType(final int n) {
        switch (this.kind) {
            case 1:
                // Only about lists use view types. Other kinds keep the default, and
                // onCreateViewHolder ignores the type for them.
                return ((AboutItem)((ArrayList)this.data).get(n)).kind.ordinal();
            default:
                return super.getItemViewType(n);
        }
    }
}
