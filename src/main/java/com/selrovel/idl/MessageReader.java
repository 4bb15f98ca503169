package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads packed values one after another as plain Java values: null, Boolean, Long (BigInteger when
 * it does not fit), Double, String, byte[], List and Map; {@link Converter} turns them into the
 * wanted types.
 */
public class MessageReader {

    private final StreamInput input;

    public MessageReader(StreamInput input) {
        this.input = input;
    }

    public boolean hasMore() throws IOException {
        return input.hasMore();
    }

    public Object getNextValue() throws IOException {
        return read(input.unpacker);
    }

    private static Object read(MessageUnpacker unpacker) throws IOException {
        ValueType type = unpacker.getNextFormat().getValueType();
        switch (type) {
            case NIL:
                unpacker.unpackNil();
                return null;
            case BOOLEAN:
                return unpacker.unpackBoolean();
            case INTEGER:
                org.msgpack.value.IntegerValue integer = unpacker.unpackValue().asIntegerValue();
                return integer.isInLongRange() ? (Object) integer.toLong() : integer.toBigInteger();
            case FLOAT:
                return unpacker.unpackDouble();
            case STRING:
                return unpacker.unpackString();
            case BINARY:
                return unpacker.readPayload(unpacker.unpackBinaryHeader());
            case ARRAY: {
                int size = unpacker.unpackArrayHeader();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(unpacker));
                }
                return list;
            }
            case MAP: {
                int size = unpacker.unpackMapHeader();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = read(unpacker);
                    map.put(key, read(unpacker));
                }
                return map;
            }
            default:
                unpacker.skipValue();
                return null;
        }
    }
}
