/*
 * Shows a red-styled confirmation dialog built from the first event argument and holds back the
 * request until the user confirms. The positive button's ConfirmClickListener carries the data
 * source, params, success URL, success message, refresh id and native view, and starts the load
 * when tapped. Cancelling, tapping outside, pressing back or tapping the negative button closes
 * the dialog without any request.
 */
package com.alibaba.wireless.lst.turbox.ext.action3;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import d.c.f.e0.w.d.dialog.LstAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DXEventHandlerConfirmRequest extends DXAbsEventHandler {

    public static final long DX_EVENT_CONFIRM_REQUEST = -2064629372420284315L;
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }
        List<Object> objects = Arrays.asList(args);
        if (objects.isEmpty()) {
            return;
        }
        Object one = objects.get(0);
        Map map = (Map) one;
        String message = (String) map.get("message");
        String title = (String) map.get("title");
        // The positive label is read from the key "postive" as spelled; without it the dialog has
        // no positive button, and no request can be started from it.
        String positive = (String) map.get("postive");
        String negative = (String) map.get("negative");
        DataSource dataSource = DataSource.create((Map<String, Object>)map.get("dataSource"));
        String successUrl = (String) map.get("success-url");
        String successMessage = (String) map.get("success-message");
        Object refreshItemId = map.get("refresh-item-id");
        Map params = (Map) map.get("params");
        // The dialog is built from the native view's context, and the same view is kept for the
        // success handling.
        final View view = context.getNativeView();
        LstAlertDialog.Builder builder = new LstAlertDialog.Builder(view.getContext());
        builder.setCancelable(true);
        builder.setStyle(LstAlertDialog.STYLE_RED);
        builder.setMessage(message, Gravity.CENTER);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelOnBackPressed(true);
        builder.setTitle(title);
        if (positive != null) {
            builder.setPositiveButton(positive, new ConfirmClickListener(this, params, dataSource, successUrl, view, refreshItemId, successMessage));
        }
        // The negative button only dismisses the dialog.
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.build().show();
    }
}
