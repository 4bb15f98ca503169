/*
 * Handles an inventory deep link by reading inventoryId from a URI whose host is inventoryHandler.
 * If the user is logged in, it asks an InventoryStatPresenter, created with this handler as its
 * view, to look up the status. The presenter answers through showToast, showDialog, openUri or
 * showError, and each of these reports onFinish to the ResultCallback. If the user is not logged
 * in, a login callback is registered that repeats the flow with a fresh handler after login, and
 * the caller is finished at once. destroy drops the callback and cancels the query.
 */
package app.placeorder.freshfood.inventory;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.wireless.lst.page.placeorder.R;

import app.account.LoginCallback;
import app.account.UserManager;
import app.feedback.ToastUtils2;
import app.service2.Services;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.ui.dialog.CommonDialog;
import app.util3.ActivityTracker;
import app.util3.AppContext;

public class FreshFoodHandler implements FreshFoodView {

    /**
     * Holds the handler created after a successful login; it is destroyed and cleared when that
     * handler reports onFinish.
     */
    private FreshFoodHandler pendingHandler = null;
    private StatusQuery statusQuery;
    private ResultCallback callback;

    public FreshFoodHandler(ResultCallback callback) {
        this.callback = callback;
        // Passing this as the view routes every query outcome back into the display methods below.
        statusQuery = new InventoryStatPresenter(this);
    }


    @Override
    public void handleUri(final Uri uri) {
        String inventoryId = extractInventoryId(uri);
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // A missing user service, no inventory id, or an already destroyed handler ends the run
        // straight away with onFinish and no onSuccess.
        if (userManager == null || TextUtils.isEmpty(inventoryId) || statusQuery == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        if (userManager.isLogin()) {
            // Returns at once; the result arrives later through one of the view methods.
            statusQuery.queryStatus(inventoryId);
        } else {
            //未登录：登录成功后用新的 handler 重新处理
            userManager.addLoginCallback(new LoginCallback() {
                @Override
                public void success() {
                    // The new handler's onSuccess does nothing, and its onFinish destroys it and
                    // drops the reference, so it lives only for one lookup.
                    pendingHandler = new FreshFoodHandler(new ResultCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFinish() {
                            if (pendingHandler != null) {
                                pendingHandler.destroy();
                                pendingHandler = null;
                            }
                        }
                    });
                    pendingHandler.handleUri(uri);

                    // The listener removes itself after success, failure or cancel, so it acts on
                    // at most one login outcome.
                    userManager.removeLoginCallback(this);
                }

                @Override
                public void onFail() {
                    userManager.removeLoginCallback(this);
                }

                @Override
                public void cancel() {
                    userManager.removeLoginCallback(this);
                }
            });
            // The login callback is registered before this user-info refresh is requested.
            userManager.refreshUserInfo(AppContext.getApplication());
            if (callback != null) {
                // In this branch the caller gets onSuccess and onFinish right away, even though
                // the actual lookup, if any, runs later on the pending handler.
                callback.onSuccess();
                callback.onFinish();
            }
        }
    }

    private String extractInventoryId(Uri uri) {
        // For example, a URI with host inventoryHandler and query inventoryId=42 gives "42". Any
        // other host, or a null URI, gives null, which handleUri treats as nothing to do.
        if (uri != null && "inventoryHandler".equals(uri.getHost())) {
            return uri.getQueryParameter("inventoryId");
        }
        return null;
    }

    @Override
    public void destroy() {
        // After this, later outcomes no longer reach the caller, and handleUri returns early
        // because statusQuery is null.
        callback = null;
        if (statusQuery != null) {
            statusQuery.destroy();
            statusQuery = null;
        }
    }

    @Override
    public void handle(String url) {
        // An empty or null URL finishes the run without parsing.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        handleUri(Uri.parse(url));
    }

    @Override
    public void showToast(String message) {
        ToastUtils2.showTextToast(AppContext.getApplication(), message, Toast.LENGTH_SHORT);
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void showDialog(String message, String confirmStr, DialogInterface.OnClickListener listener) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        boolean isAlive = activity != null && !activity.isFinishing();
        if (isAlive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlive = !activity.isDestroyed();
        }
        if (isAlive) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            // The dialog cannot be dismissed by back or outside touch, so the user must press one
            // of its buttons. Either press leads to the dismiss listener, which reports onFinish.
            builder.setCancelable(false);
            builder.setDismissOnOutside(false);
            builder.setTheme(CommonDialog.defaultGravity);
            builder.setTitle(R.string.dialog_title);
            builder.setContent(message);
            builder.setButton1(R.string.cancel, null);
            builder.setButton2(confirmStr, listener);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            builder.create().show();

        } else {
            // With no usable activity the run still finishes, and a tracking hit records the
            // activity value that was found.
            if (callback != null) {
                callback.onFinish();
            }
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("FreshFoodHandler");
            builder.setControlName("onQueryInventoryStatDialog");
            builder.putProperty("error", "activity is not good: " + activity);
            builder.send2();
        }
    }

    @Override
    public void openUri(Uri uri) {
        // Navigation uses the application context, and the run then counts as successful.
        Services.getNavigationService().navigate(AppContext.getApplication(), uri);
        if (callback != null) {
            callback.onSuccess();
            callback.onFinish();
        }
    }


    @Override
    public void showError(Throwable e) {
        // Every error shows the same network-error toast, whatever the Throwable is.
        ToastUtils2.showResourceToast(AppContext.getApplication(), R.string.common_network_error, Toast.LENGTH_SHORT);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
