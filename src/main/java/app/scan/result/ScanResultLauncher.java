/*
 * Opens the scan result parsing screen with the scanned code value and a flag saying whether the
 * scan came from outside; launch sets that flag to false.
 */
package app.scan.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;

public class ScanResultLauncher {

    public static void launch(Context ctx, String codeValue) {
        launchWithSource(ctx, codeValue, false);
    }

    public static void launchWithSource(Context ctx, String codeValue, boolean fromOutside) {
        Intent intent = new Intent();
        intent.putExtra("codeValue", codeValue);
        intent.putExtra("fromOutside", fromOutside);
        intent.setClass(ctx, CaptureCodeResultParseActivity.class);
        // Starting an activity from a non-Activity context requires a new task, otherwise
        // startActivity throws.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
