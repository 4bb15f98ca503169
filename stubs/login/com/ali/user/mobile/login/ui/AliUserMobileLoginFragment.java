// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.login.ui.AliUserMobileLoginFragment): the SMS code login
// page, laid out like the account login page.
package com.ali.user.mobile.login.ui;

public class AliUserMobileLoginFragment extends AliUserLoginFragment {
    public boolean isHistoryMode;

    @Override
    public String getPageName() {
        return "Page_SMSLogin";
    }
}
