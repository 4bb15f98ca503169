/*
 * Factory for a plain two-text row. createView inflates the layout at full width and 50 dp height
 * and stores an OrderTwoTextsHolder. bindView binds through that stored holder, not through the
 * view argument.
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
import d.c.f.e0.refund.holder.OrderTwoTextsHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class TwoTextsComponent implements ComponentViewFactory<Map> {

  public OrderTwoTextsHolder holder;

  @Override
  public View createView(Context context, ComponentModel componentInfo) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_two_texts_item, null);
    // Set in code because a null inflate root ignores the layout's root size attributes.
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DensityUtil2.dpToPx(context, 50)));
    holder = new OrderTwoTextsHolder(itemView);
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
