/*
 * Customizes the account login screen with its own layout and protocol dialog, and builds protocol
 * text through ProtocolModelFactory. initViews shows only the single sign-on entries the device
 * supports. Each sign-on click goes ahead only when the protocol checkbox is ticked. It then
 * launches the matching flow and notifies the LoginListenerHolder listener, even if the launch
 * threw. A link opens the privacy center in a web view.
 */
package com.alibaba.wireless.lst.platform.login.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.login.R;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import app.login.setup.LoginListenerHolder;
import app.login.protocol.ProtocolModelFactory;

/**
 * 注册登录界面
 */
public class LstLoginFragment extends AliUserLoginFragment {

    @Override
    public void generateProtocol(String protocolTitle, String protocolUrl) {
        // Unlike LstMobileLoginFragment, this call passes no history-mode flag to
        // buildProtocolModel.
        ProtocolHelper.generateProtocol(ProtocolModelFactory.buildProtocolModel(getActivity(), protocolTitle, protocolUrl),
                mAttachedActivity,mProtocolTV, getPageName(), false);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.lst_login_user_custom;
    }

    @Override
    public TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);

        View ssoLayout = view.findViewById(R.id.layoutTaoBao) ;
        View aliPayLayout = view.findViewById(R.id.layoutAlipay) ;
        // When neither sign-on path is supported, the whole group is hidden with INVISIBLE, so its
        // space is kept, and the method returns early. In that case no sign-on listeners and no
        // privacy link handler are attached.
        if (getActivity() != null && !SsoLogin.isSupportTBSsoV2(getActivity()) && !SsoLogin.isSupportAliaySso()) {
            ViewGroup ssoGroup = (ViewGroup) view.findViewById(R.id.layout_sso_login) ;
            ssoGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Each entry shows only if its path is supported; GONE also removes its space.
            ssoLayout.setVisibility(SsoLogin.isSupportTBSsoV2(getActivity()) ? View.VISIBLE : View.GONE);
            aliPayLayout.setVisibility(SsoLogin.isSupportAliaySso() ? View.VISIBLE : View.GONE);
            View paddingView = view.findViewById(R.id.layoutPadding);
            // The spacer shows only when both entries are visible; with one supported entry it is
            // GONE.
            if (paddingView != null && SsoLogin.isSupportAliaySso() && SsoLogin.isSupportTBSsoV2(getActivity())) {
                paddingView.setVisibility(View.VISIBLE);
            } else if (paddingView != null) {
                paddingView.setVisibility(View.GONE);
            }
        }

        ssoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or unticked checkbox blocks the launch, and a toast asks the user to tick
                // the service option.
                if (mProtocolCB != null && mProtocolCB.isChecked()) {
                    try {
                        // The remote-param callbacks are read by launchTao when it needs them, so
                        // they take the current provider and config values.
                        SsoLogin.launchTao(getActivity(), new ISsoRemoteParam() {
                            @Override
                            public String getTtid() {
                                return DataProviderFactory.getDataProvider().getTTID();
                            }

                            @Override
                            public String getApdid() {
                                return AlipayInfo.getInstance().getApdid();
                            }

                            @Override
                            public String getDeviceId() {
                                return DataProviderFactory.getDataProvider().getDeviceId();
                            }

                            @Override
                            public String getUmidToken() {
                                return AppInfo.getInstance().getUmidToken();
                            }

                            @Override
                            public String getAtlas() {
                                // Atlas is "daily" only in the DEV login environment; every other
                                // environment sends an empty string.
                                if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                                    return "daily";
                                }
                                return "";
                            }

                            @Override
                            public String getAppKey() {
                                // Comes from the shared AliAppConfig, so the app key must be set
                                // there before this click.
                                return AliAppConfig.get().getAppKey();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the launch threw, because the exception is only printed, so
                    // the listener learns of an attempt, not a success.
                    if (LoginListenerHolder.getListener() != null) {
                        LoginListenerHolder.getListener().onTaobaoLogin();
                    }
                } else {
                    Toast.makeText(getContext(), "请勾选下方登录相关服务选项", Toast.LENGTH_LONG).show();
                }
            }
        });

        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProtocolCB != null && mProtocolCB.isChecked()) {
                    try {
                        // Same checkbox gate as above, but launchAlipay takes no remote
                        // parameters.
                        SsoLogin.launchAlipay(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (LoginListenerHolder.getListener() != null) {
                        LoginListenerHolder.getListener().onAlipayLogin();
                    }
                } else {
                    Toast.makeText(getContext(), "请勾选下方登录相关服务选项", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Reached only when at least one sign-on path is supported, because of the early return
        // above.
        TextView privacySettingLinkTextView = view.findViewById(R.id.privacy_setting_link_tv);
        privacySettingLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?historyback=1";
                NavigatorManager.getInstance().navToWebViewPage(getActivity(), url, null, null);
            }
        });
    }
}
