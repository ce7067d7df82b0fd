package app.api;

import support.DetailException;

import com.google.android.gms.common.internal.Preconditions;

public class ApiException2 extends DetailException {
    /**
     * The second argument becomes the message, and the first is only passed to Preconditions.checkNotEmpty.
     */
    public ApiException2(String str, String str2) {
        super(str2);
        Preconditions.checkNotEmpty(str);
    }

    public ApiException2(String str) {
        super(str);
    }
}
