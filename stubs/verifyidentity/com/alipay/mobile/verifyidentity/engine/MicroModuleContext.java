package com.alipay.mobile.verifyidentity.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobile.verifyidentity.module.MicroModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the verify-identity SDK's MicroModuleContext: holds the application context that
 * the SDK's modules (environment data among them) work with, the running modules, and the page on
 * top, on which it shows the modules' alerts.
 */
public class MicroModuleContext {

    private static final MicroModuleContext INSTANCE = new MicroModuleContext();

    private Context context;
    private final List<MicroModule> modules = new CopyOnWriteArrayList<>();
    private Activity topActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MicroModuleContext getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Creates and starts a module of a verification. */
    public void startModule(MicroModule module) {
        modules.add(module);
        module.start();
    }

    public MicroModule findModuleById(String uniqueId) {
        for (MicroModule module : modules) {
            if (module.getUniqueId().equals(uniqueId)) {
                return module;
            }
        }
        return null;
    }

    public void setTopActivity(Activity activity) {
        this.topActivity = activity;
    }

    public void removeTopActivity(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /** The module of this verify id and name ends with the result; its pages close. */
    public void notifyAndFinishModule(final String verifyId, final String token, final String moduleName, final ModuleExecuteResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MicroModule module : modules) {
                    if (TextUtils.equals(module.getVerifyId(), verifyId) && TextUtils.equals(module.getModuleName(), moduleName)) {
                        modules.remove(module);
                        module.finish(result);
                    }
                }
            }
        });
    }

    /** Shows an alert on the page on top (none shows while no page is open). */
    public void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
                      final String negative, final DialogInterface.OnClickListener negativeListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = topActivity;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false);
                if (positive != null) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (negative != null) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                builder.show();
            }
        });
    }
}
