/*
 * Finds the activity that hosts the template's root view and finishes it, unless it is already
 * finishing or destroyed. Before finishing, closeActivity may enable the tracker's page field,
 * depending on a remote config switch and the activity's page name.
 */
package app.dynamicx.events;

import android.app.Activity;
import android.os.Build;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.orange.OrangeConfig;

import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.ui.helper.ViewUtils2;

/**
 * Handles a PelriTo event by finishing the activity that hosts the root view, after letting the
 * page tracker enable its page field.
 */
public class FinishPageEventHandler extends DXAbsEventHandler {
    /**
     * enablePageField runs only for activities that implement PageProvider. Among those it runs
     * when the "back_check_pagename" switch in "lst_track_config" is anything but "true" (it
     * defaults to "false"), or when the page name is non-null. Example: with the switch at "true"
     * and a null page name, no call is made.
     */
    public final void closeActivity(Activity activity) {
        if (activity instanceof PageProvider
                && (!"true".equals(OrangeConfig.getInstance().getConfig("lst_track_config","back_check_pagename","false"))
                    || ((PageProvider) activity).getPageName() != null)
            ) {
            PageTracker.getInstance().enablePageField();
        }
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        DXRootView rootView = runtimeContext.getRootView();
        // Without a root view there is no hosting activity to look up.
        if(rootView == null) return;
        Activity activity = ViewUtils2.findActivity(rootView);
        if (activity != null && !activity.isFinishing()) {
            // isDestroyed exists only from API 17, so older releases rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    closeActivity(activity);
                    // In both branches the tracker step runs before finish is called.
                    activity.finish();
                }
            } else {
                closeActivity(activity);
                activity.finish();
            }
        }
    }
}
