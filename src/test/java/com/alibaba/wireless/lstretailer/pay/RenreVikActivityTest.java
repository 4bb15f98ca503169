package com.alibaba.wireless.lstretailer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.wireless.pay.R;

import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The Alipay binding screen: it asks for the member's bound account and shows the bound or the
 * unbound state, with the text that fits it; binding without the Alipay app installed only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RenreVikActivityTest {

    private static final String MEMBER_API = "com.alibaba.china.member.mtop.MemberReadService4Mtop.findMemberByUserId";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(RenreVikActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBoundMemberSeesTheAccountAndTheUnbindButton() throws Exception {
        MtopStandIn.put(MEMBER_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"alipayAccount\":\"shop@example.com\"}}");
        RenreVikActivity activity = Robolectric.buildActivity(RenreVikActivity.class).setup().get();
        waitFor(() -> !text(activity, R.id.bind_button).isEmpty());

        assertNotNull(MtopStandIn.lastCall(MEMBER_API));
        assertEquals("已绑定支付宝账户", text(activity, R.id.bind_text));
        assertEquals("shop@example.com", text(activity, R.id.bind_account));
        assertEquals("已绑定支付宝账号，解除绑定后将无法使用支付宝付款", text(activity, R.id.bind_description1));
        assertEquals("解除绑定", text(activity, R.id.bind_button));
    }

    @Test
    public void anUnboundMemberWithoutAlipayIsToldItIsMissing() throws Exception {
        MtopStandIn.put(MEMBER_API, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        RenreVikActivity activity = Robolectric.buildActivity(RenreVikActivity.class).setup().get();
        waitFor(() -> !text(activity, R.id.bind_button).isEmpty());

        assertEquals("未绑定支付宝账户", text(activity, R.id.bind_text));
        assertEquals("绑定支付宝账号后，可使用支付宝付款", text(activity, R.id.bind_description1));
        assertEquals("立即绑定", text(activity, R.id.bind_button));

        activity.findViewById(R.id.bind_button).performClick();
        assertEquals("当前没有安装支付宝，无法完成绑定",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
