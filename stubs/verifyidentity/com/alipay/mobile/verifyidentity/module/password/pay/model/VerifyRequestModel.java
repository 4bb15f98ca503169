package com.alipay.mobile.verifyidentity.module.password.pay.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the verify-identity SDK's pay-password request model: the data of a VERIFY_PPW
 * request (the password as the secure input gives it, whether it is the six-digit simple password,
 * whether another verification is wanted, the fingerprint predata carried over).
 */
public class VerifyRequestModel {
    public String encryptPwd;
    public String needOtherVerifyPay;
    public JSONObject predata;
    public String isSimplePPW;

    public void setIsSimplePPW(String verifyId, boolean simple) {
        this.isSimplePPW = simple ? "Y" : "N";
    }
}
