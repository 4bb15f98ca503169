/*
 * Pairs an observable data-binding object with a property id, letting callers address one property
 * of that object.
 */
package com.taobao.message.container.common.custom.appfrm;

import androidx.databinding.Observable;

public class Field<T extends Observable> {

    public T field;

    public Integer  propertyId;

    public Field(T field, Integer propertyId){
        this.field = field;
        this.propertyId = propertyId;
    }

    public T getField() {
        return field;
    }

    /**
     * Unboxes propertyId, so a null id throws NullPointerException here.
     */
    public int getPropertyId() {
        return propertyId;
    }
}
