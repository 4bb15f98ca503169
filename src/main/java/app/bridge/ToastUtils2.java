/*
 * Shows short toasts through one shared Toast, created once with the application context and then
 * reused with new text. Each showToast call cancels the previous delivery still waiting for the
 * main thread, so a burst of calls shows only the last message.
 */
package app.bridge;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.cache.ProxyRegistry;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ToastUtils2 {

    public static Toast currentToast;

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static Toast setCurrentToast(Toast toast) {
        currentToast = toast;
        return toast;
    }

    public static void showToast(@StringRes int resId) {
        showToast(ProxyRegistry.getCommonProxy().getApplicationContext().getString(resId));
    }

    public static Subscription pendingSubscription;

    public static void showToast(String text) {
        // Null or empty text is ignored and does not cancel a pending toast.
        if (TextUtils.isEmpty(text)) return;
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
        pendingSubscription = Observable.just(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String text) {
                        // Reusing one Toast replaces the visible text instead of queueing another
                        // toast behind it.
                        if (getCurrentToast() == null) {
                            setCurrentToast(Toast.makeText(ProxyRegistry.getCommonProxy().getApplicationContext(), text, Toast.LENGTH_SHORT));
                        }
                        else {
                            getCurrentToast().setText(text);
                        }
                        getCurrentToast().show();
                    }
                });
    }
}
