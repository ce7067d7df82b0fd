/*
 * Exposes static handles for the account transfer API, a client key and a client builder, which
 * the static initializer pairs under the API's name.
 */
package com.google.android.gms.auth.api.accounttransfer;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Api$zza;
import com.google.android.gms.common.api.Api$zzf;
import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzawh;
import com.google.android.gms.internal.zzawi;

public final class AccountTransfer {
    public static final Api$zzf<zzawi> clientKey = new Api$zzf();
    public static final Api$zza<zzawi, zzn> clientBuilder = new zza();

    static {
        // Field initializers above run before this block, so clientBuilder and clientKey are
        // already set when passed here.
        new Api<>("AccountTransfer.ACCOUNT_TRANSFER_API", clientBuilder, clientKey);
        new zzawh();
        new zzawh();
    }

    @Hide
    private AccountTransfer() {
    }
}
