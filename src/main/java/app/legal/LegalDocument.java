/*
 * Lists the legal documents shown in LegalFragment's list, each with the string resource ID of its
 * title.
 */
package app.legal;

public enum LegalDocument {
    END_USER_LICENSE_AGREEMENT(2131755105),
    PRIVACY_POLICY(2131755269);

    public final int titleResId;

    LegalDocument(int i) {
        this.titleResId = i;
    }
}
