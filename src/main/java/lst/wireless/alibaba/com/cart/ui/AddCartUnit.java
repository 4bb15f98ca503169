/*
 * Describes one add-to-cart action: a request plus the multiple and minimum order quantity (moq,
 * default 1) that go with it. AddCartRequest carries the offer, SKU and spec ids, the quantity and
 * delta, and the last quantity that succeeded. The presenter uses that last value as the fallback
 * count on failure.
 */
package lst.wireless.alibaba.com.cart.ui;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

@Keep
public class AddCartUnit {
    public AddCartRequest request;
    public int multiple;
    public int moq = 1;

    @Keep
    public static class AddCartRequest {
        public String offerId;
        public String skuId;
        public String specId;
        public Integer delta = 0;
        public Integer quantity = 0;
        public JSONObject jsonObject;

        /**
         * Identifies a request by offer and SKU; offerId 12 with a null skuId gives "12:null".
         */
        public String getId() {
            return String.format("%s:%s", String.valueOf(offerId), String.valueOf(skuId));
        }

        public Offer offer;

        public AddCartRequest() {
        }
        public Integer lastRequestedSuccessNum = 0;

        /**
         * Copies every field except jsonObject, so the copy starts with a null jsonObject.
         */
        public AddCartRequest(AddCartRequest other) {
            offerId = other.offerId;
            skuId = other.skuId;
            specId = other.specId;
            delta = other.delta;
            quantity = other.quantity;
            offer = other.offer;
            lastRequestedSuccessNum = other.lastRequestedSuccessNum;
        }
    }



}
