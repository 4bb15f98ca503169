/*
 * The attribute setters normalize the picker limits as they arrive. onRenderView shows the picker
 * with currentNum and installs a listener, and each change then runs through bounding and rounding
 * before events are posted and the picker is redrawn. In that listener, minNum is the increment
 * and rounding unit and maxNum is the upper bound, rounded down to a multiple of minNum. step is
 * the lower bound and is also passed as the third argument to show.
 */
package app.norsavan;

import android.content.Context;
import android.view.View;

import com.alibaba.lst.components.common.NewSkuNumPicker;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * PelriTo node around NewSkuNumPicker. It turns picker changes into a SkuNumChangedEvent carrying
 * the adjusted count, plus a separate per-click event.
 */
public class SkuNumPickerNode extends DXWidgetNode {
    public int currentNum;
    public int minNum = 1;
    public int maxNum = 1;
    public int step = 0;
    public Object data;

    /**
     * Static readers the anonymous listener calls, so it reads the node's fields at event time
     * rather than at render time.
     */
    public static int getMaxNum(SkuNumPickerNode node) {
        return node.maxNum;
    }

    public static int getMinNum(SkuNumPickerNode node) {
        return node.minNum;
    }

    public static int getStep(SkuNumPickerNode node) {
        return node.step;
    }

    @Override
    public DXWidgetNode build(Object obj) {
        return new SkuNumPickerNode();
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        // The maxNum key defaults to 1 and the step key to 0; onSetIntAttribute turns a step of 0
        // into 1.
        if (key == 4685059058088862807L ) {
            return 1;
        } else if (key == 4694181174831931477L) {
            return 0;
        } else {
            return super.getDefaultValueForIntAttr(key);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * Copies all five fields, sharing data by reference. A null or other node type returns before
     * super.onClone runs.
     */
    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isNew) {
        if (oldWidgetNode == null || !((oldWidgetNode instanceof SkuNumPickerNode))) {
            return;
        }
        super.onClone(oldWidgetNode, isNew);
        SkuNumPickerNode oldInput = (SkuNumPickerNode) oldWidgetNode;
        this.data = oldInput.data;
        this.maxNum = oldInput.maxNum;
        this.step = oldInput.step;
        this.minNum = oldInput.minNum;
        this.currentNum = oldInput.currentNum;
    }

    @Override
    public View onCreateView(Context context) {
        NewSkuNumPicker view = new NewSkuNumPicker(context);
        return view;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        // A null view returns before any listener is set; the cast below assumes the view came
        // from onCreateView.
        if (view == null) {
            return;
        }
        final NewSkuNumPicker _view = (NewSkuNumPicker) view;
        _view.setOnNumChanged(new NewSkuNumPicker.OnNumChangedListener() {
            @Override
            public void onNumChanged(int num, int clickCount) {
                SkuNumChangedEvent event = new SkuNumChangedEvent(5288679823228297259L);

                // Rounds the upper bound down to a multiple of minNum: maxNum 100 and minNum 6
                // give 100 - 4 = 96.
                int maxNum = getMaxNum(SkuNumPickerNode.this) - (getMaxNum(SkuNumPickerNode.this) %
                        getMinNum(SkuNumPickerNode.this));

                event.baseNum = num;
                event.num = num;

                // For clickCount below 2, such as 1 or -1, the count moves by one minNum per
                // click. A clickCount of 2 leaves num as given before bounding.
                if (clickCount < 2) {
                    event.num += getMinNum(SkuNumPickerNode.this) * clickCount;
                }

                //最大限制
                if (event.num > maxNum) {
                    event.num = maxNum;
                } else if (event.num < getStep(SkuNumPickerNode.this)) {
                    //最小限制
                    event.num = getStep(SkuNumPickerNode.this);
                }

                // When minNum is above 1, a count off the grid rounds up to the next multiple. It
                // steps back one multiple if that passes the bound and the result stays positive.
                // Example: num 10, click 1, minNum 6, maxNum 100 gives 10 + 6 = 16; 16 % 6 = 4, so
                // 16 + 6 - 4 = 18.
                if (getMinNum(SkuNumPickerNode.this) > 1) {
                    int d = event.num % getMinNum(SkuNumPickerNode.this);
                    if (d != 0) {
                        event.num = event.num + getMinNum(SkuNumPickerNode.this) - d;
                        if (event.num > maxNum && (event.num - getMinNum(SkuNumPickerNode.this)) > 0) {
                            event.num = event.num - getMinNum(SkuNumPickerNode.this);
                        }
                    }
                }

                // The raw clickCount is reported as changeType.
                event.changeType = clickCount;

                getStep(SkuNumPickerNode.this);

                // The adjusted event is posted first. Then at most one per-click event follows,
                // for clickCount 1, -1 or 2, and none for other values.
                postEvent(event);

                SkuNumEvent skuNumEvent = null;
                if (clickCount == 1) {
                    skuNumEvent = new SkuNumEvent(9859232857319495L);
                } else if (clickCount == -1) {
                    skuNumEvent = new SkuNumEvent(5176475171480513520L);
                } else if (clickCount == 2) {
                    skuNumEvent = new SkuNumEvent(-4172542290325961950L);
                }

                if (skuNumEvent != null) {
                    postEvent(skuNumEvent);
                }

                // Only a clickCount below 2 redraws the picker with the adjusted count; 2 posts
                // events without redrawing.
                if (clickCount < 2) {
                    _view.show(event.num,  maxNum, getStep(SkuNumPickerNode.this), false);
                }
            }
        });
        // The initial display uses currentNum and the stored maxNum, which the listener's rounding
        // leaves unchanged.
        _view.show(currentNum,  maxNum, step, false);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == 4685059058088862807L) {
            this.maxNum = value;
            // -1 means no upper limit and is stored as Integer.MAX_VALUE.
            if (this.maxNum == -1) {
                this.maxNum = Integer.MAX_VALUE;
            }
        } else if (key == 4694181174831931477L) {
            this.step = value;
            if (this.step == 0) {
                this.step = 1;
            }
        } else if (key == 4707923134416872308L) {
            this.minNum = value;
            // Keeps minNum off zero through this setter. The listener uses it as a % divisor,
            // which throws on zero.
            if (this.minNum == 0) {
                this.minNum = 1;
            }
        } else if (key == 5885795224709947015L) {
            this.currentNum = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onSetObjAttribute(long key, Object value) {
        // Stored only; in this node, nothing but onClone reads data.
        if (key == 33556442494L) {
            this.data = value;
        } else {
            super.onSetObjAttribute(key, value);
        }
    }

    /**
     * Carries no fields; only its event id tells the click kinds apart.
     */
    public static class SkuNumEvent extends DXEvent {

        public SkuNumEvent(long extraDataId) {
            super(extraDataId);
        }

    }

    /**
     * Gives the engine a way to create nodes, returning the same fresh instance as build.
     */
    public static class SkuNumPickerNodeBuilder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object obj) {
            return new SkuNumPickerNode();
        }
    }
}
