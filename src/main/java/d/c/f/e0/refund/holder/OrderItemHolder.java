/*
 * Finds the product image, name and spec views once in the constructor; bind then fills them from
 * a map.
 */
package d.c.f.e0.refund.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.dpl.widgets.LstImageView;

import java.util.Map;

/**
 * 商品信息
 */
public class OrderItemHolder {

	public LstImageView imageView;
	public TextView nameView;
	public TextView descView;

	public OrderItemHolder(View convertView) {
		imageView = (LstImageView) convertView.findViewById(R.id.refund_order_image);
		nameView = (TextView) convertView.findViewById(R.id.refund_order_name);
		descView = (TextView) convertView.findViewById(R.id.refund_order_desc);
	}

	/**
	 * A null map leaves the views unchanged. A missing key becomes the literal text "null",
	 * because String.valueOf(null) returns "null".
	 */
	public void bind(Map m) {
		if (null != m) {
			String imageSrc = String.valueOf(m.get("imageSrc"));
			String title = String.valueOf(m.get("title"));
			String standard = String.valueOf(m.get("standard"));
			this.imageView.setImageUrl(imageSrc);
			this.nameView.setText(title);
			this.descView.setText(standard);
		}
	}
}
