/*
 * Base for cart items stored as JSON maps, with int getters for stock, limits and quantity.
 * Quantity can be overridden locally through setQuantity.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class BaseCargoInfo extends JSONObject {

    /**
     * Null until setQuantity is called; after that, getQuantity returns this value in place of the
     * map value.
     */
    public Integer quantity;

    public String getCartId() {
        return getString("cartId");
    }

    public int getEffectiveStock() {
        return getIntValue("effectiveStock");
    }

    public int getMaxQuantity() {
        // A missing or null "maxQuantity" reads as 0.
        return getIntValue("maxQuantity");
    }

    public int getMultiple() {
        return getIntValue("multiple");
    }

    /**
     * For example, if the map holds quantity 3 and setQuantity(5) is called, this returns 5 from
     * the field. Before any set, it returns the map value, which is 0 when the key is missing.
     */
    public int getQuantity() {
        if (quantity == null) {
            return getIntValue("quantity");
        }

        return quantity;
    }

    /**
     * Writes both the map entry and the field, so serializing this object gives the same quantity
     * that getQuantity returns.
     */
    public void setQuantity(int quantity) {
        put("quantity", quantity);
        this.quantity = quantity;
    }
}
