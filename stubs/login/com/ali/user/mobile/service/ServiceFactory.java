// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.service.ServiceFactory): the SDK's services by type; the
// navigator opens the login page (com.taobao.login4android.login.LoginController).
package com.ali.user.mobile.service;

import android.content.Context;

import com.taobao.login4android.login.LoginController;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(NavigatorService.class, new NavigatorService() {
            @Override
            public void navToLoginPage(Context context, String loginParam, boolean autoLogin) {
                LoginController.getInstance().openLoginPage(context);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
