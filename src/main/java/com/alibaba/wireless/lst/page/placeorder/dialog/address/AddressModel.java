/*
 * One child-address entry, filled by fastjson when the presenter parses the fetched JSON array.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddressModel implements IMTOPDataObject {

    public String online;
    // 级别
    public String level;

    public String code;
    public String parentCode;
    public String name;
}
