/*
 * Network data object for a bottom-bar configuration: a config version, a start and end time, a
 * minimum supported version and a list of TabModel tabs, starting empty.
 */
package com.alibaba.wireless.lstretailer.main.uiconfig.data;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lstretailer.main.uiconfig.tabicons.TabModel;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class BottomBarModel implements IMTOPDataObject {
    public String configVersion;
    public String startTime;
    public String endTime;
    public List<TabModel> tabs = new ArrayList<>();
    public String supportMinVersion;
}
