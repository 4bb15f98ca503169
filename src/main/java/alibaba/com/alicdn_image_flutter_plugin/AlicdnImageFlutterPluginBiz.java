/*
 * Defines the hook a business plugs into the image provider: for a request tagged with its
 * business key, transformUrl rewrites the URL first, then handle either returns a handled request
 * or leaves loading to the default path.
 */
package alibaba.com.alicdn_image_flutter_plugin;

import android.support.annotation.NonNull;

import io.flutter.plugin.external_adapter_image.ExternalAdapterImageProvider;

import java.util.Map;

public class AlicdnImageFlutterPluginBiz {

    public static class HandlerRequest {
        boolean handled;
        ExternalAdapterImageProvider.Request request;
    }

    public interface RequestInterceptor {

        HandlerRequest handle(
                @NonNull String url,
                int width,
                int height,
                Map<String, String> options,
                Map<String, String> extras,
                @NonNull ExternalAdapterImageProvider.Response response
        );

        String transformUrl(@NonNull String url, int width, int height, Map<String, String> options, Map<String, String> extras);
    }

}
