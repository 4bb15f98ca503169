/*
 * One warehouse's code, name and package list; each OrderDetailVO is one package row for
 * DeliverDetailPackageItem, with counts and image kept as strings and an order entry list that
 * starts empty.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class WareHouseModel implements IMTOPDataObject{

    public String warehouseCode;
    public String warehouseName;
    public List<OrderDetailVO> lstShipOrderDetailVOList = new LinkedList<>();

    @Pojo
    public static class OrderDetailVO implements IMTOPDataObject {
        public String packageId;

        public String logisticsBillNo;
        /**
         * Overwritten in place by DeliverDetailPackageItem.onSelected when a new state is chosen.
         */
        public String logisticsStatusText;
        public String groupId;
        public String packageName;
        public String companyCode;
        public String companyName;
        public String entryCount;
        public String itemCount;
        public String firstItemImg;
        public List<OrderEntry> orderEntryList = new LinkedList<>();
    }

}
