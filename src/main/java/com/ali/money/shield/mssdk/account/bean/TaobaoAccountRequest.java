package com.ali.money.shield.mssdk.account.bean;

/**
 * Request of the account detection list: where the account state is asked from.
 */
public class TaobaoAccountRequest {
    public int source;
}
