/*
 * Shows a native popup menu whose entries are the strings in the page's tags array and reports the
 * chosen entry back. Each non-null element becomes an entry through toString. When the user taps
 * an item, its view tag is sent back as type in a success reply and the popup hides.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.view.PopupWindowController;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.BridgeReply;
import app.bridge.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWinPlugin extends BaseWvPlugin {

    public static final String METHOD_POP_WIN = "popupWindow";

    public PopupWindowController mPopupWindowController;

    @Override
    public boolean execute(String s, String s1, final WVCallBackContext callback) {
        // Action names other than popupWindow are left unhandled.
        if (METHOD_POP_WIN.equals(s)) {
            JSONArray jsonArray = null;
            JSONObject json = JsonUtils2.parseObject(s1);
            if (json != null) {
                jsonArray = json.getJSONArray("tags");
            }
            // Unparsable params or a missing tags array end with an error but still count as
            // handled.
            if (jsonArray == null) {
                callback.error();
                return true;
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // Null elements are dropped; for example ["a", null, 3] gives the entries a and 3.
                if (jsonArray.get(i) != null) {
                    list.add(jsonArray.get(i).toString());
                }
            }
            // An empty or all-null array also ends with an error reply.
            if (list.isEmpty()) {
                callback.error();
                return true;
            } else {
                mPopupWindowController = new PopupWindowController(getContext(callback), getWebView(callback).getView(), list.toArray(new String[0]), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an item without a tag closes the popup without sending any
                        // reply.
                        if (v.getTag() != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", v.getTag().toString());
                            BridgeReply.replySuccessMap(callback, map);
                        }
                        mPopupWindowController.hide();
                    }
                });
                mPopupWindowController.show();
                return true;
            }
        }
        return false;
    }
}
