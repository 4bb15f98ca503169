/*
 * Declares ways to push notifications and events through a Context. They can go out as single
 * notifications with title, service, id, event name and JSON buttons, as a batch of loop events,
 * or as raw JSON event data, each with an animationType int.
 */
package app.navigation.actionbar;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface EventNotifier {
    void sendNotification(Context context, String title, String service, String id, String eventName, JSONArray buttons, int animationType);
    void sendNotificationDetailed(Context context, String title, String service, String id, String eventName, String actionType, JSONObject extraData, JSONArray buttons, int animationType);

    void sendBatch(Context context, String id, JSONArray loopEvents, int animationType);
    void dispatchEventWithArray(Context context, String id, JSONArray args, int animationType);
    void dispatchEvent(Context context, JSONObject eventData, int animationType);
}
