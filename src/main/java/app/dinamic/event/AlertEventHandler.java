/*
 * Builds and shows an alert dialog from the first map in an event's List argument. Its title,
 * message, optional positive and negative buttons and each button's URL come from that map, and a
 * button click opens its URL through the navigation service.
 */
package app.dinamic.event;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;
import java.util.Map;

import app.service2.Services;
import d.c.f.e0.w.d.dialog.LstAlertDialog;

@Deprecated
public class AlertEventHandler extends AbsDinamicEventHandler{
    @Override
    public void handleEvent(final View view, String arg0, Object arg1, Object arg2, Object arg3) {
        // Anything other than a non-empty List is ignored. The first element is cast to Map, so a
        // non-Map element throws ClassCastException.
        if(arg1 != null && arg1 instanceof List){
            List list = (List) arg1;
            if(list.isEmpty())
                return ;
            Map config = (Map) list.get(0);
            String message   = (String) config.get("message");
            String title     = (String) config.get("title");
            // Labels and URLs are read under the keys "postive", "negative", "postive-url" and
            // "negative-url", spelled exactly as here, so the config must use the same keys.
            String confirm   = (String) config.get("postive");
            String cancel    = (String) config.get("negative");
            final String confirmUrl = (String) config.get("postive-url");
            final String cancelUrl  = (String) config.get("negative-url");

            LstAlertDialog.Builder builder = new LstAlertDialog.Builder(view.getContext());
            builder.setCancelable(true);
            builder.setStyle(LstAlertDialog.STYLE_RED);
            builder.setMessage(message, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            builder.setCanceledOnTouchOutside(true);
            builder.setDismissOnClick(true);
            builder.setTitle(title);
            // A button is added only when its label is present. Its URL is optional, and when it
            // is null the click opens nothing.
            if(confirm != null)
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is parsed only at click time, and the view's context is used to
                        // open it.
                        if(confirmUrl != null)
                            Services.getNavigationService().open(view.getContext(), Uri.parse(confirmUrl));
                    }
                });
            if (cancel != null)
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelUrl != null)
                            Services.getNavigationService().open(view.getContext(), Uri.parse(cancelUrl));
                    }
                });
            // The dialog is created and shown at once, and no reference to it is kept.
            builder.create().show();
        }
    }
}
