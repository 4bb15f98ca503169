// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.utils.ProtocolHelper): shows a protocol line in a TextView,
// each item's title in the text coloured and opening its URL in the sign-in web page.
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.register.ProtocolModel;

import java.util.Map;

public class ProtocolHelper {
    public static void generateProtocol(ProtocolModel model, final Activity activity, TextView textView,
                                        final String pageName, boolean fromReg) {
        if (model == null || textView == null || model.protocolTitle == null) {
            return;
        }
        SpannableString text = new SpannableString(model.protocolTitle);
        if (model.protocolItems != null) {
            for (final Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                int start = item.getKey() == null ? -1 : model.protocolTitle.indexOf(item.getKey());
                if (start < 0) {
                    continue;
                }
                int end = start + item.getKey().length();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserTrackAdapter.sendControlUT(pageName, "Protocol");
                        NavigatorManager.getInstance().navToWebViewPage(activity, item.getValue(), null, null);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (model.protocolItemColor != 0) {
                    text.setSpan(new ForegroundColorSpan(textView.getResources().getColor(model.protocolItemColor)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
