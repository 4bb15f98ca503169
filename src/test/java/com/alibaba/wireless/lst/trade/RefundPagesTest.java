package com.alibaba.wireless.lst.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.photo.upload.PhotoPickManager;

/**
 * The refund pages: the apply page reads the order from its url, shows its title and submit
 * button, stays open when submitted without a goods status, picks a photo through the image
 * picker, and shows the server's popup whose "closePage" action closes the page; the detail page
 * shows its title and containers.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundPagesTest {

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
    public void addingAPhotoOpensThePickerAndOnlyItsResultIsUploaded() {
        ApplyRefundActivity page = Robolectric.buildActivity(ApplyRefundActivity.class, applyIntent()).setup().get();
        page.mPickPhotoManager.addPhoto();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), picker.getComponent().getClassName());

        Intent picked = new Intent().putStringArrayListExtra(BrowserActivity.EXTRA_IMAGE_LIST,
                new ArrayList<>(Collections.singletonList("/sdcard/a.jpg")));
        assertEquals("/sdcard/a.jpg", page.mPickPhotoManager.getResultPath(
                PhotoPickManager.REQUEST_PICK_PHOTO, Activity.RESULT_OK, picked));
        assertEquals(null, page.mPickPhotoManager.getResultPath(
                PhotoPickManager.REQUEST_PICK_PHOTO, Activity.RESULT_CANCELED, picked));
        assertEquals(null, page.mPickPhotoManager.getResultPath(1, Activity.RESULT_OK, picked));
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
