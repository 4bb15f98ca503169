/*
 * Builds a FenviLinPlatformView for each request, passing the shared channel. The view id and
 * creation args are not used.
 */
package fenvilin.platform;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class FenviLinViewFactory extends PlatformViewFactory {
    public final MethodChannel channel;

    public FenviLinViewFactory(MethodChannel channel) {
        super(StandardMessageCodec.INSTANCE);
        this.channel = channel;
    }

    @Override
    public PlatformView create(Context context, int i, Object o) {
        return new FenviLinPlatformView(context, channel);
    }
}
