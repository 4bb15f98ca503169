/*
 * Reflective field access that searches the object's runtime class and then each superclass, so
 * the most-derived declaration wins when a name is shadowed. findField makes the field accessible.
 * getFieldValue and setFieldValue then read or write it and pass any reflection exception on to
 * the caller.
 */
package app.bridge;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static Object getFieldValue(@NonNull Object object, @NonNull String fieldName) throws Exception {
        Field field = findField(object, fieldName);
        return field.get(object);
    }

    public static void setFieldValue(@NonNull Object object, @NonNull String fieldName, Object fieldValue) throws Exception {
        Field field = findField(object, fieldName);
        field.set(object, fieldValue);
    }

    public static Field findField(Object object, String fieldName) throws NoSuchFieldException {
        Class cls = object.getClass();
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            }
            catch (NoSuchFieldException e) {}
        }
        // Reached only after every class up to Object has been checked. The message names the
        // runtime class.
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + object.getClass());
    }
}
