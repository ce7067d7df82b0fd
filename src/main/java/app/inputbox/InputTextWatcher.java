package app.inputbox;

import kotlin.jvm.internal.Intrinsics;

import app.bluetooth.GattCharacteristic;
import app.bluetooth.GattEventQueue;
import app.bluetooth.LinkManager;
import common.DelayedPost;
import common.ViewBindingHolder;
import app.config.FeatureRegistry;
import app.config.FeatureSupport;
import app.core.Logger2;
import helper.CheckableHelper;
import helper.InputLayoutHelper;
import helper.ItemPanelHelper;
import app.device.protocol.AssemblerHolder;
import app.device.protocol.FrameAssembler;
import app.core3.AppServices;
import util.ByteArrays;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * One watcher class serves several targets chosen by kind: 0 InputBoxFragment, 1 SearchView, 2
 * InputLayoutHelper, 3 ItemPanelHelper, 4 CheckableHelper, and any other value TextInputLayout.
 * target must have the class its kind expects, or the cast throws ClassCastException.
 */
public final class InputTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public InputTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        FeatureSupport featureSupport = null;
        boolean z = true;
        switch (kind) {
            case 0:

                ViewBindingHolder binding = ((InputBoxFragment) target).binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = ((EditText) binding.inputField).getText();
                Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                // INVISIBLE rather than GONE keeps the clear button's space in the layout while
                // the field is empty.
                if (text.length() > 0) {

                    ViewBindingHolder binding2 = ((InputBoxFragment) target).binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((Button) binding2.clearButton).setVisibility(View.VISIBLE);
                } else {

                    ViewBindingHolder binding3 = ((InputBoxFragment) target).binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((Button) binding3.clearButton).setVisibility(View.INVISIBLE);
                }
                InputBoxFragment inputBoxFragment = (InputBoxFragment) target;
                ViewBindingHolder binding4 = inputBoxFragment.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Logger2.d("j", "Push:    [" + ((EditText) binding4.inputField).getText() + "]");
                ViewBindingHolder binding5 = inputBoxFragment.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String string = ((EditText) binding5.inputField).getText().toString();
                // Text equal to pendingText is not sent, and pendingText is then cleared, so the
                // match suppresses one push only. For example, with pendingText "abc", the field
                // becoming "abc" sends nothing, but a later change back to "abc" is sent.
                if (!Intrinsics.areEqual(string, inputBoxFragment.pendingText)) {
                    LinkManager linkManager = AppServices.getStore();
                    ViewBindingHolder binding6 = inputBoxFragment.binding;
                    if (binding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String string2 = ((EditText) binding6.inputField).getText().toString();
                    // Reading the feature and enqueuing the write both happen under the
                    // linkManager monitor.
                    synchronized (linkManager) {
                        Intrinsics.checkNotNullParameter(string2, "text");

                        FeatureSupport currentFeature = FeatureRegistry.currentFeature;
                        // featureSupport is always null here, so this reduces to currentFeature ==
                        // LYAF20. z stays true when no feature is set.
                        if (currentFeature != null && (currentFeature == FeatureSupport.LYAF20 ? currentFeature : featureSupport) != null) {
                            z = false;
                        }

                        // 100 when LYAF20 is the current feature, 180 otherwise, including when no
                        // feature is known.
                        int i = z ? 180 : 100;

                        GattCharacteristic gattCharacteristic = GattCharacteristic.INPUT_TEXT;
                        FrameAssembler frameAssembler = AssemblerHolder.assembler;
                        // The length prefix counts encoded bytes, not characters. For example, 300
                        // bytes gives the prefix 0x2C 0x01. Only the low 16 bits of the length fit
                        // in the prefix.
                        byte[] bytes = string2.getBytes(z3.a_2.a);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // Payload: 16-bit little-endian length followed by the text bytes
                        byte[] payload = ByteArrays.concat(new byte[]{(byte) (bytes.length & 255), (byte) (bytes.length >> 8)}, bytes);
                        int defaultValue = GattEventQueue.DEFAULT_VALUE;
                        linkManager.enqueueWrite(true, gattCharacteristic, (byte) 3, payload, i, 0);
                    }
                } else {
                    Logger2.d("j", "Same string, abort push");
                    inputBoxFragment.pendingText = null;
                }
                return;
            case 1:

                return;
            case 2:
                InputLayoutHelper inputLayoutHelper = (InputLayoutHelper) target;
                // While the layout shows suffix text, the icon is left as it is.
                if (inputLayoutHelper.textInputLayout.getSuffixText() != null) {
                    return;
                }
                // The icon is shown only when the field holds at least one character.
                if (editable.length() <= 0) {
                    z = false;
                }
                inputLayoutHelper.setIconVisible(z);
                return;
            case 3:
                ItemPanelHelper itemPanelHelper = (ItemPanelHelper) target;
                View view = ItemPanelHelper.requireEditText(itemPanelHelper, itemPanelHelper.textInputLayout.getEditText());
                // The work is posted to the view's queue rather than run inside the text-change
                // callback.
                view.post(new DelayedPost(this, view, 7, false));
                return;
            case 4:

                return;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.s(!textInputLayout.R0, false);
                if (textInputLayout.r) {
                    textInputLayout.n(editable.length());
                }
                if (textInputLayout.y_3) {
                    if (editable.length() != 0 || textInputLayout.M0) {
                        TextView textView2 = textInputLayout.z;
                        if (textView2 != null && textInputLayout.y_3) {
                            textView2.setText((CharSequence) null);
                            textInputLayout.z.setVisibility(4);
                            return;
                        }
                        return;
                    }
                    TextView textView3 = textInputLayout.z;
                    if (textView3 != null && textInputLayout.y_3) {
                        textView3.setText(textInputLayout.x_3);
                        textInputLayout.z.setVisibility(0);
                        textInputLayout.z.bringToFront();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (kind) {
            case 0:

                return;
            case 1:

                return;
            case 2:

                return;
            case 3:

                return;
            case 4:
                CheckableHelper checkableHelper = (CheckableHelper) target;
                // Runs before each change and sets the checked state to the opposite of isActive.
                checkableHelper.checkableView.setChecked(!CheckableHelper.isActive(checkableHelper));
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (kind) {
            case 0:

                return;
            case 1:

                SearchView searchView = (SearchView) target;
                searchView.i0 = searchView.z.getText();

                boolean isEmpty = TextUtils.isEmpty(searchView.i0);
                // The second argument is the inverse of isEmpty, so it is true whenever the query
                // has text.
                searchView.x(isEmpty ^ true);
                int visibility = 8;

                // The E_3 view is hidden only when h0 is set, a0 is not set and the query is
                // empty. In that case G is shown, and otherwise G is GONE.
                if (searchView.h0 && !searchView.a0 && isEmpty) {
                    searchView.E_3.setVisibility(8);
                    visibility = 0;
                }
                searchView.G.setVisibility(visibility);

                searchView.t();
                searchView.w();
                charSequence.toString();
                return;
            default:

                return;
        }
    }
}
