// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.rpc.HistoryAccount): an account that signed in on this device.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    public String userInputName;
    public String headImg;
}
