/*
 * Event carrying an operation group id. postOperationGroupId reads the stored id from user
 * preferences and posts it on the default event bus, keyed by this class, only when it is
 * non-empty. prepare does nothing.
 */
package order.events;

import android.text.TextUtils;

import app.account.UserPrefs;
import app.event2.EventBus2;

public class OperationGroupEvent {
    public final String groupId;

    public OperationGroupEvent(String groupId) {
        this.groupId = groupId;
    }

    public static void prepare() {
    }

    public static void postOperationGroupId() {
        String operationGroupId = UserPrefs.getString5("operation_group_id");
        if (!TextUtils.isEmpty(operationGroupId)) {
            EventBus2.getDefault().post(OperationGroupEvent.class, new OperationGroupEvent(operationGroupId));
        }
    }
}
