package app.search.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.search.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The scan-to-buy tip shown under the search bar's scan icon: once per guide key (remembered in
 * preferences), closed after a few seconds or when the page hides it.
 */
public class ScanTipsPopup {

    public static final String PREFS = "lst_search_scan_tips";
    public static final long SHOW_SECONDS = 3;

    public PopupWindow popupWindow;

    public static boolean isShown(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void show(CompositeSubscription subscriptions, Context context, View anchor, String key) {
        if (context == null || anchor == null || key == null || anchor.getWindowToken() == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();

        TextView tip = new TextView(context);
        tip.setText(R.string.p3_search_scan_tips);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad / 2, pad, pad / 2);
        tip.setGravity(Gravity.CENTER);
        dismiss();
        popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);

        if (subscriptions != null) {
            subscriptions.add(Observable.timer(SHOW_SECONDS, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            dismiss();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dismiss();
                        }
                    }));
        }
    }

    public void showIfNeeded(CompositeSubscription subscriptions, Context context, View anchor, String key) {
        show(subscriptions, context, anchor, key);
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
