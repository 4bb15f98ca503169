/*
 * Factory for the refund amount row. createView inflates the layout at a fixed 50 dp height and
 * keeps an EditTextsHolder. bindView passes the data to the holder from the latest createView
 * call.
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
import d.c.f.e0.refund.holder.EditTextsHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class EditTextsComponent implements ComponentViewFactory<Map> {

    public EditTextsHolder holder;

    @Override
    public View createView(Context context, ComponentModel model) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_edit_texts_item, null);
        // A null inflate root discards the layout's root size attributes, so the full width and 50
        // dp height are set in code.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil2.dpToPx(context, 50)));
        holder = new EditTextsHolder(itemView);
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
