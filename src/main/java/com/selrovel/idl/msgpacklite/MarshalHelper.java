package com.selrovel.idl.msgpacklite;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Which fields take part in the packed form.
 */
public class MarshalHelper {

    /** A field with a FieldId that is neither static nor transient. */
    public static boolean canMarshal(Field field) {
        int modifiers = field.getModifiers();
        return field.getAnnotation(FieldId.class) != null
                && !Modifier.isStatic(modifiers)
                && !Modifier.isTransient(modifiers);
    }
}
