// Stand-in for Flutter's io.flutter.embedding.android.FlutterView: the view a Flutter page draws
// in; nothing is drawn without the engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }

    /** The older nested form of the render mode, still named by some callers. */
    public enum RenderMode {
        surface, texture, image
    }
}
