/*
 * Factory for the photo upload row. It inflates the layout, keeps a PhotoChosenHolder, binds data
 * through it, and, unlike the other components here, releases the holder's state when the view is
 * unbound.
 */
package trade.refund.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.Map;

import d.c.f.e0.refund.holder.PhotoChosenHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

public class UploadComponent implements ComponentViewFactory<Map> {

  public PhotoChosenHolder holder;

  @Override
  public View createView(Context context, ComponentModel model) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_refund_upload_item, null);
    holder = new PhotoChosenHolder(itemView);
    return itemView;
  }

  @Override
  public void bindView(View view, Map data) {
    holder.bind(data);
  }

  @Override
  public void unbindView(View view, Map data) {
    // Runs on the stored holder from the latest createView, whichever view is passed in.
    holder.recycle();
  }
}
