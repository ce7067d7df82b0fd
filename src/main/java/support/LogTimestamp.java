/*
 * Pairs a US-locale time-of-day formatter, which gives text like 14:03:07,250, with a timestamp
 * that starts at -1 and a label that starts as null.
 */
package support;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogTimestamp
{
    public final SimpleDateFormat dateFormat;
    public long timestamp = -1L;
    public String label = null;

    public LogTimestamp()
    {
        this.dateFormat = new SimpleDateFormat("HH:mm:ss,SSS", Locale.US);
    }

}
