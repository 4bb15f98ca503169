/*
 * Describes one warehouse's part of an order group: its sub-orders, timing and buyer feedback
 * text, warehouse identity, payment sum, operations, scenario services and store links.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class WarehouseOrderModel {

    public ArrayList<SubOrderModel> orderEntryVOList;
    public String warehouseTimeInfo;
    public String buyerFeedback;
    public String warehouseName;
    public String warehouseCode;
    //菜鸟origin为cainiao表示mwh是菜鸟分仓
    public String warehouseType;

    public long sumPayment;
    public ArrayList<OperationModel> orderOperationVOList;

    public List<OrderServiceVO> orderServiceVOList;//场景化服务
    public String orderIdArray;

    public String tobStoreUrl;
    public String storeUrl;

    public boolean reginal;

    /**
     * True only when warehouseType is exactly "cainiao"; a null type returns false.
     */
    public boolean isAliDelivery() {
        return "cainiao".equals(warehouseType);
    }

}
