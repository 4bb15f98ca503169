package app.chat.launcher;

import android.app.Application;

import com.taobao.message.chat.page.PageConfigSyncable;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;

/**
 * Starts the message SDK for the app: init hands it the host's values and the session once,
 * initMessageSdk starts it for the signed-in user (the "im_cc" channel that ImChatService reads),
 * logoutMessageSdk stops it for the current identifier.
 */
public class ChatLauncher {

    /**
     * The signed-in user as the host app knows it.
     */
    public interface UserSession {

        void setLoginState(boolean login);

        String getSid();

        String getUserId();

        String getUserName();

        boolean isLogin();
    }

    public static ChatLauncher instance;

    public Application application;
    public AppHostInfo hostInfo;
    public UserSession session;

    public static ChatLauncher getInstance() {
        if (instance == null) {
            synchronized (ChatLauncher.class) {
                if (instance == null) {
                    instance = new ChatLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * The SDK takes its global dependencies once per process (later calls keep the first ones).
     * The "im_cc" channel (the one ImChatService reads) must be given an MTOP access key and token
     * (build() refuses it without them); the host's app key and ttid stand in for them.
     */
    public void init(Application application, final AppHostInfo hostInfo, final UserSession session) {
        this.application = application;
        this.hostInfo = hostInfo;
        this.session = session;
        GlobalConfigInfo configInfo = new GlobalConfigInfo.Builder()
                .setAppKey(hostInfo.getAppKey())
                .setTTID(hostInfo.getTTID())
                .setSdkIsDebug(hostInfo.isDebugEnv())
                .enableCCChannel(new AmpConfig(hostInfo.getAppKey(), hostInfo.getTTID()))
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    @Override
                    public boolean isLogin(String identifier) {
                        return session.isLogin();
                    }

                    @Override
                    public void login(String identifier, boolean showLoginUI) {
                        session.setLoginState(showLoginUI);
                    }
                })
                .setAppBackGroundProvider(new IAppBackGroundProvider() {
                    @Override
                    public boolean isAppBackGround() {
                        return hostInfo.getCurrentActivity() == null;
                    }
                })
                .addInitProgressCallBack(new IInitProgressOpenPoint() {
                    // the chat pages' page configs of the account (version 2) once its services are in
                    @Override
                    public void onSDKServiceInjectAfter(String identifier) {
                        PageConfigSyncable.identifier(identifier).init();
                    }

                    @Override
                    public void onUnInit(String identifier) {
                    }
                })
                .build();
        MsgSdkAPI.getInstance().injectGlobalDependency(application, configInfo);
    }

    public UserSession getSession() {
        return session;
    }

    /**
     * Starts the SDK for the signed-in user; without a session or a signed-in user it does nothing.
     */
    public void initMessageSdk() {
        if (session == null || !session.isLogin()) {
            return;
        }
        MsgSdkAPI.getInstance().initSDK(new UserParam(session.getUserId(), session.getUserName()));
    }

    public void logoutMessageSdk() {
        MsgSdkAPI.getInstance().unInit(TaoIdentifierProvider.getIdentifier());
    }
}
