/*
 * Payload for a cart calc action, serialized to JSON by NewCargoOptApiLoader. It lists cart ids to
 * delete, and cart ids with their checked state and an optional quantity to update.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CargoActionData {


    public List<String> deleteItems;

    public List<CheckItemData> updateItems;

    @Keep
    public static class CheckItemData {
        /**
         * Leaves quantity null, for updates that only change the checked state.
         */
        public CheckItemData(String cartId, boolean checked) {
            this.cartId = cartId;
            this.checked = checked;
        }

        /**
         * Quantity is passed as a String, exactly as the caller gives it.
         */
        public CheckItemData(String cartId, boolean checked, String quantity) {
            this.cartId = cartId;
            this.checked = checked;
            this.quantity = quantity;
        }
        public String cartId;
        public boolean checked;
        public String quantity;
    }
}
