/*
 * Highlights a list cell while a finger is down and restores it on release or cancel, for two
 * kinds of cell chosen by kind. Kind 0 treats owner as an AppViewHolder and target as its
 * AppListAdapter. It changes the label color and switches between the iconSelectedRes and iconRes
 * of the AppType at the holder's position. Any other kind reads only target, as an IconViewHolder,
 * and indexes ButtonIcon.values() by position. Every path returns false, so the touch is not
 * consumed and the view's own handling, including its click listener, still runs.
 */
package app.headunit;

import app.core.AppHelpers;
import app.inputbox.ButtonIcon;
import app.inputbox.IconViewHolder;

import androidx.core.content.ContextCompat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class TouchHighlightListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public TouchHighlightListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                AppViewHolder holder = (AppViewHolder) this.owner;
                AppListAdapter adapter = (AppListAdapter) this.target;
                Integer valueOf = Integer.valueOf(holder.getAdapterPosition());
                Number num = valueOf;
                // -1 means the holder has no position
                if (valueOf == -1) {
                    num = null;
                }
                if (num != null) {
                    int intValue = num.intValue();
                    int action = motionEvent.getAction();
                    ArrayList arrayList = adapter.appList;
                    ImageView imageView = holder.icon;
                    TextView textView = holder.label;
                    // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Moves leave
                    // the highlight as it is. Handling cancel restores the cell when a scroll
                    // takes over the gesture mid-press.
                    if (action != 0) {
                        if (action == 1 || action == 3) {
                            textView.setTextColor(ContextCompat.getColor(AppHelpers.getApplicationContext2(), 2131099714));
                            imageView.setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), ((AppType) arrayList.get(intValue)).iconRes));
                        }
                    } else {
                        textView.setTextColor(ContextCompat.getColor(AppHelpers.getApplicationContext2(), 2131099716));
                        imageView.setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), ((AppType) arrayList.get(intValue)).iconSelectedRes));
                    }
                }
                return false;
            default:
                IconViewHolder iconHolder = (IconViewHolder) this.target;
                // The adapter's positions must follow ButtonIcon declaration order. A position
                // past the enum's length throws ArrayIndexOutOfBoundsException.
                int position = iconHolder.getAdapterPosition();
                if (position == -1) {
                    return false;
                }
                int action2 = motionEvent.getAction();
                ImageView imageView2 = iconHolder.icon;
                if (action2 != 0) {
                    if (action2 == 1 || action2 == 3) {
                        imageView2.setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), ButtonIcon.values()[position].iconRes));
                    }
                } else {
                    imageView2.setImageDrawable(ContextCompat.getDrawable(AppHelpers.getApplicationContext2(), ButtonIcon.values()[position].pressedIconRes));
                }
                return false;
        }
    }
}
