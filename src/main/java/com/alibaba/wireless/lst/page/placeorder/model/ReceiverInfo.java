/*
 * Receiving address as edited on the address page: contact fields, four region levels each as code
 * and text, and the combined addressCode and addressCodeText that the region chooser fills in.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class ReceiverInfo {
    public String addressId;
    public String fullName;
    public String phone;
    public String mobile;
    public String address;
    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String townCode;
    public String postCode;
    public String provinceText;
    public String cityText;
    public String areaText;
    public String townName;
    public String addressCodeText;
    public String addressCode;
    public String latest;
    public String bizType;
}
