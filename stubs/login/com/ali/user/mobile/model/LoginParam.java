// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.model.LoginParam): what a login page is opened with.
package com.ali.user.mobile.model;

public class LoginParam {
    public String loginAccount;
    public String token;
    public String scene;
    public String tokenType;
    public int loginSite;
    public String loginSourcePage;
    public String loginSourceSpm;
    public String loginSourceType;
    public String traceId;
}
