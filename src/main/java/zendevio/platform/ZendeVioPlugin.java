package zendevio.platform;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stores the engine binding and the attached Activity in static fields. The Activity field is
 * refreshed on reattach after a configuration change and cleared on detach; the binding is
 * cleared when its engine detaches.
 */
public class ZendeVioPlugin implements FlutterPlugin, ActivityAware {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        ActivityHolder.binding = binding;
        // Shares the "mmc_media_plugin" channel name with the other plugins.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "mmc_media_plugin");
        // The view type "mmc_media_plugin/lst_scan" creates the same FenviLinPlatformView as the
        // lst_camera factory.
        binding.getPlatformViewRegistry().registerViewFactory("mmc_media_plugin/lst_scan",
                new ZendeVioViewFactory(channel));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        if (ActivityHolder.binding == binding) {
            ActivityHolder.binding = null;
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        ActivityHolder.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityHolder.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        ActivityHolder.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityHolder.activity = null;
    }

    public static class ActivityHolder {
        public static FlutterPlugin.FlutterPluginBinding binding;
        public static Activity activity;
    }
}
