// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.common.api.LoginApprearanceExtensions): the fragments that
// the app puts in place of the SDK's login and register pages.
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.ali.user.mobile.register.ui.AliUserTwoStepMobileRegisterFragment;

public class LoginApprearanceExtensions {
    private Class<? extends AliUserLoginFragment> loginFragment;
    private Class<? extends AliUserMobileLoginFragment> mobileLoginFragment;
    private Class<? extends AliUserMobileRegisterFragment> mobileRegisterFragment;
    private Class<? extends AliUserTwoStepMobileRegisterFragment> twoStepMobileRegisterFragment;

    public void setFullyCustomizeLoginFragment(Class<? extends AliUserLoginFragment> type) {
        loginFragment = type;
    }

    public Class<? extends AliUserLoginFragment> getFullyCustomizeLoginFragment() {
        return loginFragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<? extends AliUserMobileLoginFragment> type) {
        mobileLoginFragment = type;
    }

    public Class<? extends AliUserMobileLoginFragment> getFullyCustomizeMobileLoginFragment() {
        return mobileLoginFragment;
    }

    public void setFullyCustomizeMobileRegisterFragment(Class<? extends AliUserMobileRegisterFragment> type) {
        mobileRegisterFragment = type;
    }

    public Class<? extends AliUserMobileRegisterFragment> getFullyCustomizeMobileRegisterFragment() {
        return mobileRegisterFragment;
    }

    public void setFullyCustomizedTwoStepMobileRegisterFragment(Class<? extends AliUserTwoStepMobileRegisterFragment> type) {
        twoStepMobileRegisterFragment = type;
    }

    public Class<? extends AliUserTwoStepMobileRegisterFragment> getFullyCustomizedTwoStepMobileRegisterFragment() {
        return twoStepMobileRegisterFragment;
    }
}
