/*
 * Adapts a zzee to the zzib interface: each overridden method passes its arguments unchanged to
 * one zzee method and returns that method's result. No state is kept beyond the delegate field.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.internal.zzib;

import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link zzib} that delegates every call to a
 * {@link zzee} instance.
 */
public final class AnalyticsDelegate implements zzib {

    /**
     * Final, so it is set once by the constructor and every call goes to the same instance.
     */
    public final zzee delegate;

    public AnalyticsDelegate(zzee delegate) {
        this.delegate = delegate;
    }

    /**
     * The letters of the two types do not line up (a calls o, b calls g, e calls b), so check each
     * pairing before renaming or reordering.
     */
    @Override
    public final void a(String str) {
        delegate.o(str);
    }

    @Override
    public final long b() {
        return delegate.g();
    }

    @Override
    public final Map c(String str, String str2, boolean z) {
        return delegate.n(str, str2, z);
    }

    @Override
    public final void d(String str) {
        delegate.q(str);
    }

    @Override
    public final void e(Bundle bundle) {
        delegate.b(bundle);
    }

    @Override
    public final String f() {
        return delegate.k();
    }

    @Override
    public final int g(String str) {
        return delegate.f(str);
    }

    @Override
    public final String h() {
        return delegate.i();
    }

    @Override
    public final void i(String str, String str2, Bundle bundle) {
        delegate.p(str, str2, bundle);
    }

    @Override
    public final void j(String str, String str2, Bundle bundle) {
        delegate.r(str, str2, bundle);
    }

    @Override
    public final List k(String str, String str2) {
        return delegate.m(str, str2);
    }

    @Override
    public final String m() {
        return delegate.l();
    }

    @Override
    public final String q() {
        return delegate.j();
    }
}
