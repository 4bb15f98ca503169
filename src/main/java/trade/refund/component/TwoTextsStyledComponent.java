/*
 * Factory that reuses the two-text row layout but binds it through TwoTextsStyledHolder, giving a
 * red, left-aligned "¥" price. The height is fixed at 50 dp, and bindView uses the holder from the
 * latest createView call.
 */
package trade.refund.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.Map;

import app.ui.helper.DensityUtil2;
import d.c.f.e0.refund.holder.TwoTextsStyledHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class TwoTextsStyledComponent implements ComponentViewFactory<Map> {

    public TwoTextsStyledHolder holder;

    @Override
    public View createView(Context context, ComponentModel model) {
        // Same layout as the plain two-text row; only the holder's styling differs.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_two_texts_item, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil2.dpToPx(context, 50)));
        holder = new TwoTextsStyledHolder(itemView);
        return itemView;
    }

    @Override
    public void bindView(View view, Map data) {
        holder.bind(data);
    }

    @Override
    public void unbindView(View view, Map data) {

    }
}
