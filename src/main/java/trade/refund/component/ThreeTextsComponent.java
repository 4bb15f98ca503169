/*
 * Factory for a three-text row. It inflates the layout, keeps an OrderThreeTextsHolder and binds
 * data through it.
 */
package trade.refund.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.Map;

import d.c.f.e0.refund.holder.OrderThreeTextsHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class ThreeTextsComponent implements ComponentViewFactory<Map> {

  public OrderThreeTextsHolder holder;

  @Override
  public View createView(Context context, ComponentModel model) {
    // Unlike the fixed-height rows, no layout params are set, and the null root leaves the
    // layout's own size attributes unapplied.
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_three_texts_item, null);
    holder = new OrderThreeTextsHolder(itemView);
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
