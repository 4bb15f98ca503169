/*
 * Data model for an offer parsed from JSON, carrying ids, unit, begin quantity, tracking fields, a
 * purchase limit and a callback for cart-state changes. CartState is the status object handed to
 * views after an add-to-cart call.
 */
package lst.wireless.alibaba.com.cart.ui;

import androidx.annotation.Keep;

import rx.functions.Action2;

@Keep
public class Offer extends PojoParent {
    public String id;
    public String specId;

    public String skuId;
    public String unit;
    public int quantityBegin;

    /**
     * Volatile, so a callback set on one thread is visible to reads on another.
     */
    public volatile Action2<CartState, String> cartStateChangeAction;
    public String pvid;
    public String userInfo;
    public String itemInfo;
    public int limitCount = -1;

    public String lstBuyScale;

    @Keep
    public static class CartState {
        public int count;
        public boolean success;
        public boolean revert;
        public boolean loading;
    }
}
