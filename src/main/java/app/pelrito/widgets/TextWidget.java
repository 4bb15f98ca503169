package app.pelrito.widgets;

import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * A text node of the pelrito templates, shown through the text node's view.
 */
public class TextWidget extends DXTextViewWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new TextWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new TextWidget();
    }
}
