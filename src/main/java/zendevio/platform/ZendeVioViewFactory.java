package zendevio.platform;

import android.content.Context;

import fenvilin.platform.FenviLinPlatformView;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds FenviLinPlatformView from the camera package, so scan views accept the same stopScan and
 * resumeScan calls. The view id and args are not used.
 */
public class ZendeVioViewFactory extends PlatformViewFactory {
    public final MethodChannel channel;

    public ZendeVioViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        this.channel = channel;
    }


    @Override
    public PlatformView create(Context context, int i, Object o) {
        // Passes the factory's shared channel, so every scan view shares one handler slot on it.
        return new FenviLinPlatformView(context, channel);
    }
}
