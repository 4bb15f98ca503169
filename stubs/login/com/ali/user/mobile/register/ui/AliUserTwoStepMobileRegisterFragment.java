// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.ui.AliUserTwoStepMobileRegisterFragment): the phone
// register page of the two-step flow.
package com.ali.user.mobile.register.ui;

public class AliUserTwoStepMobileRegisterFragment extends AliUserMobileRegisterFragment {
    @Override
    public String getPageName() {
        return "Page_Reg_TwoStep";
    }
}
