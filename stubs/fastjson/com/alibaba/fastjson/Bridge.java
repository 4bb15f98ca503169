// Part of the fastjson stand-in (Alibaba fastjson, com.alibaba.fastjson): the work under JSON,
// JSONObject and JSONArray, done with Gson. Text is read into JSONObject/JSONArray/String/Number/
// Boolean trees; trees and beans are written as text; beans and generic types are mapped by Gson,
// honouring @JSONField names and serialize/deserialize switches; a field that a subclass declares again
// under its parent's name stands for that name (the parent's is left out).
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Bridge {
    private Bridge() {
    }

    private static final FieldNamingStrategy NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JSONField a = f.getAnnotation(JSONField.class);
            return a != null && a.name().length() > 0 ? a.name() : f.getName();
        }
    };

    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            .setFieldNamingStrategy(NAMES)
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .registerTypeAdapterFactory(new ShadowFactory())
            .registerTypeAdapterFactory(new TreeFactory())
            .registerTypeAdapterFactory(new ObjectFieldFactory())
            .create();

    private static final class Skip implements ExclusionStrategy {
        private final boolean serialize;

        Skip(boolean serialize) {
            this.serialize = serialize;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField a = f.getAnnotation(JSONField.class);
            return a != null && !(serialize ? a.serialize() : a.deserialize())
                    || SHADOWED.get().peek().contains(f.getDeclaringClass().getName() + '#' + f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /** The fields of the bean whose adapter is being made that a subclass declares again under the same name. */
    private static final ThreadLocal<ArrayDeque<Set<String>>> SHADOWED = new ThreadLocal<ArrayDeque<Set<String>>>() {
        @Override
        protected ArrayDeque<Set<String>> initialValue() {
            ArrayDeque<Set<String>> stack = new ArrayDeque<Set<String>>();
            stack.push(new HashSet<String>());
            return stack;
        }
    };

    /** As fastjson does, a name that a subclass declares again maps to the subclass's field, not to both. */
    private static final class ShadowFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            Set<String> shadowed = new HashSet<String>();
            Set<String> names = new HashSet<String>();
            for (Class<?> c = token.getRawType(); c != null && c != Object.class && !c.isInterface(); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                            && !names.add(NAMES.translateName(f))) {
                        shadowed.add(c.getName() + '#' + f.getName());
                    }
                }
            }
            SHADOWED.get().push(shadowed);
            try {
                return gson.getDelegateAdapter(this, token);
            } finally {
                SHADOWED.get().pop();
            }
        }
    }

    /** JSON types, String and booleans, and Map/List of plain Object values, read and written as trees. */
    private static final class TreeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            final Type type = token.getType();
            final Class<? super T> raw = token.getRawType();
            if (JSON.class.isAssignableFrom(raw) || isPlainContainer(type)
                    || raw == String.class || raw == Boolean.class || raw == boolean.class) {
                return (TypeAdapter<T>) new TypeAdapter<Object>() {
                    @Override
                    public void write(JsonWriter out, Object value) throws IOException {
                        writeValue(out, value);
                    }

                    @Override
                    public Object read(JsonReader in) throws IOException {
                        return cast(readValue(in, true), type);
                    }
                };
            }
            return null;
        }
    }

    /** Beans with fields declared Object get JSONObject/JSONArray/numbers there, as fastjson gives. */
    private static final class ObjectFieldFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            final List<Field> fields = objectFields(token.getRawType());
            if (fields.isEmpty()) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        for (Field f : fields) {
                            try {
                                Object o = f.get(value);
                                Object n = normalize(o);
                                if (n != o) {
                                    f.set(value, n);
                                }
                            } catch (IllegalAccessException e) {
                                // left as Gson read it
                            }
                        }
                    }
                    return value;
                }
            };
        }
    }

    private static List<Field> objectFields(Class<?> raw) {
        List<Field> fields = new ArrayList<Field>();
        if (raw.isInterface() || raw.isArray() || raw.isPrimitive() || raw.isEnum() || raw.getName().startsWith("java")
                || raw.getName().startsWith("android.") || Map.class.isAssignableFrom(raw)
                || Collection.class.isAssignableFrom(raw) || JSON.class.isAssignableFrom(raw)) {
            return fields;
        }
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (f.getType() == Object.class && !Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                        && !Modifier.isFinal(mod)) {
                    try {
                        f.setAccessible(true);
                        fields.add(f);
                    } catch (RuntimeException e) {
                        // not reachable: left as Gson reads it
                    }
                }
            }
        }
        return fields;
    }

    /** Gson's plain maps, lists and lazily parsed numbers, as fastjson's trees and numbers. */
    private static Object normalize(Object o) {
        if (o instanceof LazilyParsedNumber) {
            return number(o.toString(), true);
        }
        if (o instanceof Map && !(o instanceof JSONObject)) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                object.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            }
            return object;
        }
        if (o instanceof List && !(o instanceof JSONArray)) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) o) {
                array.add(normalize(item));
            }
            return array;
        }
        return o;
    }

    private static boolean isPlainContainer(Type type) {
        Class<?> raw = rawClass(type);
        if (raw != Map.class && raw != List.class && raw != Collection.class) {
            return false;
        }
        if (!(type instanceof ParameterizedType)) {
            return true;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        Type value = args[args.length - 1];
        if (value instanceof WildcardType) {
            value = ((WildcardType) value).getUpperBounds()[0];
        }
        return value == Object.class && (args.length == 1 || args[0] == String.class
                || args[0] instanceof WildcardType);
    }

    static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    // ---- reading text ----

    static Object parse(String text, boolean bigDecimal) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            Object value = readValue(reader, bigDecimal);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("syntax error, unexpected text after the value");
            }
            return value;
        } catch (IOException | RuntimeException e) {
            if (e instanceof JSONException) {
                throw (JSONException) e;
            }
            throw new JSONException("syntax error: " + e.getMessage(), e);
        }
    }

    static Object readValue(JsonReader in, boolean bigDecimal) throws IOException {
        switch (in.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    object.put(name, readValue(in, bigDecimal));
                }
                in.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                in.beginArray();
                while (in.hasNext()) {
                    array.add(readValue(in, bigDecimal));
                }
                in.endArray();
                return array;
            case NUMBER:
                return number(in.nextString(), bigDecimal);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                return in.nextString();
        }
    }

    private static Object number(String s, boolean bigDecimal) {
        if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            try {
                long l = Long.parseLong(s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            } catch (NumberFormatException e) {
                return new BigInteger(s);
            }
        }
        return bigDecimal ? new BigDecimal(s) : (Object) Double.parseDouble(s);
    }

    // ---- values to trees and to text ----

    static Object toTree(Object value) {
        if (value == null || value instanceof JSON || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toTree(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.add(toTree(o));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                array.add(toTree(Array.get(value, i)));
            }
            return array;
        }
        try {
            JsonTreeWriter writer = new JsonTreeWriter();
            writeValue(writer, value);
            return readValue(new com.google.gson.internal.bind.JsonTreeReader(writer.get()), true);
        } catch (IOException e) {
            throw new JSONException("toJSON error", e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void writeValue(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value instanceof String || value instanceof Character || value instanceof CharSequence) {
            out.value(value.toString());
        } else if (value instanceof Boolean) {
            out.value((Boolean) value);
        } else if (value instanceof Number) {
            Number n = (Number) value;
            if (n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite())
                    || n instanceof Float && (((Float) n).isNaN() || ((Float) n).isInfinite())) {
                out.nullValue();
            } else {
                out.value(n);
            }
        } else if (value instanceof Enum) {
            out.value(((Enum<?>) value).name());
        } else if (value instanceof Date) {
            out.value(((Date) value).getTime());
        } else if (value instanceof Map) {
            out.beginObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.name(String.valueOf(e.getKey()));
                writeValue(out, e.getValue());
            }
            out.endObject();
        } else if (value instanceof Collection) {
            out.beginArray();
            for (Object o : (Collection<?>) value) {
                writeValue(out, o);
            }
            out.endArray();
        } else if (value.getClass().isArray()) {
            out.beginArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                writeValue(out, Array.get(value, i));
            }
            out.endArray();
        } else if (value instanceof JsonElement) {
            GSON.toJson((JsonElement) value, out);
        } else {
            ((TypeAdapter) GSON.getAdapter(value.getClass())).write(out, value);
        }
    }

    static String toText(Object value, boolean pretty, SerializerFeature... features) {
        StringWriter buf = new StringWriter();
        try {
            JsonWriter out = new JsonWriter(buf);
            out.setLenient(true);
            out.setSerializeNulls(false);
            if (pretty) {
                out.setIndent("\t");
            }
            writeValue(out, value);
            out.flush();
        } catch (IOException e) {
            throw new JSONException("toJSONString error", e);
        }
        String text = buf.toString();
        boolean slash = false;
        boolean ascii = false;
        for (SerializerFeature f : features) {
            slash |= f == SerializerFeature.WriteSlashAsSpecial;
            ascii |= f == SerializerFeature.BrowserCompatible;
        }
        if (!slash && !ascii) {
            return text;
        }
        // '/' and non-ASCII characters only occur inside JSON strings, so they can be escaped in place.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (slash && c == '/') {
                sb.append("\\/");
            } else if (ascii && c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- trees to Java types ----

    @SuppressWarnings("unchecked")
    static <T> T cast(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (type == Object.class || type == JSON.class) {
            return (T) value;
        }
        if (raw == String.class) {
            return (T) value.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return (T) castToBoolean(value);
        }
        if (value instanceof JSONObject && JSONObject.class.isAssignableFrom(raw)) {
            if (raw.isInstance(value)) {
                return (T) value;
            }
            try {
                JSONObject object = (JSONObject) raw.getDeclaredConstructor().newInstance();
                object.putAll((JSONObject) value);
                return (T) object;
            } catch (ReflectiveOperationException e) {
                throw new JSONException("can not create " + raw.getName(), e);
            }
        }
        if (isPlainContainer(type) && raw.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof String && (JSON.class.isAssignableFrom(raw) || isPlainContainer(type))) {
            return cast(parse((String) value, true), type);
        }
        if (raw.isInstance(value) && !(type instanceof ParameterizedType)) {
            return (T) value;
        }
        try {
            JsonTreeWriter writer = new JsonTreeWriter();
            writer.setSerializeNulls(false);
            writeValue(writer, value);
            return (T) GSON.fromJson(writer.get(), type);
        } catch (IOException | RuntimeException e) {
            throw new JSONException("can not cast to " + type + ": " + e.getMessage(), e);
        }
    }

    static Integer castToInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String s = value.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        try {
            return s.indexOf('.') >= 0 ? new BigDecimal(s).intValue() : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to int, value : " + value);
        }
    }

    static Long castToLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String s = value.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        try {
            return s.indexOf('.') >= 0 ? new BigDecimal(s).longValue() : Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to long, value : " + value);
        }
    }

    static Double castToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = value.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to double, value : " + value);
        }
    }

    static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if (s.length() == 0 || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    static JSONObject castToObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        Object tree = toTree(value);
        if (tree instanceof JSONObject) {
            return (JSONObject) tree;
        }
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    static JSONArray castToArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        Object tree = toTree(value);
        if (tree instanceof JSONArray) {
            return (JSONArray) tree;
        }
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }
}
