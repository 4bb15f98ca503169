package com.alibaba.wireless.security.open.staticdataencrypt;

/** Stand-in for SecurityGuard's static data cipher. */
public interface IStaticDataEncryptComponent {
    String staticSafeDecrypt(int type, String key, String data, String authCode);
}
