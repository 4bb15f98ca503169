package app.pelrito.widgets;

import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The timer node of the pelrito templates: a text node that shows the time text it is bound to.
 */
public class TimerWidget extends DXTextViewWidgetNode {

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new TimerWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new TimerWidget();
    }
}
