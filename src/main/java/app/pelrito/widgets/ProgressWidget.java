/*
 * Wraps a SkuNumPicker as a DinamicX widget node. Integer attributes set a maximum, minimum, step
 * and starting value, and one object attribute stores opaque data. Each render shows the picker
 * with the stored values and hooks its change callback. On every change, the callback posts a
 * RangeEvent carrying the computed value in length, the change type in startIndex, and the current
 * maximum and minimum in column and row. onClone copies all five fields so that a cloned node
 * renders the same picker.
 */
package app.pelrito.widgets;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.common.ui.SkuNumPicker;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import dx.event.data.RangeEvent;

public class ProgressWidget extends DXWidgetNode{

    public Object data;
    /**
     * Maximum, minimum and initial value start at ap2px of 0.0, the same default
     * getDefaultValueForIntAttr returns for their ids. They read the application context from
     * DinamicXEngine when the node is constructed.
     */
    public int maxValue = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);
    public int minValue = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);
    /**
     * Step starts at 1, matching the default returned for its attribute id.
     */
    public int step = 1;
    public int initialValue = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);

    @Override
    public DXWidgetNode build(Object o) {
        return new ProgressWidget();
    }
    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        // Each id here is the one onSetIntAttribute stores into the same field: first maxValue,
        // then minValue, step and initialValue. Defaults and setters must be changed together.
        // Other ids fall back to the parent.
        if(attrId == 4685059058088862807L){
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);
        }else if(attrId == 4694181174831931477L){
         return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);
        }else if(attrId == 4707923134416872308L){
            return 1;
        }else if(attrId == 5885795224709947015L){
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0.0F);
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // A null node or a node of another type is ignored before the parent clone runs, so
        // nothing at all is copied, not even the base fields.
        if(dxWidgetNode == null || !(dxWidgetNode instanceof ProgressWidget)){
            return ;
        }
        super.onClone(dxWidgetNode,deepClone);
        ProgressWidget dxRangeViewWidget = (ProgressWidget)dxWidgetNode;
        // data is copied by reference, so the clone and its source share one object whatever
        // deepClone says.
        this.data = dxRangeViewWidget.data;
        this.maxValue = dxRangeViewWidget.maxValue;
        this.minValue = dxRangeViewWidget.minValue;
        this.step = dxRangeViewWidget.step;
        this.initialValue = dxRangeViewWidget.initialValue;
    }

    @Override
    public View onCreateView(Context context) {
        return new SkuNumPicker(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if(view != null){
            SkuNumPicker dxSkuNumPickerView = (SkuNumPicker)view;
            // A new listener replaces any earlier one on each render. It reads step, maximum and
            // minimum through the static getters when a change happens, so attributes set after
            // the render still affect the event.
            dxSkuNumPickerView.setOnNumChanged(new SkuNumPicker.OnNumChangedListener() {
                @Override
                public void onNumChanged(int num, int op) {
                    // Every change builds a new event object with the same fixed event id.
                    RangeEvent rangeEvent = new RangeEvent(5288679823228297259L);
                    // Worked example for change types below 2: num = 5, step = 2, op = 1 gives
                    // length 7; other types report num as is.
                    if( op < 2 ){
                        // change types below 2 move the value by step * type
                        rangeEvent.length = num + getStep(ProgressWidget.this) * (op);
                        if (rangeEvent.length <= getMaxValue(ProgressWidget.this) &&  rangeEvent.length >= getMinValue(ProgressWidget.this)) {
                        }else{
                        }
                    }else {
                        rangeEvent.length = num;
                        if ( rangeEvent.length <= getMaxValue(ProgressWidget.this) &&  rangeEvent.length >= getMinValue(ProgressWidget.this)) {

                            if(getStep(ProgressWidget.this) > 0){
                                int remainder = rangeEvent.length % getStep(ProgressWidget.this);
                            }
                        }
                    }
                    // The raw change type goes into startIndex, so a receiver can tell which
                    // branch computed length. column and row carry the bounds along with the
                    // value.
                    rangeEvent.startIndex = op;
                    rangeEvent.column = getMaxValue(ProgressWidget.this);
                    rangeEvent.row = getMinValue(ProgressWidget.this);
                    postEvent(rangeEvent);
                }
            });
            // The picker starts from the stored fields, passed in the order initial value,
            // maximum, minimum.
            dxSkuNumPickerView.show(initialValue,maxValue,minValue,false);
        }
    }

    @Override
    public void onSetIntAttribute(long attrId, int value) {
        // Ids other than the four handled here go to the parent, so its integer attributes still
        // apply.
        if(attrId == 4685059058088862807L){
            maxValue = value;
        }else if(attrId == 4694181174831931477L){
            minValue = value;
        }else if(attrId == 4707923134416872308L){
            step = value;
        }else if(attrId == 5885795224709947015L){
            initialValue = value;
        }else {
            super.onSetIntAttribute(attrId, value);
        }
    }

    @Override
    public void onSetObjAttribute(long attrId, Object value) {
        // Only this id sets data, and the value is stored exactly as given.
        if(attrId == 33556442494L ){
            this.data = value;
        }else {
            super.onSetObjAttribute(attrId, value);
        }
    }



    /**
     * These static getters read the fields of the widget passed in. The change listener calls them
     * with ProgressWidget.this.
     */
    public static int getStep(ProgressWidget dxRangeViewWidget){
        return dxRangeViewWidget.step;
    }

    public static int getMaxValue(ProgressWidget dxRangeViewWidget){
        return dxRangeViewWidget.maxValue;
    }

    public static int getMinValue(ProgressWidget dxRangeViewWidget){
        return dxRangeViewWidget.minValue;
    }

    /**
     * Gives each build call a new ProgressWidget with its default field values.
     */
    public static class SkuNumPickerBuilder implements IDXBuilderWidgetNode{

        @Override
        public DXWidgetNode build(Object o) {
            return new ProgressWidget();
        }
    }
}
