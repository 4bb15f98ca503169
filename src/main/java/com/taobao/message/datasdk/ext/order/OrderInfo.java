package com.taobao.message.datasdk.ext.order;

/**
 * What an order card shows of an order: its id and creation time, the first item's picture and
 * title, the total quantity and the total price.
 */
public class OrderInfo {
    private Long orderId;
    private String createTime;
    private String firstItemUrl;
    private String firstItemName;
    private int totalQuantity;
    private String totalPrice;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFirstItemUrl() {
        return firstItemUrl;
    }

    public void setFirstItemUrl(String firstItemUrl) {
        this.firstItemUrl = firstItemUrl;
    }

    public String getFirstItemName() {
        return firstItemName;
    }

    public void setFirstItemName(String firstItemName) {
        this.firstItemName = firstItemName;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
