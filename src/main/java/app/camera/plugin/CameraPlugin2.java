/*
 * Registers the camera platform view factory on one shared method channel when attached to the
 * engine, and first empties the photo directory that CameraPlatformView writes to. The activity
 * callbacks keep the current activity and its binding in static fields. Camera views read these
 * fields to register permission-result listeners.
 */
package app.camera.plugin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public class CameraPlugin2 implements FlutterPlugin,ActivityAware {

  /**
   * Shared static state, set on attach and reattach and nulled on detach; a camera view's
   * constructor uses activityBinding, so an activity must be attached before a view is created.
   */
  public static class ActivityHolder {
    public static Activity activity;
    public static ActivityPluginBinding activityBinding;
  }

  /**
   * 清理相机拍照写入的临时文件：
   * files/camera_platform_view/
   */
  public static void clearCameraCache(Context ctx) {
    // Resolves to files/camera_platform_view, the directory takePhoto writes into. Only its direct
    // children are deleted; the directory itself stays, and delete failures are ignored.
    File tempPath = ctx.getFileStreamPath("camera_platform_view");
    if (!tempPath.exists()) {
      return;
    }
    File[] files = tempPath.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      boolean res = file.delete();
      if (!res) {
        String message = "tempPath: delete failed: " + file.getPath();
      }
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    clearCameraCache(flutterPluginBinding.getApplicationContext());
    // One channel serves every camera view, and each new view takes over its handler in the
    // CameraPlatformView constructor.
    MethodChannel methodChannel = new MethodChannel(
        flutterPluginBinding.getBinaryMessenger(), "mmc_media_plugin");
    flutterPluginBinding
        .getPlatformViewRegistry()
        .registerViewFactory(
            "mmc_media_plugin/camera", new CameraViewFactory(methodChannel));
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    ActivityHolder.activity = binding.getActivity();
    ActivityHolder.activityBinding = binding;
  }

  @Override
  public void onDetachedFromActivity() {
    ActivityHolder.activity = null;
    ActivityHolder.activityBinding = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    ActivityHolder.activity = binding.getActivity();
    ActivityHolder.activityBinding = binding;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    ActivityHolder.activity = null;
    ActivityHolder.activityBinding = null;
  }
}
