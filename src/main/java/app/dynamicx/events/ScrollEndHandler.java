/*
 * Handles DinamicX scroll events. It sets the change and move animation durations of the scrolling
 * RecyclerView to zero. When the first argument is "end", it records the scroll offset in the root
 * view's "data" JSON object. The offset is taken along the scroller's orientation, scaled to a
 * 375-wide screen and stored as a string under "offset".
 */
package app.dynamicx.events;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import app.ui.helper.DensityUtil2;

public class ScrollEndHandler extends DXAbsEventHandler {
    /**
     * 事件被触发时自动调用
     */
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context){
        if(event instanceof DXScrollEvent) {
            DXScrollEvent scrollEvent = (DXScrollEvent) event;
            //关闭动画，消除瑕疵
            RecyclerView recyclerView = scrollEvent.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
                recyclerView.getItemAnimator().setMoveDuration(0);
            }

            if (args != null && args.length > 0) {
                // String.valueOf turns a null argument into "null", so only an actual "end"
                // proceeds.
                if("end".equals(String.valueOf(args[0]))) {
                    int offset = 0;
                    DXWidgetNode widgetNode = context.getWidgetNode();
                    // If the node is not a DXScrollerLayout, or its orientation is neither 0 nor
                    // 1, offset stays 0 and "0" is stored.
                    if(widgetNode instanceof DXScrollerLayout) {
                        DXScrollerLayout scrollerLayout = (DXScrollerLayout)widgetNode;
                        int direction = scrollerLayout.getOrientation();

                        //0：水平方向
                        if (direction == 0) {
                            offset = scrollEvent.getOffsetX();
                        }

                        //1：垂直方向
                        if (direction == 1) {
                            offset = scrollEvent.getOffsetY();
                        }
                    }

                    // The offset is written into this data object in place, and nothing is stored
                    // when "data" is missing. A 540 px offset on a 1080 px wide screen gives
                    // round(540 * 375 / 1080) = round(187.5) = 188, stored as "188".
                    JSONObject nativeData = context.getRootView().getData().getJSONObject("data");
                    if (nativeData == null) {
                        return;
                    }

                    //按375宽度基准换算偏移量
                    nativeData.put("offset", String.valueOf(Math.round(offset * 375.0f / DensityUtil2.getScreenWidth(context.getRootView().getContext()))));

                }
            }
        }

    }
}
