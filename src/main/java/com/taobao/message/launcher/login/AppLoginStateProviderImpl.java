/*
 * A channel login state that asks the app-wide IAppLoginStateProvider in the global container
 * about this identifier. It never reports a kick-off.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;

public class AppLoginStateProviderImpl  implements IChannelLoginStateProvider {
    public String identifier;
    public String appType;
    public AppLoginStateProviderImpl(String identifier, String appType){
        this.identifier = identifier;
        this.appType = appType;
    }

    @Override
    public boolean isLogin() {
        // If no provider is registered, the identifier counts as not logged in.
        IAppLoginStateProvider loginStateProvider = GlobalContainer.getInstance().get(IAppLoginStateProvider.class);
        if (loginStateProvider != null) {
            return loginStateProvider.isLogin(identifier);
        }
        return false;
    }
    @Override
    public boolean isKickOff() {
        return false;
    }
}
