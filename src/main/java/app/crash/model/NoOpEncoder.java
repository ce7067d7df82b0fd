package app.crash.model;

public final class NoOpEncoder implements P2.d_2 {
    public static final NoOpEncoder INSTANCE = new NoOpEncoder();

    static {
        // The descriptor is created but never stored, so no field is ever written under it.
        P2.c_2.a("clsId");
    }

    // No value can be encoded by this encoder.
    @Override
    public final void a(Object obj, Object obj2) {
        if (obj == null) {
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
