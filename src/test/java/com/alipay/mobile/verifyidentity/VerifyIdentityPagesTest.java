package com.alipay.mobile.verifyidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.R;
import com.alipay.birdnest.api.BirdNestEngine;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityTask;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin.PasswordInputUnifiedPlugin;
import com.alipay.mobile.verifyidentity.module.fingerprint.alone.FingerprintAloneCheckActivity;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.handler.BioOpenHandler;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.ui.BioDetailActivity;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.ui.BioListActivity;
import com.alipay.mobile.verifyidentity.rpc.biz.MICRpcService;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;
import com.alipay.module.face.FaceUserInputCertModule;
import com.alipay.module.face.ui.FaceInputUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The verify-identity pages: the biometric product list and detail (open, close), the fingerprint
 * check, the face input page and its certification, and the pay-password input, each answering
 * through the verification RPC.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdentityPagesTest {

    private final List<MICRpcRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BioOpenHandler.OPEN_STATES.clear();
        BioOpenHandler.RESULT_MESSAGES.clear();
        RpcFactory.register(MICRpcService.class, null);
        MicroModuleContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RpcFactory.register(MICRpcService.class, null);
        BioOpenHandler.OPEN_STATES.clear();
        BioOpenHandler.RESULT_MESSAGES.clear();
    }

    private void answer(boolean verified, String code, String message) {
        RpcFactory.register(MICRpcService.class, request -> {
            requests.add(request);
            MICRpcResponse response = new MICRpcResponse();
            response.verifySuccess = verified;
            response.verifyCode = code;
            response.verifyMessage = message;
            return response;
        });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MicroModule startModule(String name) {
        MicroModule module = new MicroModule() {
            @Override
            protected void onCreate(String verifyId, String token, String data, Bundle params) {
            }

            @Override
            protected void onStart() {
            }
        };
        module.create("verify-1", "token-1", name, null, null, null);
        MicroModuleContext.getInstance().startModule(module);
        return module;
    }

    private static Bundle detailExtras(boolean opened) {
        Bundle init = new Bundle();
        init.putString("bizId", "biz-1");
        init.putString("tbsid", "device-1");
        init.putString("userId", "2200000001");
        Bundle extras = new Bundle();
        extras.putBundle("InitParams", init);
        extras.putString("module", "BIO_OPEN");
        extras.putString("token", "token-1");
        extras.putString("action", "CHANGE_STATUS");
        extras.putString("productId", "FINGERPRINT");
        extras.putString("productName", "指纹登录");
        extras.putString("productType", "fp");
        extras.putString("sceneId", "scene-1");
        extras.putBoolean("isOpened", opened);
        return extras;
    }

    private static BioDetailActivity openDetail(boolean opened) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BioDetailActivity.class);
        intent.putExtras(detailExtras(opened));
        return Robolectric.buildActivity(BioDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theProductListShowsEachProductAndOpensItsDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BioListActivity.class);
        intent.putExtra("bioList", "[{\"productId\":\"FINGERPRINT\",\"productName\":\"指纹登录\",\"status\":\"open\"},"
                + "{\"productId\":\"FACELOGIN\",\"productName\":\"刷脸登录\",\"status\":\"close\"}]");
        BioListActivity activity = Robolectric.buildActivity(BioListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.bio_product_list);

        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("指纹登录", ((TextView) first.findViewById(R.id.moduleMenuName)).getText().toString());
        assertEquals("已开通", ((TextView) first.findViewById(R.id.tip_content)).getText().toString());
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("未开通", ((TextView) second.findViewById(R.id.tip_content)).getText().toString());

        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FINGERPRINT", detail.getStringExtra("productId"));
        assertTrue(detail.getBooleanExtra("isOpened", false));

        // This device has no face recognition: face login only gets a hint.
        list.performItemClick(second, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aProductOpenedOnItsDetailShowsOpenBackOnTheList() throws Exception {
        answer(true, "1000", "开通成功");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BioListActivity.class);
        intent.putExtras(detailExtras(false));
        intent.putExtra("bioList", "[{\"productId\":\"FINGERPRINT\",\"productName\":\"指纹登录\",\"status\":\"close\"}]");
        ActivityController<BioListActivity> page = Robolectric.buildActivity(BioListActivity.class, intent).setup();
        ListView list = page.get().findViewById(R.id.bio_product_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        page.pause();
        BioDetailActivity detail = Robolectric.buildActivity(BioDetailActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup().get();
        Button action = detail.findViewById(R.id.bio_action_button);
        action.performClick();
        waitFor(() -> "关闭".contentEquals(action.getText()));

        detail.finish();
        page.resume();
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("已开通", ((TextView) row.findViewById(R.id.tip_content)).getText().toString());
    }

    @Test
    public void openingAProductSendsTheChangeAndShowsItOpen() throws Exception {
        answer(true, "1000", "开通成功");
        BioDetailActivity activity = openDetail(false);
        Button action = activity.findViewById(R.id.bio_action_button);
        assertEquals("立即开通", action.getText().toString());

        action.performClick();
        waitFor(() -> "关闭".contentEquals(action.getText()));

        JSONObject data = JSON.parseObject(requests.get(0).data);
        assertEquals("open", data.getString("status"));
        assertEquals("FINGERPRINT", data.getString("productId"));
        assertEquals("biz-1", data.getString("bizId"));
        assertEquals("token-1", requests.get(0).token);
        assertEquals("BIO_OPEN", requests.get(0).module);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(action.isClickable());
    }

    @Test
    public void closingAsksFirstAndAFailedChangeLeavesTheProductAsItWas() throws Exception {
        BioDetailActivity activity = openDetail(true);
        Button action = activity.findViewById(R.id.bio_action_button);
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertTrue(requests.isEmpty());

        // No verification service answers: the change fails and the page says so.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("关闭", action.getText().toString());
        assertTrue(action.isClickable());
        assertFalse(BioOpenHandler.OPEN_STATES.containsKey("FINGERPRINT"));
    }

    @Test
    public void theFingerprintCheckPassesTheServerVerdictOnWhenTheDeviceCannotCheck() throws Exception {
        answer(false, "FP_MISMATCH", "验证失败");
        MicroModule module = startModule("FINGERPRINT_ALONE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintAloneCheckActivity.class);
        intent.putExtra(BaseVerifyActivity.EXTRA_MODULE_ID, module.getUniqueId());
        intent.putExtra("fpModuleData", "{\"predata_type\":\"FP\",\"challenge\":\"c-1\"}");
        FingerprintAloneCheckActivity activity = Robolectric.buildActivity(FingerprintAloneCheckActivity.class, intent).setup().get();

        waitFor(module::isFinished);
        assertEquals("FP_MISMATCH", module.getResult().getCode());
        assertEquals("VERIFY_BIOMETRIC", requests.get(0).action);
        assertEquals("verify-1", requests.get(0).verifyId);
        assertFalse(JSON.parseObject(requests.get(0).data).getBooleanValue("localFpSuc"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSlowFingerprintCheckClosesItsProgressDialogWhenTheServerAnswers() throws Exception {
        java.util.concurrent.CompletableFuture<MICRpcResponse> slow = new java.util.concurrent.CompletableFuture<>();
        RpcFactory.register(MICRpcService.class, request -> slow.join());
        MicroModule module = startModule("FINGERPRINT_ALONE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintAloneCheckActivity.class);
        intent.putExtra(BaseVerifyActivity.EXTRA_MODULE_ID, module.getUniqueId());
        intent.putExtra("fpModuleData", "{\"predata_type\":\"FP\",\"challenge\":\"c-1\"}");
        Robolectric.buildActivity(FingerprintAloneCheckActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        slow.complete(new MICRpcResponse());
        waitFor(module::isFinished);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void withoutFingerprintDataTheCheckFallsBackAtOnce() throws Exception {
        MicroModule module = startModule("FINGERPRINT_ALONE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintAloneCheckActivity.class);
        intent.putExtra(BaseVerifyActivity.EXTRA_MODULE_ID, module.getUniqueId());
        intent.putExtra("fpModuleData", "{\"predata_type\":\"PWD\"}");
        Robolectric.buildActivity(FingerprintAloneCheckActivity.class, intent).setup();

        waitFor(module::isFinished);
        assertEquals("2002", module.getResult().getCode());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void theFaceInputPageChecksTheIdAndSendsTheNameAndIdAfterTheUserConfirms() throws Exception {
        answer(true, "1000", null);
        FaceUserInputCertModule module = new FaceUserInputCertModule();
        module.create("verify-1", "token-1", "FACE_INPUT", "{}", null, null);
        MicroModuleContext.getInstance().startModule(module);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FaceInputUserInfo page = Robolectric.buildActivity(FaceInputUserInfo.class, started).setup().visible().get();

        page.userNameInput.getEtContent().setText("张三");
        page.userIdInput.getEtContent().setText("1101011990");
        page.confirmButton.performClick();
        assertEquals("仅支持18位身份证号", ShadowToast.getTextOfLatestToast());
        page.userIdInput.getEtContent().setText("110101199001011234");
        page.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(module::isFinished);
        assertEquals("1000", module.getResult().getCode());
        JSONObject data = JSON.parseObject(requests.get(0).data);
        assertEquals("张三", data.getString("certName"));
        assertEquals("110101199001011234", data.getString("certNo"));
        MicroModuleContext.getInstance().removeTopActivity(page);
    }

    private static PasswordInputUnifiedPlugin plugin(MicroModule module, BirdNestEngine engine, List<String> js) {
        return new PasswordInputUnifiedPlugin(RuntimeEnvironment.getApplication(), module, engine,
                (function, arg) -> js.add(function + ":" + arg));
    }

    @Test
    public void thePasswordInputTellsThePageOnlyTheLengthAndAVerifiedPasswordEndsTheStep() throws Exception {
        answer(true, "1000", null);
        MicroModule module = startModule("PAYMENT_PASSWORD");
        List<String> js = new CopyOnWriteArrayList<>();
        PasswordInputUnifiedPlugin plugin = plugin(module, new BirdNestEngine(), js);
        plugin.updateAttr("onPwdChanged", "true");

        ((EditText) plugin.getInnerView()).setText("123456");
        assertEquals("onPwdChanged:6", js.get(js.size() - 1));

        plugin.submit();
        waitFor(module::isFinished);
        assertEquals("1000", module.getResult().getCode());
        assertEquals("VERIFY_PPW", requests.get(0).action);
        JSONObject data = JSON.parseObject(requests.get(0).data);
        assertEquals("123456", data.getString("encryptPwd"));
        assertEquals("Y", data.getString("isSimplePPW"));
        assertTrue(js.contains("updateVerifyStatus:success"));
        plugin.destroy();
    }

    @Test
    public void aWrongPasswordOffersARetryAndTheCashierBroadcastsReachTheInput() throws Exception {
        answer(false, "PPW_ERROR", "支付密码错误");
        MicroModule module = new MicroModule() {
            @Override
            protected void onCreate(String verifyId, String token, String data, Bundle params) {
            }

            @Override
            protected void onStart() {
            }
        };
        module.create("verify-2", "token-2", "PAYMENT_PASSWORD", null, null, new VerifyIdentityTask("verify-2", "token-2", "pay"));
        MicroModuleContext.getInstance().startModule(module);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MicroModuleContext.getInstance().setTopActivity(page);
        BirdNestEngine engine = new BirdNestEngine();
        PasswordInputUnifiedPlugin plugin = plugin(module, engine, new CopyOnWriteArrayList<>());
        EditText input = (EditText) plugin.getInnerView();
        input.setText("111111");

        plugin.submit();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付密码错误", shadowOf(dialog).getMessage().toString());
        assertEquals("", input.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(input, engine.getTemplateKeyboardService().getShownFor());
        assertFalse(module.isFinished());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcastSync(new Intent(PasswordInputUnifiedPlugin.ACTION_FIND_PWD));
        assertEquals("105", module.getTask().getExtParams().getString("subCode"));
        broadcasts.sendBroadcastSync(new Intent(PasswordInputUnifiedPlugin.ACTION_FRAME_CHANGE));
        assertFalse(input.isEnabled());
        plugin.destroy();
        MicroModuleContext.getInstance().removeTopActivity(page);
    }
}
