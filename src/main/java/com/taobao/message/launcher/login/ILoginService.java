package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * Login of one account on one channel of the messaging SDK; listeners get its login events.
 */
public interface ILoginService {
    void login(ILoginCallBack callback);

    void logout(ILogoutCallBack callBack);

    boolean pcIsOnline();

    void registerLoginListener(EventListener listener);

    void unRegisterListener(EventListener listener);
}
