/*
 * Implements Cast with MessageReader and MessageWriter. Bytes decode into one typed value or into
 * a list of argument values, and objects encode back to bytes. Each call builds its own stream and
 * reader or writer, so calls share no state. Converter turns the decoded values into the requested
 * Java types.
 */
package com.selrovel.pack.common;

import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.MessageWriter;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackCast implements Cast{

    @Override
    public Object cast(byte[] src, Type returnType) throws Exception {
        if (src != null && src.length > 0) {
            ByteArrayInputStream bais = null;
            try {
                bais = new ByteArrayInputStream(src);
                StreamInput input = new StreamInput(bais, src.length);
                MessageReader messageReader = new MessageReader(input);
                // Only one value is read here; any bytes after it are left unread.
                Object obj = messageReader.getNextValue();
                return Converter.castByType(returnType, obj);
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object[] cast(byte[] src, Type[] argsType) throws Exception {
        if (src != null && src.length > 0) {
            ByteArrayInputStream bais = null;
            try {
                bais = new ByteArrayInputStream(src);
                StreamInput input = new StreamInput(bais, src.length);
                MessageReader messageReader = new MessageReader(input);
                List<Object> temp = new ArrayList<Object>();
                // Values are read back to back until the reader reports none left, and each value
                // becomes one positional argument.
                while (messageReader.hasMore()) {
                    Object obj = messageReader.getNextValue();
                    temp.add(obj);
                }
                // More values than types is an error. For example, 3 values with 2 types throws
                // "origin parameters size 3 but type size 2".
                if (temp.size() > argsType.length) {
                    throw new Exception("origin parameters size " + temp.size() + " but type size " + argsType.length);
                }
                // Fewer values are padded with null. For example, 1 value with 3 types becomes [v,
                // null, null], so the trailing parameters receive null.
                while (temp.size() < argsType.length) {
                    // here the number of parameter may not be same, so add null object there
                    temp.add(null);
                }
                return Converter.batchCast(argsType, temp.toArray());
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return null;
    }

    @Override
    public byte[] cast(Object result, boolean isResponse) throws Exception {
        MessageWriter writer = null;
        try {
            writer = new MessageWriter();
            // Responses and null are written as a single value.
            if (isResponse || result == null) {
                writer.write(result);
            } else {
                // For a request, each element of an array is written as its own top-level value,
                // which matches the hasMore loop in the argument decoder. For example, {1, "a"}
                // becomes two values and is read back as two arguments. Array.get boxes elements
                // of primitive arrays.
                if (!result.getClass().isArray()) {
                    writer.write(result);
                } else {
                    int length = Array.getLength(result);
                    for (int i = 0; i < length; i++) {
                        writer.write(Array.get(result, i));
                    }
                }
            }
            // The bytes are taken before the finally block closes the writer. Close errors are
            // swallowed so they cannot replace the returned result.
            return writer.toByteArray();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

}
