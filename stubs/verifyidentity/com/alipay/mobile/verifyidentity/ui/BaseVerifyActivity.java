package com.alipay.mobile.verifyidentity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.module.MicroModule;

/**
 * Stand-in for the verify-identity SDK's BaseVerifyActivity: a page of a verification module. It
 * finds its module by the "moduleUUID" extra, closes with the module, and shows toasts, alerts and a
 * progress dialog on the main thread whichever thread asks.
 */
public class BaseVerifyActivity extends Activity {

    public static final String EXTRA_MODULE_ID = "moduleUUID";

    public MicroModule mModule;
    public MicroModuleContext mMicroModuleContext;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMicroModuleContext = MicroModuleContext.getInstance();
        if (getIntent() != null) {
            mModule = mMicroModuleContext.findModuleById(getIntent().getStringExtra(EXTRA_MODULE_ID));
        }
        if (mModule != null) {
            mModule.addActivity(this);
        }
        mMicroModuleContext.setTopActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMicroModuleContext.setTopActivity(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (mModule != null) {
            mModule.removeActivity(this);
        }
        mMicroModuleContext.removeTopActivity(this);
        super.onDestroy();
    }

    public void toast(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseVerifyActivity.this, text, duration).show();
            }
        });
    }

    public void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
                      final String negative, final DialogInterface.OnClickListener negativeListener, final Boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseVerifyActivity.this).setTitle(title).setMessage(msg);
                builder.setCancelable(cancelable != null && cancelable);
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

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseVerifyActivity.this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
