/*
 * Writes objects in protocol buffer wire format to an OutputStream. encodeValue dispatches on
 * runtime type: strings and byte arrays become length-delimited fields, doubles and floats fixed
 * little-endian fields, other numbers, booleans and enums varints, collections repeated fields,
 * and map entries or other objects nested messages built by registered, value or fallback
 * encoders. Field numbers come from the Protobuf entry in each FieldDescriptor's properties, and a
 * missing entry throws EncodingException. The skip-default flag drops fields whose value is zero,
 * false or empty. Nested messages are encoded twice, first into a counting stream to learn their
 * length, by swapping the shared output field.
 */
package protobuf.writer;

import app.crash.encoding.BaseValueEncoder;
import app.crash.encoding.EncodingException;
import app.crash.encoding.Encoder;
import app.crash.encoding.FieldDescriptor;
import app.crash.encoding.ObjectValueEncoder;
import app.crash.encoding.ValueEncoder;
import app.encoders.BuiltInEncoder;
import app.proto.ProtoEnumValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufWriter implements ValueEncoder {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Field numbers 1 and 2, named key and value, are fixed in the static block below.
     */
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final BuiltInEncoder PLAIN_VALUE_ENCODER;
    /**
     * One context is reset and reused for every value-encoder call, so it holds only the state of
     * the most recent call.
     */
    public final ValueWriterContext valueContext = new ValueWriterContext(this);
    /**
     * Not final because encodeNested points it at a counting stream while measuring and then
     * restores it.
     */
    public OutputStream output;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final BuiltInEncoder fallbackEncoder;

    static {
        ProtobufTag protobuf = new ProtobufTag(1);
        HashMap map = new HashMap();
        map.put(Protobuf.class, protobuf);
        KEY_DESCRIPTOR = new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap(map)));
        ProtobufTag protobuf2 = new ProtobufTag(2);
        HashMap map2 = new HashMap();
        map2.put(Protobuf.class, protobuf2);
        VALUE_DESCRIPTOR = new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap(map2)));
        PLAIN_VALUE_ENCODER = new BuiltInEncoder(1);
    }

    public ProtobufWriter(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2,
                          BuiltInEncoder builtInEncoder) {
        this.output = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = builtInEncoder;
    }

    /**
     * Reads the field number from the descriptor's Protobuf property; a descriptor without one
     * causes EncodingException, which stops the write.
     */
    public static int getFieldNumber(FieldDescriptor fieldDescriptor) {
        Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(
                Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufTag) protobuf).value;
        }
        throw new EncodingException(
                "Field has no @Protobuf config");
    }

    /**
     * Writes a varint field whose tag is the field number shifted left by 3 with wire type 0, so
     * field 3 with value 150 writes 0x18, 0x96, 0x01; the field is skipped only when z is set and
     * the value is 0.
     */
    public final void encodeTag(FieldDescriptor fieldDescriptor,
                                int i,
                                boolean z) throws IOException {
        if (!z || i != 0) {
            Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(
                    Protobuf.class);
            if (protobuf != null) {
                writeVarInt32(((ProtobufTag) protobuf).value << 3);
                writeVarInt32(i);
                return;
            }
            throw new EncodingException(
                    "Field has no @Protobuf config");
        }
    }

    /**
     * A null value writes nothing whatever z is.
     */
    public final void encodeValue(FieldDescriptor fieldDescriptor,
                                  Object obj,
                                  boolean z) throws IOException {
        if (obj != null) {
            if (obj instanceof CharSequence) {
                CharSequence charSequence = (CharSequence) obj;
                if (!z || charSequence.length() != 0) {
                    // Wire type 2; the length prefix is the UTF-8 byte count, so a one-character
                    // string whose character encodes to two bytes gets length 2.
                    writeVarInt32(
                            (getFieldNumber(fieldDescriptor) << 3) | 2);
                    byte[] bytes = charSequence.toString().getBytes(UTF_8);
                    writeVarInt32(bytes.length);
                    this.output.write(bytes);
                }
            } else if (obj instanceof Collection) {
                // Each element repeats the field's tag and is written with z false, so zero or
                // empty elements still appear; an empty collection writes nothing.
                for (Object encodeValue : (Collection) obj) {
                    encodeValue(fieldDescriptor, encodeValue, false);
                }
            } else if (obj instanceof Map) {
                for (Object entry : ((Map) obj).entrySet()) {
                    // Each Map.Entry becomes a nested message built by PLAIN_VALUE_ENCODER under
                    // this field, with z false so even an empty entry is written.
                    encodeNested(PLAIN_VALUE_ENCODER, fieldDescriptor, entry, false);
                }
            } else if (obj instanceof Double) {
                double doubleValue = (Double) obj;
                if (!z || doubleValue != 0.0d) {
                    // Wire type 1 followed by the 8 bytes of the double, least significant first.
                    writeVarInt32(
                            (getFieldNumber(fieldDescriptor) << 3) | 1);
                    this.output.write(ByteBuffer.allocate(8).order(
                            ByteOrder.LITTLE_ENDIAN).putDouble(
                            doubleValue).array());
                }
            } else if (obj instanceof Float) {
                float floatValue = (Float) obj;
                if (!z || floatValue != 0.0f) {
                    // Wire type 5 followed by the 4 bytes of the float.
                    writeVarInt32(
                            (getFieldNumber(fieldDescriptor) << 3) | 5);
                    this.output.write(ByteBuffer.allocate(4).order(
                            ByteOrder.LITTLE_ENDIAN).putFloat(
                            floatValue).array());
                }
            } else if (obj instanceof Number) {
                // Double and Float are handled above because they are also Numbers; every other
                // Number is widened to long and written as a varint, so -1 takes ten bytes.
                long longValue = ((Number) obj).longValue();
                if (!z || longValue != 0) {
                    Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(
                            Protobuf.class);
                    if (protobuf != null) {
                        writeVarInt32(((ProtobufTag) protobuf).value << 3);
                        writeVarInt64(longValue);
                        return;
                    }
                    throw new EncodingException(
                            "Field has no @Protobuf config");
                }
            } else if (obj instanceof Boolean) {
                encodeTag(fieldDescriptor, ((Boolean) obj) ? 1 : 0, z);
            } else if (obj instanceof byte[]) {
                byte[] bArr = (byte[]) obj;
                if (!z || bArr.length != 0) {
                    writeVarInt32(
                            (getFieldNumber(fieldDescriptor) << 3) | 2);
                    writeVarInt32(bArr.length);
                    this.output.write(bArr);
                }
            } else {
                Class cls = obj.getClass();
                // The lookup uses the exact runtime class, so a subclass of a registered type does
                // not match and falls through to later checks.
                Encoder encoder = (Encoder) this.objectEncoders.get(cls);
                if (encoder != null) {
                    encodeNested(encoder, fieldDescriptor, obj, z);
                    return;
                }
                Class cls2 = obj.getClass();
                BaseValueEncoder baseValueEncoder = (ObjectValueEncoder) this.valueEncoders.get(cls2);
                if (baseValueEncoder != null) {
                    ValueWriterContext valueWriterContext = this.valueContext;
                    // Resetting valueSet lets the value encoder add exactly one value for this
                    // field.
                    valueWriterContext.valueSet = false;
                    valueWriterContext.fieldDescriptor = fieldDescriptor;
                    valueWriterContext.skipDefault = z;
                    baseValueEncoder.encode(obj, valueWriterContext);
                } else if (obj instanceof ProtoEnumValue) {
                    // Enums always skip their zero value, whatever z is; an object that is both a
                    // ProtoEnumValue and an Enum uses its number, not its ordinal.
                    encodeTag(fieldDescriptor, ((ProtoEnumValue) obj).number, true);
                } else if (obj instanceof Enum) {
                    encodeTag(fieldDescriptor, ((Enum) obj).ordinal(), true);
                } else {
                    // Any type matched by none of the checks is written as a nested message by the
                    // fallback encoder.
                    encodeNested(this.fallbackEncoder, fieldDescriptor, obj, z);
                }
            }
        }
    }

    // Encodes once into a counting stream to learn the length, then writes the length-delimited message.
    public final void encodeNested(Encoder encoder,
                                   FieldDescriptor fieldDescriptor,
                                   Object obj,
                                   boolean z) throws IOException {
        long j;
        // The counting stream only counts bytes, so the first pass costs no output.
        try (CountingOutputStream countingOutputStream = new CountingOutputStream()) {
            countingOutputStream.count = 0L;
            OutputStream outputStream = this.output;
            this.output = countingOutputStream;
            try {
                encoder.encode(obj, this);
            } finally {
                // Restored in finally so a throwing encoder does not leave the writer aimed at the
                // counting stream.
                this.output = outputStream;
            }
            j = countingOutputStream.count;
        }
        // An empty nested message is dropped only under z; otherwise its tag and a zero length are
        // still written.
        if (z && j == 0) {
            return;
        }
        writeVarInt32(
                (getFieldNumber(fieldDescriptor) << 3) | 2);
        writeVarInt64(j);
        // The encoder runs a second time for the real bytes, so it must write exactly what it
        // wrote while counting or the length prefix will not match.
        encoder.encode(obj, this);
    }

    /**
     * Writes the low 7 bits per byte, setting the high bit while more remain: 300 becomes 0xAC
     * then 0x02. The unsigned shift makes a negative int take five bytes.
     */
    public final void writeVarInt32(int i) throws IOException {
        while ((i & -128) != 0) {
            this.output.write((i & 127) | 128);
            i >>>= 7;
        }
        this.output.write(i & 127);
    }

    /**
     * Same scheme on 64 bits; a negative long takes ten bytes.
     */
    public final void writeVarInt64(long j) throws IOException {
        while ((-128 & j) != 0) {
            this.output.write((((int) j) & 127) | 128);
            j >>>= 7;
        }
        this.output.write(((int) j) & 127);
    }

    @Override
    public final ValueEncoder writeLong(FieldDescriptor fieldDescriptor,
                                        long j) throws IOException {
        // A zero long is always skipped, with no flag to keep it.
        if (j != 0) {
            Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(
                    Protobuf.class);
            if (protobuf != null) {
                writeVarInt32(((ProtobufTag) protobuf).value << 3);
                writeVarInt64(j);
                return this;
            }
            throw new EncodingException(
                    "Field has no @Protobuf config");
        }
        return this;
    }

    @Override
    public final ValueEncoder writeInt(FieldDescriptor fieldDescriptor,
                                       int i) throws IOException {
        // Goes through encodeTag with z true, so 0 is never written.
        encodeTag(fieldDescriptor, i, true);
        return this;
    }

    @Override
    public final ValueEncoder writeObject(FieldDescriptor fieldDescriptor,
                                          Object obj) throws IOException {
        // Objects written through this interface always drop default values.
        encodeValue(fieldDescriptor, obj, true);
        return this;
    }

    @Override
    public final ValueEncoder writeBoolean(FieldDescriptor fieldDescriptor,
                                           boolean z) throws IOException {
        encodeTag(fieldDescriptor, z ? 1 : 0, true);
        return this;
    }
}
