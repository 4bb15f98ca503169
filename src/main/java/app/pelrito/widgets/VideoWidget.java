package app.pelrito.widgets;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The video node of the pelrito templates: a plain node holding the place of the player.
 */
public class VideoWidget extends DXWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new VideoWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new VideoWidget();
    }
}
