/*
 * Passes a custom attribute's key and then its value, each with its named descriptor, to the
 * second argument of a, after casting the attribute to CustomAttributeValueImpl; INSTANCE is one
 * shared object.
 */
package app.crash.model;

import java.io.IOException;

public final class CustomAttributeEncoder implements P2.d_2 {
    public static final CustomAttributeEncoder INSTANCE = new CustomAttributeEncoder();
    public static final P2.c_2 KEY = P2.c_2.a("key");
    public static final P2.c_2 VALUE = P2.c_2.a("value");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        CustomAttributeValue customAttributeValue = (CustomAttributeValue) obj;
        P2.e_2 valueEncoder = (P2.e_2) obj2;
        CustomAttributeValueImpl attribute = (CustomAttributeValueImpl) customAttributeValue;
        valueEncoder.e(KEY, attribute.key);
        valueEncoder.e(VALUE, attribute.value);
    }
}
