/*
 * Handles taps on red-packet template messages. onAction reads the ActionExtraParam of the click
 * URI and, for hongbao query actions, extracts the packet's id, note, type, subtype and sender.
 * startGetRedpackage then builds the draw-page URL for the current environment and wraps it as the
 * url parameter of a showAlphaBgLayer message URI. It opens that URI through the registered
 * PageHandler or, when none is registered, through Nav.
 */
package com.taobao.message.ui.biz.redpackage.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.ui.biz.redpackage.util.NickUtil;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

public class RedpackageTemplateMessageViewHandler implements ITemplateMessageViewHandler {

    public static final String TAG = "RedpackageTemplateMessageViewHandler";

    /**
     * Returns false when the click cannot be handled: an empty event, a missing model or original
     * message, or no ActionExtraParam. Any other ActionExtraParam returns true, but only the two
     * hongbao query schemes lead to a page being opened.
     */
    @Override
    public boolean onAction(View view, final Context context, MessageVO model, String clickEvent, String clickArgs) {
        if (TextUtils.isEmpty(clickEvent) || model == null || model.originMessage == null) {
            return false;
        }
        final Uri uri = Uri.parse(clickEvent);
        if (uri != null) {
            String actionParam = uri.getQueryParameter("ActionExtraParam");
            if (TextUtils.isEmpty(actionParam)) {
                return false;
            }
            if (actionParam.startsWith("wangwang://hongbao/query")
                || actionParam.startsWith("wangx://hongbao/query")) {
                Map<String, String> paramMap = URLUtil.parseQueryString(actionParam);
                String hongbaoId = paramMap.get("hongbaoId");
                String note = paramMap.get("note");
                String hongbaoType = paramMap.get("hongbaoType");
                String hongbaoSubType = paramMap.get("hongbaoSubType");
                String sender = paramMap.get("sender");
                // A missing, literal "null" or non-numeric subtype falls back to 0, so the draw
                // page always receives a number.
                int subType = 0;
                try {
                    if (!TextUtils.isEmpty(hongbaoSubType) && !"null".equals(hongbaoSubType)) {
                        subType = Integer.parseInt(hongbaoSubType);
                    }
                } catch (Exception e) {
                }

                Message ownerMessage = (Message) model.originMessage;
                // clickArgs is passed as the long nick from which the viewer's own nick is worked
                // out.
                startGetRedpackage(context, sender, hongbaoId, clickArgs, note, hongbaoType, String.valueOf(subType));
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void startGetRedpackage(final Context context, String sender, String hongbaoId, String longNick, String note, String hongbaoType, String hongbaoSubType) {
        // With no network, no page opens; the toast is posted through UIHandler rather than shown
        // directly.
        if (!NetworkUtil.isNetworkAvailable()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Only the online environment uses the production host; every other environment uses the
        // prerelease host with the same path and parameters.
        boolean isOnline = Env.getType() == Env.ENV_ONLINE;
        String selfLongNick = NickUtil.getJustifiedSelfLongNick(longNick);
        Uri uri;
        if (isOnline) {
            // sender and note are appended as placeholder tokens and replaced in the string later.
            // This way their values go in as they are, instead of being percent-encoded by
            // appendQueryParameter.
            uri = Uri.parse("https://market.online.example/shuttle-console/qn/hongbao-draw/index.html?wh_weex=true&wx_navbar_hidden=true").buildUpon()
                .appendQueryParameter("sender", "senderInstrumentation")
                .appendQueryParameter("ccode", "")
                .appendQueryParameter("hongbaoId", hongbaoId)
                .appendQueryParameter("note", "noteInstrumentation")
                .appendQueryParameter("type", hongbaoType)
                .appendQueryParameter("subType", hongbaoSubType)
                .build();
        } else {
            uri = Uri.parse("https://market.prerelease.example/shuttle-console/qn/hongbao-draw/index.html?wh_weex=true&wx_navbar_hidden=true").buildUpon()
                .appendQueryParameter("sender", "senderInstrumentation")
                .appendQueryParameter("ccode", "")
                .appendQueryParameter("hongbaoId", hongbaoId)
                .appendQueryParameter("note", "noteInstrumentation")
                .appendQueryParameter("type", hongbaoType)
                .appendQueryParameter("subType", hongbaoSubType)
                .build();
        }
        // selfLongNick is added only when NickUtil returns one, and it uses the same placeholder
        // scheme.
        if (selfLongNick != null) {
            uri = uri.buildUpon()
                .appendQueryParameter("selfLongNick", "selfLongNickInstrumentation")
                .build();
        }
        String wxsLoginUrl = uri.toString();
        // The note is Base64 encoded on a single line with NO_WRAP, using the platform default
        // charset. A null note or a null sender becomes an empty string.
        wxsLoginUrl = wxsLoginUrl.replace("noteInstrumentation", note == null ? "" : Base64.encodeToString(note.getBytes(), Base64.NO_WRAP))
            .replace("senderInstrumentation", sender == null ? "" : sender);
        if (selfLongNick != null) {
            wxsLoginUrl = wxsLoginUrl.replace("selfLongNickInstrumentation", selfLongNick);
        }
        // The whole draw URL becomes a single encoded url parameter of the layer URI.
        Uri uri1 = Uri.parse("message://com.taobao.wangwang/showAlphaBgLayer").buildUpon().appendQueryParameter("url", wxsLoginUrl).build();
        String pageUrl1 = uri1.toString();
        MessageLog.i(TAG, "startGetRedpackage:" + pageUrl1);
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        // PageInfo gets the layer URI with a Page_Chat source. Without a PageHandler in the
        // container, Nav opens the same URI from the given context.
        if (pageHandler != null) {
            pageHandler.open(new PageInfo(Uri.parse(pageUrl1), null, 2), "Page_Chat");
        } else {
            Nav.from(context).toUri(pageUrl1);
        }
    }

}
