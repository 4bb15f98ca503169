/*
 * Draws a plain divider strip. createView returns a bare View. bindView sizes and colours it from
 * the height, leading and trailing values in the data map, converting each from dp to pixels.
 */
package trade.refund.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.Map;

import app.ui.helper.DensityUtil2;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class DividerComponent implements ComponentViewFactory<Map> {
    @Override
    public View createView(Context context, ComponentModel model) {
        return new View(context);
    }

    @Override
    public void bindView(View view, Map data) {
        if (data == null) {
            return;
        }
        // The bare view gets no layout params here, so this depends on the host assigning them
        // before bindView. Each dimension must be an integer string, otherwise parseInt throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtil2.dpToPx(view.getContext(), Integer.parseInt(String.valueOf(data.get("height"))));
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.divider));

        // Side margins apply only when the host uses margin-capable params. Otherwise leading and
        // trailing are ignored and never parsed.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) params);
            marginLayoutParams.leftMargin = DensityUtil2.dpToPx(view.getContext(), Integer.parseInt(String.valueOf(data.get("leading"))));
            marginLayoutParams.rightMargin = DensityUtil2.dpToPx(view.getContext(), Integer.parseInt(String.valueOf(data.get("trailing"))));
        }
        // Reassigning the params requests a new layout, so the changed height and margins take
        // effect.
        view.setLayoutParams(params);
    }

    @Override
    public void unbindView(View view, Map data) {

    }
}
