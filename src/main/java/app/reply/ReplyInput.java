/*
 * Copies one RemoteInput into plain fields at construction. The CharSequence label and choices
 * become Strings, so any styling is dropped.
 */
package app.reply;

import android.os.Bundle;

import androidx.core.app.RemoteInput;

/** One input of a reply action: the key its text is filled in under, and how it may be filled. */
public final class ReplyInput {
    public final String resultKey;
    public final String label;
    public final String[] choices;
    public final Bundle extras;
    public final boolean allowFreeFormInput;

    public ReplyInput(RemoteInput input) {
        this.resultKey = input.getResultKey();
        // The null check comes first because calling toString on a null label would throw.
        this.label = input.getLabel() == null ? null : input.getLabel().toString();
        CharSequence[] inputChoices = input.getChoices();
        // Null choices stay null. Otherwise, for example, {"Yes","No"} becomes a String[2] in the
        // same order.
        if (inputChoices == null) {
            this.choices = null;
        } else {
            this.choices = new String[inputChoices.length];
            for (int i = 0; i < inputChoices.length; i++) {
                this.choices[i] = inputChoices[i].toString();
            }
        }
        this.extras = input.getExtras();
        this.allowFreeFormInput = input.getAllowFreeFormInput();
    }
}
