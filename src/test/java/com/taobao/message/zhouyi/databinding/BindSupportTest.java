package com.taobao.message.zhouyi.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout bound to a view model shows its fields on the views' bound attributes when inflated,
 * and a field's later change reaches the view it is bound to; new data rebinds the views.
 */
@RunWith(RobolectricTestRunner.class)
public class BindSupportTest {

    @Test
    public void boundViewFollowsItsField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OBField<Boolean> visible = new OBField<>(false);
        Map<String, Object> data = new HashMap<>();
        data.put("placeholderVisibility", visible);
        ViewModel viewModel = new ViewModel();
        viewModel.updateData(data);

        View root = BindSupport.instance().bind(activity, R.layout.zy_layout, viewModel);
        View placeholder = root.findViewById(R.id.zy_placeholder);
        assertEquals(View.GONE, placeholder.getVisibility());

        visible.set(true);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        Map<String, Object> hidden = new HashMap<>();
        hidden.put("placeholderVisibility", "gone");
        viewModel.updateData(hidden);
        assertEquals(View.GONE, placeholder.getVisibility());
    }
}
