package app.proto.schema;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each class a schema built from its fields (those of its superclasses first, static and
 * transient ones left out). A field is written as its number and a self-describing value, so a
 * field of type Object keeps the runtime type of what it holds: strings, boxed primitives, enums,
 * arrays, collections, maps and other objects, whose own fields are written the same way.
 */
public final class SchemaRegistry {

    private static final Map<Class<?>, Schema<?>> SCHEMAS = new ConcurrentHashMap<>();

    private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, BOOLEAN = 4, DOUBLE = 5,
            FLOAT = 6, SHORT = 7, BYTE = 8, CHAR = 9, BYTES = 10, ENUM = 11, COLLECTION = 12,
            MAP = 13, ARRAY = 14, OBJECT = 15;

    private static final int END = 0;

    private SchemaRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Schema<T> getSchema(Class<T> type) {
        Schema<?> schema = SCHEMAS.get(type);
        if (schema == null) {
            schema = new RuntimeSchema<>(type);
            SCHEMAS.put(type, schema);
        }
        return (Schema<T>) schema;
    }

    static final class RuntimeSchema<T> implements Schema<T> {

        private final List<Field> fields = new ArrayList<>();

        RuntimeSchema(Class<T> type) {
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }

        @Override
        public void writeTo(DataOutput out, T message) throws IOException {
            for (int i = 0; i < fields.size(); i++) {
                Object value;
                try {
                    value = fields.get(i).get(message);
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
                if (value != null) {
                    out.writeInt(i + 1);
                    writeValue(out, value);
                }
            }
            out.writeInt(END);
        }

        @Override
        public void mergeFrom(DataInput in, T message) throws IOException {
            int number;
            while ((number = in.readInt()) != END) {
                Object value = readValue(in);
                if (number < 1 || number > fields.size()) {
                    continue;
                }
                Field field = fields.get(number - 1);
                try {
                    if (value != null && field.getType().isPrimitive() == false
                            && !field.getType().isInstance(value)) {
                        continue;
                    }
                    field.set(message, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IOException("Cannot set " + field, e);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void writeValue(DataOutput out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof String) {
            out.writeByte(STRING);
            writeString(out, (String) value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) value);
        } else if (value instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) value);
        } else if (value instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) value);
        } else if (value instanceof Character) {
            out.writeByte(CHAR);
            out.writeChar((Character) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.writeByte(BYTES);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof Enum) {
            out.writeByte(ENUM);
            writeString(out, ((Enum) value).getDeclaringClass().getName());
            writeString(out, ((Enum) value).name());
        } else if (value instanceof Collection) {
            Collection<?> collection = (Collection<?>) value;
            out.writeByte(COLLECTION);
            writeString(out, value.getClass().getName());
            out.writeInt(collection.size());
            for (Object item : collection) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(MAP);
            writeString(out, value.getClass().getName());
            out.writeInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            out.writeByte(ARRAY);
            writeString(out, value.getClass().getComponentType().getName());
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                writeValue(out, Array.get(value, i));
            }
        } else {
            out.writeByte(OBJECT);
            writeString(out, value.getClass().getName());
            ((Schema) getSchema(value.getClass())).writeTo(out, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object readValue(DataInput in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case NULL:
                return null;
            case STRING:
                return readString(in);
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case BOOLEAN:
                return in.readBoolean();
            case DOUBLE:
                return in.readDouble();
            case FLOAT:
                return in.readFloat();
            case SHORT:
                return in.readShort();
            case BYTE:
                return in.readByte();
            case CHAR:
                return in.readChar();
            case BYTES: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            }
            case ENUM: {
                Class type = classFor(readString(in));
                return Enum.valueOf(type, readString(in));
            }
            case COLLECTION: {
                String typeName = readString(in);
                int size = in.readInt();
                Collection collection = newCollection(typeName);
                for (int i = 0; i < size; i++) {
                    collection.add(readValue(in));
                }
                return collection;
            }
            case MAP: {
                String typeName = readString(in);
                int size = in.readInt();
                Map map = newMap(typeName);
                for (int i = 0; i < size; i++) {
                    Object key = readValue(in);
                    map.put(key, readValue(in));
                }
                return map;
            }
            case ARRAY: {
                Class<?> component = componentFor(readString(in));
                int length = in.readInt();
                Object array = Array.newInstance(component, length);
                for (int i = 0; i < length; i++) {
                    Array.set(array, i, readValue(in));
                }
                return array;
            }
            case OBJECT: {
                Class type = classFor(readString(in));
                Object message = newInstance(type);
                getSchema(type).mergeFrom(in, message);
                return message;
            }
            default:
                throw new IOException("Unknown value tag " + tag);
        }
    }

    private static void writeString(DataOutput out, String value) throws IOException {
        byte[] bytes = value.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInput in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    private static Class<?> classFor(String name) throws IOException {
        try {
            return Class.forName(name, false, SchemaRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IOException("Unknown class " + name, e);
        }
    }

    private static Class<?> componentFor(String name) throws IOException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "double": return double.class;
            case "float": return float.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return classFor(name);
        }
    }

    /**
     * Collections and maps without a public no-argument constructor (unmodifiable views, Arrays.asList)
     * come back as the plain JDK kind.
     */
    @SuppressWarnings("rawtypes")
    private static Collection newCollection(String typeName) {
        try {
            Object collection = classFor(typeName).getConstructor().newInstance();
            if (collection instanceof Collection) {
                return (Collection) collection;
            }
        } catch (Exception ignored) {
        }
        return typeName.contains("Set") ? new HashSet() : new ArrayList();
    }

    @SuppressWarnings("rawtypes")
    private static Map newMap(String typeName) {
        try {
            Object map = classFor(typeName).getConstructor().newInstance();
            if (map instanceof Map) {
                return (Map) map;
            }
        } catch (Exception ignored) {
        }
        return new HashMap();
    }

    /**
     * Uses the no-argument constructor when there is one; otherwise allocates the object without
     * running a constructor, as protostuff-style serializers do.
     */
    private static Object newInstance(Class<?> type) throws IOException {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
                return allocate.invoke(theUnsafe.get(null), type);
            } catch (Exception e2) {
                throw new IOException("Cannot create " + type.getName(), e2);
            }
        } catch (Exception e) {
            throw new IOException("Cannot create " + type.getName(), e);
        }
    }
}
