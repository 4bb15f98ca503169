/*
 * Factory for the SKU quantity picker row. It inflates the layout at full width and 50 dp height,
 * wraps it in a SkuNumPickerHolder, and binds each data map through the holder from the latest
 * createView call.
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
import d.c.f.e0.refund.holder.SkuNumPickerHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class SkuNumberPickerComponent implements ComponentViewFactory<Map> {

  public SkuNumPickerHolder holder;

  @Override
  public View createView(Context context, ComponentModel model) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_sku_number_picker, null);
    // Needed because inflating with a null root leaves the layout's own size attributes unapplied.
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DensityUtil2.dpToPx(context, 50)));
    holder = new SkuNumPickerHolder(itemView);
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
