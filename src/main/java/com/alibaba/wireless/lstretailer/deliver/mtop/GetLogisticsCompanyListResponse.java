/*
 * Holds the reply of the logistics company list call. data maps a String key to a list of
 * LogisticsModel entries and is null until it is set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetLogisticsCompanyListResponse extends BaseOutDo {
    public HashMap<String, List<LogisticsModel>> data;

    public void setData(HashMap<String, List<LogisticsModel>> data) {
        this.data = data;
    }
    public HashMap<String, List<LogisticsModel>> getData() {
        return this.data;
    }
}
