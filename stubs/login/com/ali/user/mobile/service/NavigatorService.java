// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.service.NavigatorService): opens the login page.
package com.ali.user.mobile.service;

import android.content.Context;

public interface NavigatorService {
    void navToLoginPage(Context context, String loginParam, boolean autoLogin);
}
