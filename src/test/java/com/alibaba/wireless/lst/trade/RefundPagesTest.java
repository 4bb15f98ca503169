package com.alibaba.wireless.lst.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.pelrito.template.TemplateLoader;
import mtopsdk.mtop.intf.MtopStandIn;
import start.StartTest;

/**
 * The refund pages: the apply page reads the order from its url, shows its title and submit
 * button, stays open when submitted without a goods status, and shows the server's popup whose
 * "closePage" action closes the page; the detail page shows its title and containers. From the
 * program's start, each page lays out the server's template and asks for its order entries: the two
 * entries of the answer show as two rows; the apply page's photo row opens the image picker, and the
 * picked photo (not a cancelled pick) is uploaded: the page keeps the URL where its copy reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundPagesTest {

    private static final String TEMPLATES = "mtop.alibaba.lstviot.resource.content.get";
    private static final String ORDER_INFO = "mtop.alibaba.lsttrade.refund.read.queryRefundOrderInfo";

    @Before
    @After
    public void reset() {
        new StartTest().signOut();
        TemplateLoader.getTemplateCache().evictAll();
    }

    /** The server's page template: a row of the given component for each of two order entries. */
    private static String template(String row) {
        return "{\"tpls\":[{\"tpl\":{\"type\":\"list\",\"dataSource\":{\"api\":\"" + ORDER_INFO + "\","
                + "\"params\":{\"orderId\":\"\",\"orderEntryId\":\"\"}},\"config\":{\"dsExpression\":\"@data{model}\"},"
                + "\"components\":[{\"name\":\"" + row + "\",\"config\":{\"dsExpression\":\"@data{orderEntryVOList.0}\"}},"
                + "{\"name\":\"" + row + "\",\"config\":{\"dsExpression\":\"@data{orderEntryVOList.1}\"}}]}}]}";
    }

    /** Two order entries, their names under the field that the row reads. */
    private static String entries(String nameField) {
        return "{\"model\":{\"orderEntryVOList\":[{\"orderEntryId\":\"e1\",\"quantity\":\"2\",\"" + nameField
                + "\":\"Cola 24 x 330ml\"},{\"orderEntryId\":\"e2\",\"quantity\":\"1\",\"" + nameField + "\":\"Tea 12 x 500ml\"}]}}";
    }

    private static Intent applyIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://h5.example/refund/apply.html?orderId=o1&orderEntryId=e1&refundBiz=b1"));
    }

    @Test
    public void applyPageReadsTheOrderFromItsUrl() {
        ApplyRefundActivity page = Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().get();
        AlibabaTitleBarView titleBar = page.findViewById(com.alibaba.wireless.widget.R.id.alibaba_title_bar);
        assertEquals("申请退款", titleBar.getTitle().getText().toString());
        assertEquals("o1", page.mOrderId);
        assertEquals("e1", page.mOrderEntryId);

        page.findViewById(R.id.button_apply_refund).performClick();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aKeyboardChangeJustBeforeTheApplyPageCloses() {
        ActivityController<ApplyRefundActivity> controller =
                Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().pause().stop();
        controller.get().mKeyboardAwarable.notifyHidden();
        controller.destroy();

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void aPhotoPickedFromThePhotoRowIsUploadedAndThePageKeepsItsCopysUrl() throws Exception {
        StartTest.startLaunchJobs();
        MtopStandIn.put(TEMPLATES, "1.0", "{\"tpls\":[{\"tpl\":{\"type\":\"list\",\"dataSource\":{\"api\":\"" + ORDER_INFO
                + "\"},\"components\":[{\"name\":\"photochosenview\",\"config\":{\"tag\":\"photo\",\"dsMapping\":{\"title\":\"Photos\"}}}]}}]}");
        MtopStandIn.put(ORDER_INFO, "1.0", entries("title"));
        ApplyRefundActivity page = Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().get();
        StartTest.await(() -> page.findViewById(R.id.image_item_content) != null);
        page.findViewById(R.id.image_item_content).performClick();
        StartTest.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(page.getCacheDir(), "refund.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putStringArrayListExtra(BrowserActivity.EXTRA_IMAGE_LIST,
                new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_CANCELED, picked);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        StartTest.await(() -> !page.mUrls.isEmpty());

        assertEquals(1, page.mUrls.size());
        try (InputStream copy = new URL(String.valueOf(page.mUrls.get(0))).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), copy.readAllBytes());
        }
    }

    @Test
    public void serverPopupClosesThePageThroughItsAction() {
        ApplyRefundActivity page = Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().get();
        RefundResultInfo result = new RefundResultInfo();
        result.lstPopupOperationVO = JSON.parseObject("{\"title\":\"提示\",\"message\":\"已申请过退款\","
                + "\"actions\":[{\"name\":\"知道了\",\"action\":\"closePage\"}]}");

        page.onRefundApplied(result);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        TextView message = popup.findViewById(com.alibaba.wireless.lst.turbox.R.id.text_content);
        assertEquals("已申请过退款", message.getText().toString());

        popup.findViewById(com.alibaba.wireless.lst.turbox.R.id.bottom_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void fromTheStartBothPagesAskForTheOrderEntriesAndShowTheAnswersTwoRows() throws Exception {
        StartTest.startLaunchJobs();
        MtopStandIn.put(TEMPLATES, "1.0", template("orderinfo"));
        MtopStandIn.put(ORDER_INFO, "1.0", entries("title"));
        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().get();
        StartTest.await(() -> StartTest.texts(apply.mContentView).containsAll(Arrays.asList("Cola 24 x 330ml", "Tea 12 x 500ml")));

        MtopStandIn.put(TEMPLATES, "1.0", template("offer"));
        MtopStandIn.put(ORDER_INFO, "1.0", entries("simpleSubject"));
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/refund/detail.html?orderId=o2"))).setup().get();
        StartTest.await(() -> StartTest.texts(detail.mContainer).containsAll(Arrays.asList("Cola 24 x 330ml", "Tea 12 x 500ml")));
        assertTrue(MtopStandIn.lastCall(ORDER_INFO).data.contains("\"orderId\":\"o2\""));
    }

    @Test
    public void detailPageShowsItsTitleAndContainers() {
        RefundDetailActivity page = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/refund/detail.html?refundId=r1"))).setup().get();
        AlibabaTitleBarView titleBar = page.findViewById(com.alibaba.wireless.widget.R.id.alibaba_title_bar);
        assertEquals("退款详情", titleBar.getTitle().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertNotNull(page.mContainer);
        assertNotNull(page.mOperationContainer);
    }
}
