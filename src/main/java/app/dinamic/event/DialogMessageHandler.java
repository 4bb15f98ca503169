/*
 * Shows a popup dialog from JSON with a message, a title, an optional close button and up to two
 * action buttons. Each entry in "actions" is a JSON object with a "name" label and an "action".
 * Clicking posts that object as ActionParams on the default EventBus2, except for "retry", which
 * calls the RetryCallback with the extras map. setCallback and showWithParams only store fields,
 * and the listeners read those fields at click time, so both need to be set before a retry button
 * is clicked.
 */
package app.dinamic.event;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import app.event2.EventBus2;
import d.c.f.e0.w.d.dialog.LstAlertDialog;

public class DialogMessageHandler implements PopUpAction {
    public Map<String, Object> extras;
    public RetryCallback callback;

    @Override
    public void show2(Context context, JSONObject params) {
        // When "hasCloseButton" is absent, the close button is shown.
        boolean hasCloseButton = params.get("hasCloseButton") == null ? true : params.getBoolean("hasCloseButton");

        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setStyle(LstAlertDialog.STYLE_RED);
        builder.setMessage(params.getString("message"), Gravity.CENTER);
        builder.setShowCloseButton(hasCloseButton);
        // Neither button listener below dismisses the dialog itself.
        builder.setAutoDismiss(false);

        builder.setTitle((String) params.get("title"));

        List   actions = (List) params.get("actions");
        // More than two actions gives no buttons at all, not just the first two; three actions
        // show only the message and title.
        if (actions != null && actions.size() <= 2) {
            int size = actions.size();
            if (size >= 1) {
                // The first action becomes the positive button, and the second, when present,
                // becomes the negative one.
                builder.setPositiveButton(((JSONObject) actions.get(0)).getString("name"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action is read again at click time from the same list entry.
                        if ("retry".equals(((JSONObject) actions.get(0)).getString("action"))) {
                            if (callback != null) {
                                callback.retry(extras);
                            }
                        } else {
                            // Any action other than "retry", including a missing one, is posted
                            // for bus listeners to handle.
                            EventBus2.getDefault().post(ActionParams.class, new ActionParams((JSONObject) actions.get(0)));
                        }
                    }
                });
            }

            if(size == 2) {
                builder.setNegativeButton(((JSONObject) actions.get(1)).getString("name"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("retry".equals(((JSONObject) actions.get(1)).getString("action"))) {
                            if (callback != null) {
                                callback.retry(extras);
                            }
                        } else {
                            EventBus2.getDefault().post(ActionParams.class, new ActionParams((JSONObject) actions.get(1)));
                        }
                    }
                });
            }
        }

        builder.create().show();
    }

    @Override
    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showWithParams(Map<String, Object> params) {
        // Only stores the map for later retries; nothing is shown here.
        this.extras = params;
    }
}
