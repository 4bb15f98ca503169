// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.rpc.login.model.SessionModel): a kept session of an account.
package com.ali.user.mobile.rpc.login.model;

public class SessionModel {
    public String nick;
    public String headPicLink;
}
