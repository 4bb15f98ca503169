package com.alibaba.wireless.pay.support.bind.response;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The Alipay account bound to the signed-in member, or none.
 */
public class FindMemberByUserIdResponseData implements IMTOPDataObject {
    public String alipayAccount;

    public boolean hasBindAlipayAccount() {
        return !TextUtils.isEmpty(alipayAccount);
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }
}
