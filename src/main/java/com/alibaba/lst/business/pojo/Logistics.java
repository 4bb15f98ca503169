/*
 * Mutable shipping record holding delivery text, sender address and type, a free-shipping flag,
 * freight, store code, status and delivery time, read through public fields or bean-style
 * accessors.
 */
package com.alibaba.lst.business.pojo;

@Pojo
public class Logistics {
    public String deliveryDesc;
    public String desc;
    /**
     * The field is named isFree, so its accessors are isFree() and setFree(), the JavaBean form
     * for a boolean property called free.
     */
    public boolean isFree;
    public String sendAddress;
    public String sendType;
    /**
     * freight, storeCode, statusDesc and deliveryTime have no accessors, so code reaches them only
     * through the public fields.
     */
    public String freight;//运费
    public String storeCode;
    public String statusDesc;//物流状态
    public long deliveryTime;//发货时间


    public String getDeliveryDesc(){
        return deliveryDesc;
    }

    public String getDesc(){
        return desc;
    }

    public String getSendAddress(){
        return sendAddress;

    }

    public String getSendType(){
        return sendType;

    }

    public void setDeliveryDesc(String deliveryDesc) {
        this.deliveryDesc = deliveryDesc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public boolean isFree() {
        return isFree;
    }
    public void setFree(boolean free) {
        isFree = free;
    }

    @Override
    public String toString() {
        // deliveryTime is printed as the raw long, with no date formatting.
        return "Logistics{" +
                "deliveryDesc='" + deliveryDesc + '\'' +
                ", desc='" + desc + '\'' +
                ", isFree=" + isFree +
                ", sendAddress='" + sendAddress + '\'' +
                ", sendType='" + sendType + '\'' +
                ", freight='" + freight + '\'' +
                ", storeCode='" + storeCode + '\'' +
                ", deliveryTime=" + deliveryTime +
                '}';
    }
}
