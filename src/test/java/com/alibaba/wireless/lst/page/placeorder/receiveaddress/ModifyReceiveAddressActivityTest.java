package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import placeorder.selection.ReceiverInfoCache;

/**
 * The receive-address form: opened with the hash of a receiver put aside by the place-order page it
 * fills each row from it; without that receiver (the process was recreated) it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyReceiveAddressActivityTest {

    @Before
    public void setUp() {
        ReceiverInfoCache.getInstance().receiverInfos.clear();
    }

    private ModifyReceiveAddressActivity open(int hash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyReceiveAddressActivity.class);
        intent.setData(Uri.parse("router://lst_page_receive_address?hash=" + hash));
        return Robolectric.buildActivity(ModifyReceiveAddressActivity.class, intent).setup().get();
    }

    @Test
    public void theFormIsFilledFromThePutAsideReceiver() {
        ReceiverInfo info = new ReceiverInfo();
        info.fullName = "王芳";
        info.mobile = "13800000000";
        info.phone = "";
        info.address = "中山路1号";
        info.postCode = "310000";
        info.addressCodeText = "浙江省 杭州市 西湖区";
        int hash = ReceiverInfoCache.getInstance().addReceiverInfo(info);

        ModifyReceiveAddressActivity activity = open(hash);

        assertFalse(activity.isFinishing());
        assertEquals("王芳", activity.nameReceiveItemView.getText().toString());
        assertEquals("13800000000", activity.mobileReceiveItemView.getText().toString());
        assertEquals("中山路1号", activity.addressReceiveItemView.getText().toString());
        assertEquals("310000", activity.postCodeReceiveItemView.getText().toString());
        assertTrue(activity.areaPhoneReceiveItemView.getText().toString().contains("西湖区"));
    }

    @Test
    public void withoutThePutAsideReceiverTheFormCloses() {
        assertTrue(open(12345).isFinishing());
    }
}
