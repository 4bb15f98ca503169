/*
 * Builds one CameraPlatformView per platform view request, all sharing the plugin's method
 * channel.
 */
package app.camera.plugin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * 创建相机 platform view 的工厂
 */
public class CameraViewFactory extends PlatformViewFactory {

  public final MethodChannel channel;

  public CameraViewFactory(MethodChannel channel) {
    super(StandardMessageCodec.INSTANCE);
    this.channel = channel;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public PlatformView create(@NonNull Context context, int id, @Nullable Object args) {
    // The creation args and view id are not used, and every view gets the default delegate.
    CameraPlatformView view = new CameraPlatformView(context, channel);
    return view;
  }
}
