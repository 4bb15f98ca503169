// Stand-in for com.taobao.tao.remotebusiness.login.RemoteLogin (Alibaba MTOP remote business): keeps
// the sign-in implementation set for each Mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<String, IRemoteLogin> LOGINS = new HashMap<String, IRemoteLogin>();

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        if (mtop == null) {
            return;
        }
        synchronized (LOGINS) {
            LOGINS.put(mtop.getInstanceId(), login);
        }
    }

    public static IRemoteLogin getLogin(Mtop mtop) {
        synchronized (LOGINS) {
            return mtop == null ? null : LOGINS.get(mtop.getInstanceId());
        }
    }
}
