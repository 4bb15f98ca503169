/*
 * Track payload emitted by queryDeliverTrack; bizData carries company code, bill number, status
 * and the trace entries, whose list starts empty.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class TrackModel {

    public BizDataModel bizData;

    @Pojo
    public static class BizDataModel implements IMTOPDataObject {
        public String companyCode;
        public String logisticsBillNo;
        public List<TrackEntity> logisticsTraceVOList = new LinkedList<>();
        public String status;
    }
}
