/*
 * Shows a list of the LegalDocument entries and, while showAgreement is true, a check box and
 * button for accepting them. onCreateView inflates the layout and stores the button, check box and
 * list in binding. onViewCreated fills the list through MixedListAdapter and wires the check box
 * to CheckedToggleListener. It then either initialises the controls from the stored preference and
 * gives the button a ViewClickListener built with 2 and this fragment, or hides both controls.
 */
package app.legal;

import app.config.AppSettings;
import app.core.AppHelpers;
import app.core.Logger2;
import app.data.ApplicationDao;
import app.settings.MixedListAdapter;
import app.settings.ViewClickListener;
import app.ui.DividerItemDecoration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LegalFragment extends Fragment {
    // The check box and button are shown only while this preference is not set.
    public static boolean showAgreement = true ^ AppSettings.readBooleanPref(2131755128, null);
    public ApplicationDao binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(2131492924, viewGroup, false);
        // Same pattern as a generated view binding: i tracks which of the three IDs is being
        // looked up, so the exception names the first view that is missing.
        int i = 2131296361;
        Button button = (Button) Logger2.findChildView(inflate, 2131296361);
        if (button != null) {
            i = 2131296391;
            CheckBox checkBox = (CheckBox) Logger2.findChildView(inflate, 2131296391);
            if (checkBox != null) {
                i = 2131296627;
                RecyclerView recyclerView = (RecyclerView) Logger2.findChildView(inflate, 2131296627);
                if (recyclerView != null) {
                    this.binding = new ApplicationDao((RelativeLayout) inflate, button, checkBox, recyclerView);
                    return (RelativeLayout) inflate;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        ApplicationDao applicationDao = this.binding;
        if (applicationDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        RecyclerView recyclerView = (RecyclerView) applicationDao.recyclerView;
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The divider is built from the list's own context.
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        AppHelpers.getApplicationContext2();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LegalDocument[] values = LegalDocument.values();
        ArrayList arrayList = new ArrayList();
        // Every enum value is copied in declaration order, so the list shows the licence agreement
        // first and the privacy policy second.
        Intrinsics.checkNotNullParameter(values, "<this>");
        for (LegalDocument documentType : values) {
            arrayList.add(documentType);
        }
        recyclerView.setAdapter(new MixedListAdapter(this, arrayList));
        ApplicationDao applicationDao2 = this.binding;
        if (applicationDao2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((CheckBox) applicationDao2.checkBox).setOnCheckedChangeListener(new CheckedToggleListener(this));
        if (showAgreement) {
            ApplicationDao applicationDao3 = this.binding;
            if (applicationDao3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) applicationDao3.button).setOnClickListener(new ViewClickListener(2, this));
            // The preference is read again here instead of relying on showAgreement, so the box
            // and button follow the current stored value; when it is false the box starts
            // unchecked and the button disabled until the user ticks the box.
            boolean readBooleanPref = AppSettings.readBooleanPref(2131755128, null);
            ApplicationDao applicationDao4 = this.binding;
            if (applicationDao4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((CheckBox) applicationDao4.checkBox).setChecked(readBooleanPref);
            ApplicationDao applicationDao5 = this.binding;
            if (applicationDao5 != null) {
                ((Button) applicationDao5.button).setEnabled(readBooleanPref);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        ApplicationDao applicationDao6 = this.binding;
        if (applicationDao6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((CheckBox) applicationDao6.checkBox).setVisibility(8);
        ApplicationDao applicationDao7 = this.binding;
        if (applicationDao7 != null) {
            ((Button) applicationDao7.button).setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
