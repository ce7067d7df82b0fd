package app.ui;

import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;
import com.google.android.material.textfield.TextInputLayout;

import notifications.ContactEntry;
import app.settings.ui.AppListAdapter;
import app.settings.ui.NotificationFilter;

import popup.p_2;

import g.E0_2;

/**
 * One listener for several targets. type picks the branch, and target must be the class that
 * branch casts to, or onClick throws ClassCastException. Any type outside 0 to 6 toggles a
 * contact's favorite flag.
 */
public final class ClickDispatcher implements View.OnClickListener {
    // Selects which kind of target this listener handles.
    public final int type;
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Message message;
        Message message2;
        Message message3;
        switch (this.type) {
            case 0:
                SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) this.target;
                // Clicks are ignored while the panel is disabled or cannot slide.
                if (!slidingUpPanelLayout.isEnabled() || !slidingUpPanelLayout.canSlide()) {
                    return;
                }
                // An expanded or anchored panel collapses. From any other state, including
                // DRAGGING, it anchors when slideOffset is below 1.0 (for example 0.5) and expands
                // at 1.0.
                if (slidingUpPanelLayout.panelState != PanelState.EXPANDED && slidingUpPanelLayout.panelState != PanelState.ANCHORED) {
                    if (slidingUpPanelLayout.slideOffset < 1.0f) {
                        slidingUpPanelLayout.setPanelState(PanelState.ANCHORED);
                        return;
                    } else {
                        slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
                        return;
                    }
                }
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                return;
            case 1:
                c.d_2 alertController = (c.d_2) this.target;
                // Message.obtain copies the stored message for whichever of the three views was
                // clicked. A Message can be sent only once, so the stored one stays reusable for
                // later clicks.
                if (view == alertController.i && (message3 = alertController.k) != null) {
                    message = Message.obtain(message3);
                } else if (view == alertController.l && (message2 = alertController.n) != null) {
                    message = Message.obtain(message2);
                } else if (view == alertController.o && (message = alertController.q) != null) {
                    message = Message.obtain(message);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // This runs on every click, even one that matched none of the three views.
                alertController.E.obtainMessage(1, alertController.b_3).sendToTarget();
                return;
            case 2:
                ((e.a_2) this.target).b();
                return;
            case 3:
                E0_2 toolbarMenuPresenter = ((Toolbar) this.target).T;
                // A null presenter or a null item leaves nothing to collapse.
                p_2 menuItemImpl = toolbarMenuPresenter == null ? null : toolbarMenuPresenter.l;
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                    return;
                }
                return;
            case 4:
                k2.l_2 inputLayoutHelper = (k2.e_2) this.target;
                // Clears the existing Editable in place. The refresh below runs whether or not the
                // text was null.
                Editable text = inputLayoutHelper.a.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                TextInputLayout textInputLayout = inputLayoutHelper.a;
                textInputLayout.k(textInputLayout.o0, textInputLayout.q0);
                return;
            case 5:
                k2.k_2 itemPanelHelper = (k2.k_2) this.target;
                k2.k_2.e(itemPanelHelper, (AutoCompleteTextView) itemPanelHelper.a.getEditText());
                return;
            case 6:
                k2.p_2 checkableHelper = (k2.p_2) this.target;
                EditText editText = checkableHelper.a.getEditText();
                if (editText != null) {
                    // The selection end is read before the transformation method is swapped and
                    // set again afterwards, so the cursor keeps its place. A negative value means
                    // there is no selection to restore.
                    int selectionEnd = editText.getSelectionEnd();
                    if (k2.p_2.d(checkableHelper)) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                    TextInputLayout textInputLayout2 = checkableHelper.a;
                    textInputLayout2.k(textInputLayout2.o0, textInputLayout2.q0);
                    return;
                }
                return;
            default:
                // The clicked view's tag must be a ContactEntry. The flag always flips and the
                // list always redraws, but it is saved through NotificationFilter only when the
                // adapter is selectable.
                ContactEntry contactEntry = (ContactEntry) view.getTag();
                NotificationFilter.getInstance().getClass();
                contactEntry.favorite = !contactEntry.favorite;
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                if (appListAdapter.selectable) {
                    NotificationFilter.getInstance().updateAppInfo(appListAdapter.activity, contactEntry);
                }
                appListAdapter.notifyDataSetChanged();
                return;
        }
    }
}
