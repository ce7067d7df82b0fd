package app.tutorial;

public enum TutorialPage {
    LTLINK(0),

    ESTABLISH_CONNECTION(0),

    /**
     * Nonzero ids equal the support preference keys written in AppSettings.applyFeatureByName.
     */
    SMART_MESSAGE(2131755155),

    MIRACAST(2131755151),

    MAPS(2131755150),

    REMOTE_CONTROL(2131755152),

    READY(0);

    /** String resource id tied to this page, or 0 if there is none. */
    public final int labelRes;

    TutorialPage(int labelRes) {
        this.labelRes = labelRes;
    }
}
