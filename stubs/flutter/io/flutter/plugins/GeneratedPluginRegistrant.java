// Stand-in for the registrant that the Flutter tool generates into an app: adds the app's Flutter
// plugins to an engine. Plugins are named by class so that one not in the build is skipped.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {
    static final String[] PLUGINS = {
            "app.flutter.channel.FlutterServicePlugin",
            "com.alibaba.wireless.lst.flutter.lst_flutter_plugin.LstFlutterPlugin",
            "app.scan.flutter.FlutterScanPlugin",
            "barcode.scan.BarcodeScanPlugin",
            "app.camera.plugin.CameraPlugin2",
            "zendevio.platform.ZendeVioPlugin",
            "fenvilin.platform.FenviLinPlugin",
    };

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine engine) {
        for (String name : PLUGINS) {
            try {
                engine.getPlugins().add((FlutterPlugin) Class.forName(name).newInstance());
            } catch (Exception e) {
                // not in the build
            }
        }
    }
}
