// Stand-in for com.taobao.tao.remotebusiness.login.IRemoteLogin (Alibaba MTOP remote business): the
// app's sign-in as the MTOP layer asks it whether the session is valid.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    boolean isSessionValid();
}
