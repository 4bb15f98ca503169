package app.pelrito.widgets;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The round-corner node of the pelrito templates: a layout node that lays its children out in its frame.
 */
public class RoundWidget extends DXLayout {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new RoundWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new RoundWidget();
    }
}
