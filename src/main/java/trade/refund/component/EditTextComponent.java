/*
 * Factory for a single edit-text row. createView inflates the layout with a fixed 50 dp height and
 * stores an EditTextHolder. bindView hands the data map to that stored holder rather than to the
 * view it is given.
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
import d.c.f.e0.refund.holder.EditTextHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class EditTextComponent implements ComponentViewFactory<Map> {

    public EditTextHolder holder;

    @Override
    public View createView(Context context, ComponentModel model) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_edit_text_item, null);
        // A fixed 50 dp height is set here because inflating with a null root drops the layout's
        // own height attributes.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil2.dpToPx(context, 50)));
        holder = new EditTextHolder(itemView);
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
