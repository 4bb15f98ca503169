/*
 * When the chat component mounts, it looks up the login service for the current identifier and the
 * im_bc channel and starts a login with no callback. If no service is returned, nothing happens.
 */
package com.taobao.message.uibiz.chat.pass;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;

/**
 * 组件挂载时重新登录 im_bc
 */
@ExportExtension
public class BcReLoginFeature extends ComponentExtension<AbsComponentGroup> {
    public static final String TAG = "BcReLoginFeature";
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(),
                "im_bc");
        if(loginService != null) {
            // This runs on every mount, so each time the page opens it starts a new login attempt.
            loginService.login(null);
        }
    }

    public static final String NAME = "extension.message.chat.bcReLogin";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
