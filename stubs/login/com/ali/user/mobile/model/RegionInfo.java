// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.model.RegionInfo): a phone region of the register form.
package com.ali.user.mobile.model;

public class RegionInfo {
    public String domain;
    public String code;
}
