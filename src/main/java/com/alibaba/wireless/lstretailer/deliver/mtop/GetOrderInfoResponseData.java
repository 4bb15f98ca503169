/*
 * Payload of the order info reply. It holds the order id, an image URL, a kinds count, quantity
 * and unit, the receiver's name and address, two contact numbers, two partial-state flags and the
 * order entry ids as one String. Only getReceiverContact does more than store a value: it chooses
 * between toMobile and toPhone.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOrderInfoResponseData implements IMTOPDataObject{
    public long id;

    public String imgUrl;

    /**
     * kinds is an int and quantity is a double, so only quantity can be fractional. Both default
     * to zero.
     */
    public int kinds;

    public double quantity;

    public String unit;

    public String receiverAddress;

    public String receiverName;

    public String toMobile;

    public String toPhone;

    public boolean partRefund;

    public boolean partDeliver;

    /**
     * This is a single String, not a list. SendDummyOrderRequest and SendOfflineOrderRequest also
     * take orderEntryIds as one String.
     */
    public String orderEntryIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getKinds() {
        return kinds;
    }

    public void setKinds(int kinds) {
        this.kinds = kinds;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getToMobile() {
        return toMobile;
    }

    public void setToMobile(String toMobile) {
        this.toMobile = toMobile;
    }

    public String getToPhone() {
        return toPhone;
    }

    public void setToPhone(String toPhone) {
        this.toPhone = toPhone;
    }

    public boolean isPartRefund() {
        return partRefund;
    }

    public void setPartRefund(boolean partRefund) {
        this.partRefund = partRefund;
    }

    public boolean isPartDeliver() {
        return partDeliver;
    }

    public void setPartDeliver(boolean partDeliver) {
        this.partDeliver = partDeliver;
    }

    public String getOrderEntryIds() {
        return orderEntryIds;
    }

    public void setOrderEntryIds(String orderEntryIds) {
        this.orderEntryIds = orderEntryIds;
    }

    /**
     * Mobile number if present, otherwise the phone number, or "" when neither is set.
     * */
    public String getReceiverContact(){
        // The combined check runs first, so the method never returns null. When both fields are
        // null it returns "" and does not reach the branch below, which would return a null phone.
        if (TextUtils.isEmpty(this.getToMobile()) && TextUtils.isEmpty(this.getToPhone())) {
            return "";
        }

        // TextUtils.isEmpty treats null and "" alike, and a non-empty mobile always wins. With
        // toMobile null and toPhone "555" the result is "555". With toMobile "138" and toPhone
        // "555" the result is "138".
        if (TextUtils.isEmpty(this.getToMobile())) {
            return this.getToPhone();
        } else {
            return this.getToMobile();
        }
    }
}
