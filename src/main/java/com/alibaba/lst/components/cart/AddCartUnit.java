/*
 * Bundles an AddCartRequest with the moq and multiple values that go with it. The request
 * identifies an offer and sku and carries a delta and quantity, and it can be duplicated with its
 * copy constructor.
 */
package com.alibaba.lst.components.cart;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoExtra;

@Keep
public class AddCartUnit {

    @Pojo
    public static class AddCartRequest {

        public String offerId;
        public String skuId;
        public String specId;
        /**
         * delta and quantity start at 0 rather than null.
         */
        public Integer delta = 0;
        public Integer quantity = 0;
        @PojoExtra
        public Integer lastRequestedNum = 0;
        public Offer offer;
        @PojoExtra public JSONObject jsonObject;

        /**
         * Joins offerId and skuId with a colon, and a null part prints as "null". For example,
         * offerId "12" with no skuId gives "12:null".
         */
        public String getId() {
            return String.format("%s:%s", String.valueOf(offerId), String.valueOf(skuId));
        }

        public AddCartRequest() {}

        /**
         * Copies every field except jsonObject, which stays null in the copy. The copy shares the
         * same Offer object as the source.
         */
        public AddCartRequest(AddCartRequest addCartRequest) {
            offerId = addCartRequest.offerId;
            skuId = addCartRequest.skuId;
            specId = addCartRequest.specId;
            delta = addCartRequest.delta;
            quantity = addCartRequest.quantity;
            offer = addCartRequest.offer;
            lastRequestedNum = addCartRequest.lastRequestedNum;
        }
    }

    /**
     * moq defaults to 1 and multiple to 0.
     */
    public int moq = 1;
    public int multiple;
    public AddCartRequest request;
}
