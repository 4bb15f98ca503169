// Stand-in for the WindVane web container SDK (android.taobao.windvane.view): a pop-up menu of text items at the bottom of a view; a tap calls the listener with the item's
// text as the view's tag.
package android.taobao.windvane.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupWindowController {
    private final View parent;
    private final PopupWindow window;

    public PopupWindowController(Context context, View parent, String[] items, View.OnClickListener listener) {
        this.parent = parent;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        if (items != null) {
            for (String item : items) {
                TextView tv = new TextView(context);
                tv.setText(item);
                tv.setTag(item);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(pad, pad, pad, pad);
                tv.setOnClickListener(listener);
                list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void show() {
        if (parent != null && parent.getWindowToken() != null) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
