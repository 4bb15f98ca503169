package app.proto.schema;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * How the fields of one message class are written and read back.
 */
public interface Schema<T> {

    void writeTo(DataOutput out, T message) throws IOException;

    void mergeFrom(DataInput in, T message) throws IOException;
}
