package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * One service guarantee of an offer (the detail answer's protectionList): its code picks a bundled
 * icon, otherwise litterLogo is loaded; mUrl, when given, opens the guarantee's page.
 */
@Pojo
public class Protection {

    public String code;
    public String name;
    public String desc;
    public String litterLogo;
    public String mUrl;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLitterLogo() {
        return litterLogo;
    }
}
