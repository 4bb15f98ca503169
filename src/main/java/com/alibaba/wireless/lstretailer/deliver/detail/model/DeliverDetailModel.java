/*
 * Response type parsed by queryDeliverDetail; field initializers give a newly built object a
 * non-null model and an empty bizData list of WareHouseModel.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverDetailModel implements IMTOPDataObject {
    public DeliverDetailDataModel model = new DeliverDetailDataModel();

    @Pojo
    public class DeliverDetailDataModel implements IMTOPDataObject {
        public String msgInfo;
        public String success;
        public List<WareHouseModel> bizData = new LinkedList<WareHouseModel>();
    }
}
