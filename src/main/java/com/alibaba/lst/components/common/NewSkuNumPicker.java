package com.alibaba.lst.components.common;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.widget.SkuNumPicker;

/**
 * The count picker that template nodes create (SkuNumPickerNode): the add/minus/input picker,
 * whose listener gets the new count and the change's source (1 add, -1 minus, 2 typed in).
 */
public class NewSkuNumPicker extends SkuNumPicker {

    public NewSkuNumPicker(Context context) {
        super(context);
    }

    public NewSkuNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnNumChangedListener extends SkuNumPicker.OnNumChangedListener {
    }
}
