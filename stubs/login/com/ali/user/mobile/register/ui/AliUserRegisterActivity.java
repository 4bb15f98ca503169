// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.register.ui.AliUserRegisterActivity): the register page: the
// app's phone register fragment (AliUserLogin's appearance extensions) or the SDK's, and the
// two-step one when asked.
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.ui.UserLoginActivity;

public class AliUserRegisterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState == null) {
            LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
            show(UserLoginActivity.newFragment(ext == null ? null : ext.getFullyCustomizeMobileRegisterFragment(),
                    AliUserMobileRegisterFragment.class), getIntent());
        }
    }

    public void gotoTwoStepMobileRegFragment(Intent intent) {
        LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
        show(UserLoginActivity.newFragment(ext == null ? null : ext.getFullyCustomizedTwoStepMobileRegisterFragment(),
                AliUserTwoStepMobileRegisterFragment.class), intent);
    }

    private void show(Fragment fragment, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            fragment.setArguments(intent.getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNowAllowingStateLoss();
    }
}
