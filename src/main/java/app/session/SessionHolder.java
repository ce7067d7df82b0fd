package app.session;

import ch.qos.logback.classic.LoggerContext;

/** Holds a {@link LoggerContext}. */
public final class SessionHolder {

    /**
     * A non-final field that starts null and can be reassigned at any time.
     */
    public LoggerContext session;
}
