package com.alibaba.idst.nls;

/** Stand-in for the older NLS SDK's result listener (com.alibaba.idst.nls). */
public class NlsListener {
    public void onTtsResult(int status, byte[] audio) {
    }
}
