package com.selrovel.idl.msgpacklite.packer;

import com.selrovel.idl.msgpacklite.FieldInfo;
import com.selrovel.idl.msgpacklite.MarshalMeta;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The value dispatch of a packer: a value goes to the scalar writer of its type; collections and
 * arrays as arrays, maps as maps, and a class with FieldId fields as a map from field id to value.
 */
public abstract class AbstractPacker implements Packer {

    @Override
    public Packer write(Object value) throws IOException {
        if (value == null) {
            return writeNil();
        }
        if (value instanceof Boolean) {
            writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            writeByte((Byte) value);
        } else if (value instanceof Short) {
            writeShort((Short) value);
        } else if (value instanceof Integer) {
            writeInt((Integer) value);
        } else if (value instanceof Long) {
            writeLong((Long) value);
        } else if (value instanceof Float) {
            writeFloat((Float) value);
        } else if (value instanceof Double) {
            writeDouble((Double) value);
        } else if (value instanceof BigInteger) {
            writeBigInteger((BigInteger) value);
        } else if (value instanceof Character) {
            writeString(String.valueOf(value));
        } else if (value instanceof CharSequence) {
            writeString(value.toString());
        } else if (value instanceof Enum) {
            writeString(((Enum<?>) value).name());
        } else if (value instanceof Date) {
            writeDate((Date) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            writeByteArray(bytes, 0, bytes.length);
        } else if (value instanceof ByteBuffer) {
            writeByteBuffer((ByteBuffer) value);
        } else if (value instanceof Collection) {
            Collection<?> collection = (Collection<?>) value;
            writeArrayBegin(collection.size());
            for (Object element : collection) {
                write(element);
            }
            writeArrayEnd(true);
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            writeArrayBegin(length);
            for (int i = 0; i < length; i++) {
                write(Array.get(value, i));
            }
            writeArrayEnd(true);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            writeMapBegin(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(entry.getKey());
                write(entry.getValue());
            }
            writeMapEnd(true);
        } else {
            writeObject(value);
        }
        return this;
    }

    private void writeObject(Object value) throws IOException {
        MarshalMeta.MarshalObjectMeta meta = MarshalMeta.get(value.getClass());
        writeMapBegin(meta.fields.size());
        for (FieldInfo fieldInfo : meta.fields) {
            writeInt(fieldInfo.fieldId);
            try {
                fieldInfo.field.setAccessible(true);
                write(fieldInfo.field.get(value));
            } catch (IllegalAccessException e) {
                throw new IOException("cannot read field " + fieldInfo.field.getName(), e);
            }
        }
        writeMapEnd(true);
    }
}
