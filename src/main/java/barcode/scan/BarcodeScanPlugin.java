/*
 * Registers the "mmc_media_plugin/scan" platform view factory on a method channel and keeps the
 * engine binding and current Activity in static fields. ViewfinderScanHandler reads that binding
 * for the application context, so the engine must attach before any scan view is built.
 */
package barcode.scan;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

/**
 * «扫一扫»插件
 */
public class BarcodeScanPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Static fields are shared by every plugin instance, so the most recent attach overwrites
     * earlier values.
     */
    public static class ActivityHolder {
        public static FlutterPluginBinding binding;
        public static Activity activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Set before the factory is registered, so handlers built by created views can already
        // read it.
        ActivityHolder.binding = flutterPluginBinding;
        // 注册view factory
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mmc_media_plugin");
        // The same channel instance goes to every scan view this factory creates.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("mmc_media_plugin/scan",
                new BarcodeViewFactory(channel));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Refreshed on reattach after a configuration change and cleared on detach.
        ActivityHolder.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // Cleared on both detach paths, so code reading the Activity must expect null.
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
}
