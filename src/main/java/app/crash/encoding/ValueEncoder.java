/*
 * Declares a writer that puts one described field per call, as an object, boolean, long or int,
 * and returns an encoder so calls chain; each write may throw IOException.
 */
package app.crash.encoding;

import java.io.IOException;

public interface ValueEncoder {

  ValueEncoder writeObject(FieldDescriptor fieldDescriptor,
                           Object value) throws IOException;

  ValueEncoder writeBoolean(FieldDescriptor fieldDescriptor,
                            boolean value) throws IOException;

  ValueEncoder writeLong(FieldDescriptor field, long value) throws IOException;

  ValueEncoder writeInt(FieldDescriptor fieldDescriptor, int value) throws IOException;
}
