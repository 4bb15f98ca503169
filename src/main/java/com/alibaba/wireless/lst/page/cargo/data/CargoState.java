/*
 * Holds the checked cart entries as a list of cart id strings, plus a total count and total price
 * that callers store through setTotalData. Ids can be added without duplicates, removed one at a
 * time, cleared, or replaced by a whole new list, and each change is logged under TAG.
 * CargoStateWrapper keeps one instance per cargo way.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSON;

import app.cart.track.ViewUtils2;
import app.log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CargoState {

    public static final String TAG = "CargoState";

    public static final CargoState instance = new CargoState();

    /**
     * Starts as an empty list; setCartIds can replace it with any list, including null.
     */
    public List<String> cartIds = new ArrayList<String>();
    public BigDecimal   totalPrice;
    public int          totalCount;

    /**
     * Scans with equals, so an id already present leaves the list unchanged; returns this so calls
     * can be chained.
     */
    public synchronized CargoState addCartId(String cartId) {
        boolean contains = false;
        for (String id: cartIds) {
            if (id.equals(cartId)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            Logger2.debug(TAG, "add cart id:" + cartId);
            cartIds.add(cartId);
        }
        return this;
    }

    public void clearCartIds() {
        // Guards against a null list stored by setCartIds.
        if (cartIds != null) {
            cartIds.clear();
            Logger2.debug(TAG, "clear all cartId");
        }
    }

    public List<String> getCartIds() {
        return cartIds;
    }

    /**
     * True when ViewUtils2 does not report the id list as empty.
     */
    public boolean hasCheckedId() {
        return !ViewUtils2.isEmpty(cartIds);
    }

    public synchronized void removeCartId(String cartId) {
        // Removes only the first equal id; the log line is written even when nothing matched.
        cartIds.remove(cartId);
        Logger2.debug(TAG, "remove cartId:" + cartId);
    }

    public void setCartIds(List<String> cartIds) {
        // Stores the caller's list reference itself, so later changes made through either
        // reference affect both.
        this.cartIds = cartIds;
        Logger2.debug(TAG, "set cart ids:" +  JSON.toJSONString(cartIds));
    }

    public void setTotalData(int count, BigDecimal price) {
        totalPrice = price;
        totalCount = count;
    }


}
