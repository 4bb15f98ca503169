/*
 * Holds the input for the home index MTOP query: the API name and version, the device location,
 * the chosen address code, preview values, a resource id and free-form extra parameters.
 */
package com.alibaba.wireless.lstretailer.main.mtop;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 首页请求MTOP 入参
 */
@Pojo
public class HomeWeexRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lstm.home.index.query";
    public String VERSION = "6.0";

    // latitude + longitude 用于获取当前经纬度
    // addrCode 地址码
    public Double latitude;
    /**
     * Boxed types let latitude, longitude and previewDate stay null when they are not set.
     */
    public Double longitude;
    public String addrCode;

    //预览参数
    public String previewAddrCode;
    public String previewCrowdIds;
    public Long previewDate;

    public String resourceId;

    public Map<String, Object> extParams;
}
