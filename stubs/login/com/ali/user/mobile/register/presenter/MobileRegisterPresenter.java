// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.presenter.MobileRegisterPresenter): registers with a
// token. No sign-in service is reachable here, so the page is told that registering failed.
package com.ali.user.mobile.register.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.register.ui.RegisterFormView;

public class MobileRegisterPresenter {
    private final RegisterFormView view;

    public MobileRegisterPresenter(RegisterFormView view) {
        this.view = view;
    }

    public void directRegister(OceanRegisterParam param, String token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.onRegisterFail(-1, "no sign-in service");
            }
        });
    }
}
