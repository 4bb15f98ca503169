package com.alibaba.wireless.lstretailer.main.uiconfig.tabicons;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One tab of the bottom-bar config: its normal and highlighted icon addresses.
 */
@Pojo
public class TabModel implements IMTOPDataObject {
    public String imageUrl;
    public String highlightImageUrl;
}
