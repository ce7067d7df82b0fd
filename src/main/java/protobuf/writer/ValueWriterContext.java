/*
 * A one-shot channel through which a value encoder writes a single field. ProtobufWriter sets the
 * field descriptor and skip-default flag and clears valueSet before each encoder call; the first
 * add then writes the value under that field through the writer, and a second add before the next
 * reset throws EncodingException.
 */
package protobuf.writer;

import app.crash.encoding.EncodingException;
import app.crash.encoding.FieldDescriptor;
import app.crash.encoding.ValueEncoderContext;

import java.io.IOException;

public final class ValueWriterContext implements ValueEncoderContext {
    public FieldDescriptor fieldDescriptor;
    /**
     * Set by the first add; it is cleared only by ProtobufWriter before a value encoder runs.
     */
    public boolean valueSet = false;
    public boolean skipDefault = false;
    public final ProtobufWriter encoder;

    public ValueWriterContext(ProtobufWriter protobufWriter) {
        this.encoder = protobufWriter;
    }

    @Override
    public final ValueEncoderContext add(String str) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            // Routed through encodeValue, so the string is written length-delimited as UTF-8 and
            // dropped when empty if skipDefault is set.
            this.encoder.encodeValue(this.fieldDescriptor, str, this.skipDefault);
            return this;
        }
        throw new EncodingException(
                "Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final ValueEncoderContext add(boolean z) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            // Written as varint 0 or 1, so false is dropped when skipDefault is set.
            this.encoder.encodeTag(this.fieldDescriptor, z ? 1 : 0, this.skipDefault);
            return this;
        }
        throw new EncodingException(
                "Cannot encode a second value in the ValueEncoderContext");
    }
}
