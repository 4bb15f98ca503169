/*
 * Answers the page's "alipayInstalled" command with a boolean saying whether an app that handles
 * the payment URI scheme is installed. It checks the release package first and then the test
 * package. Any other command yields null.
 */
package app.bridge.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

import jsbridge.plugin.BaseJsPlugin;

public class AlipayInstalledHandler extends BaseJsPlugin {

    /**
     * Asks the package manager for an activity that matches the scheme URI and is limited to the
     * release package; a non-null match means true. Otherwise the same intent is reused with the
     * test package.
     */
    public final boolean isAlipayInstalled(Context context) {
        Intent i = new Intent();
        i.setData(Uri.parse("alipays://null"));

        i.setPackage("com.eg.android.AlipayGphone");

        PackageManager manager = context.getPackageManager();

        if (i.resolveActivity(manager) != null) {
            return true;
        }

        // Fall back to the test build of the app
        i.setPackage("com.eg.android.AlipayGphone.test");

        return i.resolveActivity(manager) != null;
    }

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {
        switch (command) {
            case "alipayInstalled":
                boolean result = isAlipayInstalled(getContext());
                return new JsBridgeResult().setData(result).setSuccess(true);
            default:
                return null;
        }
    }
}
