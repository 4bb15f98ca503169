/*
 * Shows a confirmation dialog built from the first element of a Dinamic event's list argument: a
 * map with message, title, button labels and what to do on confirm. The positive button gets a
 * ConfirmClickListener, which loads the "dataSource" config with "params" and then, through
 * ConfirmResultSubscriber, navigates, refreshes and shows a toast. The negative button only
 * dismisses. A button whose label is missing is left out, so a map with neither label gives a
 * dialog closed only by its close button or by cancelling.
 */
package app.dinamic.event;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;
import java.util.Map;

import d.c.f.e0.w.d.dialog.LstAlertDialog;

public class ConfirmDialogHandler extends AbsDinamicEventHandler {
    public ConfirmDialogHandler() {
        super();
    }

    @Override
    public void handleEvent(View view, String nativeName, Object nativeObject, Object event, Object extraInfo) {
        if(nativeObject == null) {
            return;
        }
        if (nativeObject instanceof List) {
            List args = (List) nativeObject;
            if (args.isEmpty()) {
                return;
            }
            // Only the first list element is read; any later elements are ignored.
            Map map = (Map) args.get(0);

            String message = (String) map.get("message");
            String title = (String) map.get("title");
            // The positive label is read from the key "postive", exactly as written here.
            String positive = (String) map.get("postive");
            String negative = (String) map.get("negative");


            // The data source is built when the dialog opens but is loaded only when the positive
            // button is clicked.
            DataSource successDataSourceConfig = DataSource.create((Map) map.get("dataSource"));
            String successUrl = (String) map.get("success-url");
            String successMessage = (String) map.get("success-message");
            Object refreshItemId = map.get("refresh-item-id");
            Map params = (Map) map.get("params");

            LstAlertDialog.Builder builder = new LstAlertDialog.Builder(view.getContext());
            builder.setCancelable(true);
            builder.setStyle(LstAlertDialog.STYLE_RED);
            builder.setMessage(message, Gravity.CENTER);
            builder.setShowCloseButton(true);
            builder.setAutoDismiss(true);
            builder.setTitle(title);

            if (positive != null) {
                // Everything the confirm step needs later is captured in the listener now,
                // including the view whose Context is used after loading.
                builder.setPositiveButton(positive,  new ConfirmClickListener(this, params, successDataSourceConfig, successUrl, view, refreshItemId, successMessage));
            }

            if (negative != null) {
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            builder.create().show();
        }
    }


}
