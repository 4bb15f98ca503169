package com.selrovel.idl.msgpacklite;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * One packed field of a class: the field, its id, its class and its generic type.
 */
public class FieldInfo {
    public Field field;
    public int fieldId;
    public Class<?> fieldClazz;
    public Type genericType;
}
