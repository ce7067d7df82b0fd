/*
 * After each edit of the keyboard page, kind 0 shows or hides the fragment's clear button by
 * whether the field is empty. It then sends the field's whole current text to the LinkManager from
 * AppServices.getStore() on INPUT_TEXT, framed as a little-endian byte count followed by the UTF-8
 * bytes. Before sending, it compares the text with the fragment's pendingText, which lets one
 * matching edit pass without a send. The fragment's binding must be set before any edit reaches
 * this watcher, because each read of it throws otherwise.
 */
package app.inputbox;

import kotlin.jvm.internal.Intrinsics;

import app.bluetooth.GattCharacteristic;
import app.bluetooth.GattEventQueue;
import app.bluetooth.LinkManager;
import databinding.ActivityInputboxBinding;
import app.config.FeatureRegistry;
import app.config.FeatureSupport;
import app.core.Logger2;
import app.device.protocol.AssemblerHolder;
import app.device.protocol.FrameAssembler;
import app.core3.AppServices;
import app.util.ByteArrays;

import java.nio.charset.StandardCharsets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Kind 0 sends each edit of the keyboard page (target an InputBoxFragment) to the head unit. The
 * library watchers merged in as kinds 1 to 5 are in InputTextWatcherLibraryParts.java, out of the
 * build.
 */
public final class InputTextWatcher implements TextWatcher {
    /**
     * Selects the behaviour of every callback; only 0 does anything here, and with any other value
     * all three callbacks return without effect.
     */
    public final int kind;
    public final Object target;

    public InputTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        FeatureSupport featureSupport = null;
        // Stays true, so 180 is used below, unless the current feature is LYAF20.
        boolean z = true;
        switch (kind) {
            case 0:

                ActivityInputboxBinding binding = ((InputBoxFragment) target).binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = ((EditText) binding.inputField).getText();
                Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                // Length 0 hides the clear button with INVISIBLE, which keeps its layout space;
                // any other length shows it.
                if (text.length() > 0) {

                    ActivityInputboxBinding binding2 = ((InputBoxFragment) target).binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((Button) binding2.clearButton).setVisibility(View.VISIBLE);
                } else {

                    ActivityInputboxBinding binding3 = ((InputBoxFragment) target).binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((Button) binding3.clearButton).setVisibility(View.INVISIBLE);
                }
                InputBoxFragment inputBoxFragment = (InputBoxFragment) target;
                ActivityInputboxBinding binding4 = inputBoxFragment.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The brackets make leading or trailing spaces visible in the log.
                Logger2.d("j", "Push:    [" + ((EditText) binding4.inputField).getText() + "]");
                ActivityInputboxBinding binding5 = inputBoxFragment.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String string = ((EditText) binding5.inputField).getText().toString();
                // areEqual treats a null pendingText as never equal to the field's text, so with
                // nothing pending every edit is sent.
                if (!Intrinsics.areEqual(string, inputBoxFragment.pendingText)) {
                    LinkManager linkManager = AppServices.getStore();
                    ActivityInputboxBinding binding6 = inputBoxFragment.binding;
                    if (binding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String string2 = ((EditText) binding6.inputField).getText().toString();
                    // The feature check and the send run while holding the LinkManager's monitor,
                    // so they do not interleave with other code synchronized on that same object.
                    synchronized (linkManager) {
                        Intrinsics.checkNotNullParameter(string2, "text");

                        FeatureSupport currentFeature = FeatureRegistry.currentFeature;
                        // featureSupport is null here, so the middle expression is non-null only
                        // when currentFeature is LYAF20: LYAF20 gives 100, while null or any other
                        // feature gives 180.
                        if (currentFeature != null && (currentFeature == FeatureSupport.LYAF20 ? currentFeature : featureSupport) != null) {
                            z = false;
                        }

                        int i = z ? 180 : 100;

                        GattCharacteristic gattCharacteristic = GattCharacteristic.INPUT_TEXT;
                        FrameAssembler frameAssembler = AssemblerHolder.assembler;
                        // Counts UTF-8 bytes, not characters: "é" is one char but two bytes,
                        // giving the payload {2, 0, 0xC3, 0xA9}, and a 300-byte text gets the
                        // prefix {44, 1}.
                        byte[] bytes = string2.getBytes(StandardCharsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // Payload: 16-bit little-endian length followed by the text bytes
                        byte[] payload = ByteArrays.concat(new byte[]{(byte) (bytes.length & 255), (byte) (bytes.length >> 8)}, bytes);
                        int defaultValue = GattEventQueue.DEFAULT_VALUE;
                        // Every edit sends the full text rather than just the change, together
                        // with the 100 or 180 chosen above.
                        linkManager.send(true, gattCharacteristic, (byte) 3, payload, i, 0);
                    }
                } else {
                    Logger2.d("j", "Same string, abort push");
                    // Clearing means only the first matching edit is skipped; a later edit that
                    // produces the same text is sent.
                    inputBoxFragment.pendingText = null;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Only afterTextChanged acts; this and onTextChanged return without effect for every kind.
        switch (kind) {
            case 0:

                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (kind) {
            case 0:

                return;
        }
    }
}
