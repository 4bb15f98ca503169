/*
 * Sends events to the JavaScript side through the WebView event center. One method packs a message
 * notify object into JSON; the other forwards a ready-made event name and payload.
 */
package app.bridge4;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;

import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;

import org.json.JSONObject;

/**
 * 给 JS 发通知
 */
public class NotifyBridge {
    /**
     * 把消息通知以 atmpMsgNotify 事件发给 JS
     */
    public static void postMsgNotify(final RAtmpMsgNotify notify) {
        if (notify != null) {
            try {
                JSONObject msg = new JSONObject();
                // The JSON carries id, msg and command under those keys and is posted as a string.
                // A null notify sends nothing, and JSON or posting errors are only printed.
                msg.put("id", notify.getId());
                msg.put("msg", notify.getMsg());
                msg.put("command", notify.getCommand());
                WVStandardEventCenter.postNotificationToJS("atmpMsgNotify", msg.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 给 JS 发送通知
     */
    public static void postJsNotification(final String eventName, final String eventData) {
        // Only the payload is checked: a null eventData skips the post, while eventName is passed
        // on unchecked.
        if (eventData != null) {
            try {
                WVStandardEventCenter.postNotificationToJS(eventName, eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
