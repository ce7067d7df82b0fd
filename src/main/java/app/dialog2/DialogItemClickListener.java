/*
 * Forwards a list item tap to the neutral listener of the dialog parameters, then dismisses the
 * dialog unless keepOpen is set.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final AlertController controller;

    public DialogItemClickListener(AlertParams params, AlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AlertParams params = this.params;
        DialogInterface.OnClickListener listener = params.neutralListener;
        AlertController controller = this.controller;
        // The tapped position is passed as the which argument. A null neutralListener throws a
        // NullPointerException here, before any dismiss.
        listener.onClick(controller.dialog, position);
        if (!params.keepOpen) {
            controller.dialog.dismiss();
        }
    }
}
