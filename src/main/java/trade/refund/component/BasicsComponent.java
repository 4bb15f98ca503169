/*
 * Factory for a refund basics row. createView inflates the layout, gives it a fixed height and
 * stores an OrderItemHolder. bindView ignores its view argument and binds through that stored
 * holder, so createView must run first, and only the most recent view is bound.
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
import d.c.f.e0.refund.holder.OrderItemHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class BasicsComponent implements ComponentViewFactory<Map> {

  public OrderItemHolder holder;

  @Override
  public View createView(Context context, ComponentModel model) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_basics_item, null);
    // (9 / 12.0) * 150 = 112.5 dp. The division uses 12.0, not 12, because integer 9 / 12 would
    // give 0.
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DensityUtil2.dpToPx(context, (float) ((9 / 12.0) * 150))));
    holder = new OrderItemHolder(itemView);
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
