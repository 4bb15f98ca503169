package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.birdnest.api.BirdNestEngine;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobile.verifyidentity.rpc.RpcException;
import com.alipay.mobile.verifyidentity.rpc.biz.MICRpcServiceBiz;
import com.alipay.mobile.verifyidentity.utils.task.AsyncTaskExecutor;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay-password input of a verify-identity dynamic page (a BirdNest template plugin). The user
 * types in the password field with the template keyboard; the page's JS is told the length only.
 * Submitting sends VERIFY_PPW: a verified answer ends the module ("1000"), a wrong password offers to
 * retry or to find the password, an answer that ends the verification or a failed call aborts it
 * ("2003").
 */
public class PasswordInputUnifiedPlugin {

    public static final String TAG = "PasswordInputUnifiedPlugin";
    public static final String ACTION_FRAME_CHANGE = "com.alipay.phonecashier.framechange";
    public static final String ACTION_FIND_PWD = "kMQPFindPwdNotification";

    /** Runs a function of the dynamic page's JS. */
    public interface JsExecutor {
        void executeJs(String function, String arg);
    }

    /** Where the password step came from, and the fingerprint predata it carries over. */
    public static class PwdSource {
        public String sourceToPwd;
        public String predata;
    }

    /** What the user can do after a wrong password. */
    public class PwdErrorActions {
        public void goGetBackPPW() {
            viNativeExecuteJs("goGetBackPPW", mModule.getVerifyId());
        }

        public void notifyCancel() {
            MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(),
                    mModule.getModuleName(), new DefaultModuleResult("1003"));
        }

        public void writePWDErrorBehavorLog(String action, String choice) {
            Map<String, String> ext = new HashMap<>();
            ext.put("action", action);
            ext.put("choice", choice);
            VerifyBehavorLogger.logBehavor(BehaviourIdEnum.CLICKED, "UC-MobileIC-PWD-ERROR", "20000666", null,
                    mModule.getToken(), mModule.getVerifyId(), null, ext);
        }
    }

    public final Context j;
    public final MicroModule mModule;
    public final BirdNestEngine c;
    public final JsExecutor jsExecutor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PwdSource e = new PwdSource();
    public final PwdErrorActions f = new PwdErrorActions();
    /** Whether the page's JS wants the password length. */
    public boolean g;
    /** The keyboard the template asks for. */
    public String k = "num";
    public boolean isSimplePwd = true;
    /** The template frame that the input sits in, when the template names one. */
    public View parentView;
    public boolean isFrame;

    private final EditText innerView;
    private final PasswordInputUnifiedPlugin$13 frameChangeReceiver = new PasswordInputUnifiedPlugin$13(this);
    private final PasswordInputUnifiedPlugin$14 findPwdReceiver = new PasswordInputUnifiedPlugin$14(this);

    public PasswordInputUnifiedPlugin(Context context, MicroModule module, BirdNestEngine engine, JsExecutor jsExecutor) {
        this.j = context;
        this.mModule = module;
        this.c = engine;
        this.jsExecutor = jsExecutor;
        innerView = new EditText(context);
        innerView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        innerView.setOnFocusChangeListener(new PasswordInputUnifiedPlugin$2(this));
        innerView.setOnClickListener(new PasswordInputUnifiedPlugin$3(this));
        innerView.addTextChangedListener(new PasswordInputUnifiedPlugin$4(this));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.registerReceiver(frameChangeReceiver, new IntentFilter(ACTION_FRAME_CHANGE));
        broadcasts.registerReceiver(findPwdReceiver, new IntentFilter(ACTION_FIND_PWD));
    }

    public View getInnerView() {
        return innerView;
    }

    /** An attribute that the template sets on the plugin. */
    public void updateAttr(String key, String value) {
        if ("onPwdChanged".equals(key)) {
            g = "true".equalsIgnoreCase(value);
        } else if ("keyboard".equals(key)) {
            k = value;
        } else if ("simplePwd".equals(key)) {
            isSimplePwd = !"false".equalsIgnoreCase(value);
        } else if ("sourceToPwd".equals(key)) {
            e.sourceToPwd = value;
        } else if ("predata".equals(key)) {
            e.predata = value;
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    public void onClick(View v) {
        showKeyboard();
    }

    public void showKeyboard() {
        mainHandler.post(new PasswordInputUnifiedPlugin$9(this, parentView, isFrame, innerView, true));
    }

    public void hideKeyboard() {
        c.getTemplateKeyboardService().hideKeyboard(innerView);
    }

    /** The keyboard's frame when the template names none: the view's root. */
    public static View access$1400(PasswordInputUnifiedPlugin plugin, View parent, View view) {
        return parent != null ? parent.getRootView() : view.getRootView();
    }

    /** The page submits the typed password. */
    public void submit() {
        hideKeyboard();
        doRpc(innerView.getText().toString(), null);
    }

    public void doRpc(String pwd, String needOtherVerifyPay) {
        AsyncTaskExecutor.getInstance().execute(new PasswordInputUnifiedPlugin$5(this, pwd, needOtherVerifyPay), "VERIFY_PPW");
    }

    public MICRpcResponse sendRpcRequest(MICRpcRequest request) throws RpcException {
        try {
            return new MICRpcServiceBiz().dispatch(request);
        } catch (com.alipay.mobile.common.rpc.RpcException ex) {
            throw new RpcException(ex.getMessage());
        }
    }

    public static void plugin_handlerResponse(PasswordInputUnifiedPlugin plugin, MICRpcResponse response) {
        MicroModuleContext context = MicroModuleContext.getInstance();
        if (response == null) {
            VerifyLogCat.w(TAG, "VERIFY_PPW got no answer");
            context.alert("", "网络不给力，请稍后再试", "确定", new PasswordInputUnifiedPlugin$15(plugin), null, null);
        } else if (response.verifySuccess) {
            plugin.updateVerifyStatus("success");
        } else if (response.finish) {
            context.alert("", response.verifyMessage, "确定", new PasswordInputUnifiedPlugin$15(plugin), null, null);
        } else if (!TextUtils.isEmpty(response.nextStep)) {
            // The server offers another way to verify.
            context.alert("", response.verifyMessage, "其他方式验证", new PasswordInputUnifiedPlugin$7(plugin),
                    "重新输入", new PasswordInputUnifiedPlugin$8(plugin));
        } else {
            plugin.innerView.setText("");
            context.alert("", response.verifyMessage, "忘记密码", new PasswordInputUnifiedPlugin$6(plugin),
                    "重新输入", new PasswordInputUnifiedPlugin$8(plugin));
        }
    }

    /** Tells the page the verification's state; "success" and "abort" end the module. */
    public void updateVerifyStatus(String status) {
        viNativeExecuteJs("updateVerifyStatus", status);
        if ("success".equals(status)) {
            finishModule("1000");
        } else if ("abort".equals(status)) {
            finishModule("2003");
        }
    }

    private void finishModule(String code) {
        MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(),
                mModule.getModuleName(), new DefaultModuleResult(code));
    }

    public void viNativeExecuteJs(String function, String arg) {
        if (jsExecutor != null) {
            jsExecutor.executeJs(function, arg);
        }
    }

    public void destroy() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(j);
        broadcasts.unregisterReceiver(frameChangeReceiver);
        broadcasts.unregisterReceiver(findPwdReceiver);
    }
}
