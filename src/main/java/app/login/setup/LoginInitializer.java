/*
 * Sets up the login SDK for the running app. init picks a login environment from the app config,
 * initialises Login with the TTID, version name and a package-specific app provider, then
 * registers broadcast receivers, initialises login status and installs package-specific login
 * screens. The context comes from the common proxy registry, so that proxy must be registered
 * before init is called. Two package names select custom providers and fragments; any other
 * package gets the default provider and an appearance-extensions object with no custom fragments
 * set.
 */
package app.login.setup;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anetwork.channel.config.NetworkConfigCenter;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.login.b2b.B2BActionReceiver;
import com.alibaba.wireless.lst.platform.login.ui.LstLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstMobileLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstUserRegisterFragment;
import com.alibaba.wireless.lst.platform.login.ui.LstUserTwoStepMobileRegisterFragment;
import com.alibaba.wireless.lst.platform.login.ui.LxbLoginFragment;
import com.alibaba.wireless.lst.platform.login.ui.LxbMobileLoginFragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import app.cache.ProxyRegistry;
import app.platform.feature.init.sdk.services.info.AppInfo2;
import app.login.provider.CbuLoginProvider;
import app.login.provider.TbsdkLoginProvider;

public class LoginInitializer {
    public static void init(){
        Context context = ProxyRegistry.getCommonProxy().getApplicationContext();

        // 初始化登录SDK
        LoginEnvType loginEnv;
        // DAILY maps to DEV, PREPARE to PRE, and ONLINE or any other value to ONLINE.
        switch (AliAppConfig.get().getEnvEnum()) {
            case DAILY:
                loginEnv = LoginEnvType.DEV;
                // SSL is turned off in the network config only for the daily environment.
                NetworkConfigCenter.setSSLEnabled(false);
                break;
            case PREPARE:
                loginEnv = LoginEnvType.PRE;
                break;
            case ONLINE:
            default:
                loginEnv = LoginEnvType.ONLINE;
                break;
        }

        Login.init(context,
                AliAppConfig.get().getTTID(context),
                AppInfo2.getVersionName(context),
                loginEnv,
                createAppProvider(context));

        // 注册登录接收器
        registerReceivers(context);

        // 登录状态
        LoginStatus.init(context);

        // 登录页面
        setLoginAppearance(context);
    }

    public static void setLoginAppearance(Context context){
        LoginApprearanceExtensions extensions = new LoginApprearanceExtensions();
        if (context.getPackageName().equals("com.alibaba.lstywy")) {
            extensions.setFullyCustomizeLoginFragment(LxbLoginFragment.class);
            extensions.setFullyCustomizeMobileLoginFragment(LxbMobileLoginFragment.class);
        } else if (context.getPackageName().equals("com.alibaba.wireless.lstretailer")) {
            extensions.setFullyCustomizeLoginFragment(LstLoginFragment.class);
            extensions.setFullyCustomizeMobileLoginFragment(LstMobileLoginFragment.class);
            extensions.setFullyCustomizeMobileRegisterFragment(LstUserRegisterFragment.class);
            extensions.setFullyCustomizedTwoStepMobileRegisterFragment(LstUserTwoStepMobileRegisterFragment.class);
        }
        // Extensions are installed even when neither package matched, which leaves an object with
        // no custom fragments set.
        AliUserLogin.setLoginAppreanceExtions(extensions);
    }

    /**
     * Never returns null: unknown packages fall back to the default provider.
     */
    public static DefaultTaobaoAppProvider createAppProvider(Context context){
        DefaultTaobaoAppProvider provider = null;
        if (context.getPackageName().equals("com.alibaba.lstywy")) {
            provider = new TbsdkLoginProvider();
        } else if (context.getPackageName().equals("com.alibaba.wireless.lstretailer")) {
            provider = new CbuLoginProvider();
        } else {
            provider = new DefaultTaobaoAppProvider();
        }

        return provider;
    }

    public static void registerReceivers(Context context) {
        // Both registrations share one try, so a failure is printed and swallowed; if the first
        // registration throws, the second is skipped.
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
            intentFilter.addAction("com.ali.user.sdk.login.FAIL");
            intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            intentFilter.addAction("com.ali.user.sdk.login.OPEN");
            intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
            intentFilter.setPriority(1000);
            B2BActionReceiver b2bReceiver = new B2BActionReceiver();
            // The SDK's login actions are received through the local broadcast manager, which
            // delivers only within this process.
            LocalBroadcastManager.getInstance(context).registerReceiver(b2bReceiver, intentFilter);

            IntentFilter intentFilter1 =  new IntentFilter();
            // The action string is the enum constant's name, "NOTIFY_LOGOUT".
            intentFilter1.addAction(LoginAction.NOTIFY_LOGOUT.name());
            B2BActionReceiver tbReceiver = new B2BActionReceiver();
            // Logout uses a second receiver instance registered on the context held by
            // DataProviderFactory, not the local manager.
            DataProviderFactory.getApplicationContext().registerReceiver(tbReceiver, intentFilter1);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
}
