/*
 * Registers the "mmc_media_plugin/lst_camera" platform view factory and keeps the current Activity
 * and its binding in static fields. On each engine attach, it first deletes the files left in the
 * camera temp folder.
 */
package fenvilin.platform;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public class FenviLinPlugin implements FlutterPlugin, ActivityAware {

    /**
     * Deletes only the files directly inside the app's "camera_platform_view" files folder,
     * without recursing. Files that fail to delete are left in place.
     */
    public static void clearCameraCache(Context context) {

        // 清理相机拍摄的临时文件
        File tempDir = context.getFileStreamPath("camera_platform_view");
        if (!tempDir.exists()) {
            return;
        }
        File[] files = tempDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                String message = "tempPath: delete failed: " + file.getPath();
            }
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The cleanup runs before the factory is registered, so no view from this engine can be
        // writing there yet.
        clearCameraCache(flutterPluginBinding.getApplicationContext());
        // 注册view factory
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mmc_media_plugin");
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("mmc_media_plugin/lst_camera",
                new FenviLinViewFactory(channel));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    /**
     * Static fields shared by every instance; both are set together and cleared together on either
     * detach path.
     */
    public static class ActivityHolder {
        public static Activity activity;
        public static ActivityPluginBinding binding;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        ActivityHolder.activity = binding.getActivity();
        ActivityHolder.binding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityHolder.activity = null;
        ActivityHolder.binding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        ActivityHolder.activity = binding.getActivity();
        ActivityHolder.binding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityHolder.activity = null;
        ActivityHolder.binding = null;
    }
}
