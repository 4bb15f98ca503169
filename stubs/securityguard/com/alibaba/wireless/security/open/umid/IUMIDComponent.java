package com.alibaba.wireless.security.open.umid;

/** Stand-in for SecurityGuard's UMID component: a device token, ready after initUMIDSync answers 200. */
public interface IUMIDComponent {
    int initUMIDSync(int env);

    String getSecurityToken(int env);
}
