/*
 * Shows one recognized shelf product as a row in a FlexibleAdapter list: its image loaded from a
 * URL, its name, and its facing count. The item keeps the product and a click callback. The
 * adapter inflates the row layout through createViewHolder. bindViewHolder then fills the holder's
 * cached views and wires a click that reports the product's coordinates together with the row
 * view.
 */
package d.c.f.e0.r.identify;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.result.ShelfIdentificationEntity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class IdentificationItem extends AbstractFlexibleItem<IdentificationItem.IdentificationViewHolder> {

	public ShelfIdentificationEntity.Product product;
	public OnItemClickListener listener;

	public IdentificationItem(ShelfIdentificationEntity.Product product, OnItemClickListener listener) {
		this.product = product;
		this.listener = listener;
	}

	/**
	 * No item compares equal to any object, including itself, so any adapter lookup that relies on
	 * equals never matches this item.
	 */
	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_identification_list_item;
	}

	@Override
	public IdentificationViewHolder createViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		return new IdentificationViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
	}

	@Override
	public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, final IdentificationViewHolder holder, int position, List payloads) {
		// With a null product the holder's views are left as they were, so a recycled row keeps
		// whatever it showed for its previous item.
		if (product == null) {
			return;
		}

		holder.image.setImageUrl(product.productUrl);
		holder.name.setText(product.productName);
		// The count is shown with an "x" prefix, so a facingCount of 3 displays as "x3".
		holder.faceCount.setText("x" + product.facingCount);

		// The listener is set again on every bind, so a recycled row view always reports the
		// product of the item most recently bound to it.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.click(product.productCoordinate, holder.itemView);
				}
			}
		});
	}

	/**
	 * Looks up the three child views once when the holder is created, so binding only sets their
	 * content.
	 */
	public static class IdentificationViewHolder extends FlexibleViewHolder {
		public TUrlImageView image;
		public TextView name;
		public TextView faceCount;

		public IdentificationViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			image = view.findViewById(R.id.fragment_identification_list_item_img);
			name = view.findViewById(R.id.fragment_identification_list_item_name);
			faceCount = view.findViewById(R.id.fragment_identification_list_item_faceCount);
		}
	}
}
