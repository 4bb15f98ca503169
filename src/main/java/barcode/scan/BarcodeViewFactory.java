/*
 * Builds scan platform views, giving each one its own ViewfinderScanHandler and therefore its own
 * decode executor, analyzer and sound pool. All views share the channel. The view id and creation
 * args are not used.
 */
package barcode.scan;

import android.content.Context;

import app.camera.plugin.CameraPlatformView;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class BarcodeViewFactory extends PlatformViewFactory {

    public final MethodChannel channel;

    public BarcodeViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        this.channel = channel;
    }

    @Override
    public PlatformView create(Context context, int i, Object o) {
        ViewfinderScanHandler handler = new ViewfinderScanHandler(channel);
        CameraPlatformView view = new CameraPlatformView(context, channel, handler);
        return view;
    }
}
