package com.alibaba.wireless.lst.platform.login.b2b;

/**
 * The 1688 member of a signed-in session, read from the session's "1688ext" JSON.
 */
public class B2BMemberModel {

    private String loginId;
    private String memberId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
