/*
 * Holds a logging event's level, message pattern and arguments, and renders them as "[LEVEL]
 * message" in toString. The message is formatted on the first toString call and cached in
 * formattedMessage, so later calls reuse it without reading the arguments again. Each "{}" in the
 * pattern is replaced by the next argument through PermissionChecker.appendParameter, and
 * backslashes before a placeholder act as escapes.
 */
package logging2;

import java.util.Arrays;
import java.util.HashMap;

import app.core.PermissionChecker;
import events.EventCallback;
import logging.Level2;

public final class LogRecord implements LoggingEvent {
    public String loggerName;
    public transient Level2 level;
    public String message;
    public transient String formattedMessage;
    public transient Object[] argumentArray;
    public ThrowableProxy throwableProxy;

    static {
        new HashMap();
    }

    @Override // java.lang.Object
    public final String toString() {
        Throwable th;
        EventCallback eventCallback;
        StringBuilder sb = new StringBuilder("[");
        sb.append(this.level);
        sb.append("] ");
        String str = this.formattedMessage;
        if (str == null) {
            Object[] objArr = this.argumentArray;
            String str2 = this.message;
            if (objArr != null) {
                // A Throwable in the last argument slot is treated as the exception, not as a
                // parameter, and is cut off before substitution; e.g. pattern "x={}" with
                // arguments [5, ex] formats to "x=5".
                if (objArr.length == 0 || !(objArr[objArr.length - 1] instanceof Throwable)) {
                    th = null;
                } else {
                    Object obj = objArr[objArr.length - 1];
                    th = (Throwable) obj;
                }
                if (th != null) {
                    if (objArr.length == 0) {
                        throw new IllegalStateException("non-sensical empty or null argument array");
                    }
                    objArr = Arrays.copyOf(objArr, objArr.length - 1);
                }
                int i = 0;
                if (str2 != null) {
                    StringBuilder sb2 = new StringBuilder(str2.length() + 50);
                    int i2 = 0;
                    while (true) {
                        // Once every argument has been used, the rest of the pattern is appended
                        // verbatim, so surplus placeholders stay literal: "{} {}" with the single
                        // argument "a" gives "a {}".
                        if (i >= objArr.length) {
                            sb2.append((CharSequence) str2, i2, str2.length());
                            eventCallback = new EventCallback(8, sb2.toString(), objArr);
                            break;
                        }
                        int indexOf = str2.indexOf("{}", i2);
                        if (indexOf != -1) {
                            if (indexOf != 0 && str2.charAt(indexOf - 1) == '\\') {
                                // A doubled backslash escapes itself: one backslash is kept and
                                // the placeholder is still filled, so a pattern of "a", two
                                // backslashes and "{}" with argument 7 renders as "a", one
                                // backslash, then "7".
                                if (indexOf >= 2 && str2.charAt(indexOf - 2) == '\\') {
                                    sb2.append((CharSequence) str2, i2, indexOf - 1);
                                    PermissionChecker.appendParameter(sb2, objArr[i], new HashMap());
                                    i2 = indexOf + 2;
                                } else {
                                    // Escaped placeholder: emit a literal '{' without consuming an argument
                                    i--;
                                    sb2.append((CharSequence) str2, i2, indexOf - 1);
                                    sb2.append('{');
                                    i2 = indexOf + 1;
                                }
                            } else {
                                sb2.append((CharSequence) str2, i2, indexOf);
                                PermissionChecker.appendParameter(sb2, objArr[i], new HashMap());
                                i2 = indexOf + 2;
                            }
                            i++;
                        } else if (i2 == 0) {
                            eventCallback = new EventCallback(8, str2, objArr);
                            break;
                        } else {
                            // The placeholders ran out before the arguments did: the remaining
                            // text is appended and the extra arguments are dropped.
                            sb2.append((CharSequence) str2, i2, str2.length());
                            eventCallback = new EventCallback(8, sb2.toString(), objArr);
                            break;
                        }
                    }
                } else {
                    // A null pattern gives a null message, so formattedMessage stays null and this
                    // path runs again on every toString call.
                    eventCallback = new EventCallback(8, null, objArr);
                }
                // Only the message field of the built EventCallback is read back; it carries the
                // formatted text.
                this.formattedMessage = (String) eventCallback.message;
            } else {
                // With no argument array the pattern is used as it is, and any "{}" stays literal.
                this.formattedMessage = str2;
            }
            str = this.formattedMessage;
        }
        sb.append(str);
        return sb.toString();
    }
}
