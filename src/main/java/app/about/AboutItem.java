/*
 * Immutable row description. AppState.aboutList builds two of them: a brand row with a label
 * resource and null text, and a version row with label 0 and formatted text.
 */
package app.about;

import app.ui.DividerPosition;

/**
 * One row of the About page. kind is both the row's view type (ordinal 0 is the brand row, which
 * shows labelRes; ordinal 4 shows text) and the tag DividerItemDecoration draws its lines by.
 */
public final class AboutItem {
    public final DividerPosition kind;
    public final int labelRes;
    public final String text;

    public AboutItem(DividerPosition kind, int labelRes, String text) {
        this.kind = kind;
        this.labelRes = labelRes;
        this.text = text;
    }
}
