// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.app.dataprovider): the app's provider given
// to Login.init, and its context.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class DataProviderFactory {
    private static volatile DefaultTaobaoAppProvider provider = new DefaultTaobaoAppProvider();

    public static void setDataProvider(DefaultTaobaoAppProvider p) {
        provider = p == null ? new DefaultTaobaoAppProvider() : p;
    }

    public static DefaultTaobaoAppProvider getDataProvider() {
        return provider;
    }

    public static Context getApplicationContext() {
        return provider.getContext();
    }
}
