package app.pelrito.widgets;

import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * An image node of the pelrito templates, shown through the image node's view.
 */
public class ImageWidget extends DXImageWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new ImageWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new ImageWidget();
    }
}
