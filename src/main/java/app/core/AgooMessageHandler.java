/*
 * Handles a tap on a push notification carried by the intent. Intents without the isAgoo flag are
 * ignored. Otherwise it marks the message group read, reports the click to TaobaoRegister, sends a
 * click tracking hit and then navigates. The firstPage flag only switches the tracked type between
 * open and notopen.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.msgcenter.MsgCenter;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.AppContext;

public class AgooMessageHandler {

    public static void handleAgooIntent(Context context,final Intent intent, final boolean firstPage) {

        if (!intent.getBooleanExtra("isAgoo", false)) {
            return;
        }

        String page = "Page_LST_MsgNotification";

        String controlName = "lst_message_box_notification_click";

        Map<String, String> params = new HashMap<>();

        String jumpUrl = intent.getStringExtra("detailLink");
        String groupId = intent.getStringExtra("groupId");
        String groupName = intent.getStringExtra("groupName");
        String messageId = intent.getStringExtra("messageId");
        String messageType = intent.getStringExtra("tag");

        // Only messageId is defaulted to empty; the other extras can reach the tracking map as
        // null.
        messageId = messageId == null ? "" : messageId;

        // Runs before the navigation choice, so the group is marked read even when detailLink
        // decides where to go.
        MsgCenter.getInstance().markGroupRead(groupId);
        String agooMsgId = intent.getStringExtra("agoo_message_id");
        String agooExtData = intent.getStringExtra("agoo_ext_data");
        TaobaoRegister.clickMessage(AppContext.getApplication(), agooMsgId, agooExtData);

        params.put("messageGroupId", groupId);
        params.put("message_id", messageId);
        params.put("message_detail_link", jumpUrl);
        params.put("tag", messageType);
        params.put("type", firstPage ? "open" : "notopen");

        PageTracker.HitBuilder builder = PageTracker.newClickHit(page);
        builder.setControlName(controlName);
        builder.putAllProperties(params);
        builder.send();

        // 跳转
        if (!TextUtils.isEmpty(jumpUrl)) {
            // Navigation priority: a non-empty detailLink is opened directly; otherwise a
            // non-empty groupId opens the message channel page with the group id and name as
            // intent extras; otherwise the message box page opens.
            Services.getNavigationService().open(context, Uri.parse(jumpUrl));
        } else if (!TextUtils.isEmpty(groupId)) {
            Intent data = new Intent();
            data.putExtra("key_group_id", groupId);
            data.putExtra("key_group_name", groupName);
            // buildUpon().build() adds nothing to the Uri; the group data travels in the intent
            // extras, not in the query.
            Services.getNavigationService().open(context, Uri.parse("router://lst_page_message_channel")
                    .buildUpon()
                    .build(), data);
        } else {
            Services.getNavigationService().open(context, Uri.parse("router://lst_page_message_box"));
        }
    }
}
