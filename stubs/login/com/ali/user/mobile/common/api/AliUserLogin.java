// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.common.api.AliUserLogin): keeps the app's login page look.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
