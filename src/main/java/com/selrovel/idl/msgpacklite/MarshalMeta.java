/*
 * Builds per-class marshalling metadata by reflection and caches it in a concurrent map keyed by
 * class. The metadata holds the fields that can be marshalled, with their FieldId numbers and
 * types, and a flag for whether the class declares a method named decode.
 */
package com.selrovel.idl.msgpacklite;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MarshalMeta {
    public static ConcurrentHashMap<Class<?>, MarshalObjectMeta> marshalMetas = new ConcurrentHashMap<Class<?>, MarshalObjectMeta>();

    public static MarshalObjectMeta get(Class<?> clazz) {
        MarshalObjectMeta ret = marshalMetas.get(clazz);
        if (ret != null) {
            return ret;
        } else {
            // getDeclaredFields covers only this class, not its superclasses, and returns the
            // fields in no guaranteed order.
            Field[] fields = clazz.getDeclaredFields();
            List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>();
            for (Field field : fields) {
                if (MarshalHelper.canMarshal(field)) {
                    FieldInfo fi = new FieldInfo();
                    fi.field = field;
                    FieldId annot = field.getAnnotation(FieldId.class);
                    // Any field accepted by canMarshal must carry FieldId, because annot is
                    // dereferenced without a null check.
                    fi.fieldId = annot.value();
                    fi.fieldClazz = field.getType();
                    fi.genericType = field.getGenericType();
                    fieldInfos.add(fi);
                }
            }
            boolean canAccessDecodeMethod = false;
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                // Any declared method named decode sets the flag, whatever its parameters or
                // visibility.
                if ("decode".equals(method.getName())) {
                    canAccessDecodeMethod = true;
                    break;
                }
            }
            ret = new MarshalObjectMeta(clazz, fieldInfos, canAccessDecodeMethod);
            // When two threads miss the cache together, each builds its own metadata; putIfAbsent
            // keeps the first one stored, but each caller returns the instance it built.
            marshalMetas.putIfAbsent(clazz, ret);
        }
        return ret;
    }

    public static class MarshalObjectMeta {
        public Class<?> marshalClass;
        public boolean canAccessDecodeMethod = true;
        public List<FieldInfo> fields;

        private MarshalObjectMeta(Class<?> clazz, List<FieldInfo> fields, boolean decode) {
            this.marshalClass = clazz;
            this.fields = fields;
            this.canAccessDecodeMethod = decode;
        }
    }
}
