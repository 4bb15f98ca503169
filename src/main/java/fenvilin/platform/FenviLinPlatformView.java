/*
 * Wraps a FenviLinView as a Flutter platform view and handles "stopScan" and "resumeScan" calls
 * from the channel. Each call becomes a local broadcast with the "lst.scan.enable.action" action
 * and a boolean "enable" extra, and the call is answered with true. Any other method is answered
 * as not implemented.
 */
package fenvilin.platform;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.flutter.plugin.media.fenviLin.FenviLinView;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class FenviLinPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    public final MethodChannel channel;
    public final Context context;
    private FenviLinView view;

    public FenviLinPlatformView(@NonNull Context context, MethodChannel channel) {
        this.channel = channel;
        this.context = context;
        // The channel is shared by every view from the factory, and setting a handler replaces the
        // previous one, so the most recently created view handles the calls.
        channel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {

        // The FenviLinView is built on the first call and the same one is returned afterwards.
        if (view == null) {
            view = new FenviLinView(context, channel);
        }
        return view;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onMethodCall(MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if ("stopScan".equals(methodCall.method)) {
            Intent intent = new Intent("lst.scan.enable.action");
            intent.putExtra("enable", false);
            // A local broadcast stays inside this app; receivers registered for the action pick up
            // the flag.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result.success(true);
        } else if ("resumeScan".equals(methodCall.method)) {
            Intent intent = new Intent("lst.scan.enable.action");
            intent.putExtra("enable", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result.success(true);
        } else {
            // Lets the Dart side tell an unknown method apart from a failure.
            result.notImplemented();
        }
    }
}
