/*
 * Binds the rate attribute to a RatingBar by parsing the value's string form as a float, so 3.5 or
 * "3.5" sets rating 3.5; null and unparsable values leave the rating unchanged.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.RatingBar;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class RatingBarSync extends AbsAttributesSync {

    public static final String TAG = "RatingBarSync";

    @Override
    public void buildSyncs(){
        // No super.buildSyncs call, since the parent's is abstract; rate is the only binding.
        bind("rate", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;
                RatingBar ratingBar = (RatingBar) view;
                try {
                    ratingBar.setRating(Float.parseFloat(value.toString()));
                }catch (NumberFormatException e){
                    // unparsable rating is ignored
                }
            }
        });
    }
}
