/*
 * Routes a JSON action description to a page operation, choosing by the "action" key in the
 * ActionParams data: open a URL, open then close, close, or refresh. Opening goes through the
 * Dinamic event handler registered as "openUrl". Closing finishes the Activity behind the given
 * Context. Refreshing posts a ResultHolder carrying the page id on the default EventBus2.
 */
package app.dinamic.event;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.lst.turbox.TurboXActivity;
import com.taobao.android.dinamic.Dinamic;

import java.io.Serializable;
import java.util.Arrays;

import app.event2.EventBus2;
import app.template.view.ResultHolder;

public class ActionDispatcher2 {
    public final void openUrl(ActionParams params) {
        // The URL and its extra parameters go to the registered "openUrl" handler as a two-element
        // list, URL first.
        Dinamic.getEventHandler("openUrl").handleEvent(null, Arrays.asList((Serializable) params.data.getString("operationWapUrl"), (Serializable) params.data.getJSONObject("params")));
    }

    public void dispatch(Context context,
                                ActionParams params) {
        try {
            String action = params.data.getString("action");
            // A null action makes the String switch throw, and the catch below swallows that like
            // any other failure; an unknown action matches no case and does nothing.
            switch (action) {
                case "openUrl":
                    openUrl(params);
                    break;
                case "openUrlAfterClose":
                    openUrl(params);
                    // The URL is opened first, then closePage applies its pageId check, so a
                    // pageId naming another page leaves this one open.
                    closePage(context, params);
                    break;
                case "closePage":
                    closePage(context, params);
                    break;
                case "refreshPage":
                    String pageId = params.data.getString("pageId");
                    // ResultHolder gets whatever "pageId" held, which may be null.
                    EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(pageId));
                    break;
            }
        } catch (Exception e) {

        }
    }

    public final void closePage(Context context, ActionParams params) {
        // The cast needs an Activity Context; any other Context throws ClassCastException, which
        // dispatch catches.
        Activity page = (Activity) context;
        String pageId = params.data.getString("pageId");

        // With no pageId the current Activity closes. With one, it closes only if it is a
        // TurboXActivity with that id: pageId "a" closes page "a" but leaves page "b" or a plain
        // Activity open.
        if (pageId == null) {
            page.finish();
        } else if (page instanceof TurboXActivity) {
            String currentPageId = ((TurboXActivity)page).getPageId();
            if (pageId.equals(currentPageId)) {
                page.finish();
            }
        }
    }

}
