/*
 * Shows the refund photo picker: a title with its hint, a help link, and up to two rows of four
 * thumbnails. bind rebuilds the imageUrls list from the map's "imageArray", caps it at five
 * entries, and adds the "add_image_icon" marker when there is room. refreshLines then lays the
 * entries out: items 0–3 go on line1 and items 4 and later go on line2. Tapping the marker posts
 * "refund_event_add_image". Tapping a close button removes that URL from imageUrls and posts it as
 * "refund_event_del_image".
 */
package d.c.f.e0.refund.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.dpl.widgets.LstImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.event2.EventBus2;
import app.service2.Services;
import app.ui.helper.DensityUtil2;
import d.c.f.e0.refund.EventParams;

/**
 * 图片上传
 */
public class PhotoChosenHolder {
    public Context context = null;
	public TextView titleView = null;
	public View helpView = null;
	public ViewGroup line1 = null;
	public ViewGroup line2 = null;
    public Bitmap addIcon = null;
	/**
	 * Holds at most five entries: image URLs first, then the "add_image_icon" marker when fewer
	 * than five URLs are present.
	 */
	public List<String> imageUrls = new ArrayList<>();
    public int imageSize = 0;
	public PhotoChosenHolder(View view) {
	    this.context = view.getContext();
		this.titleView = (TextView) view.findViewById(R.id.photo_chosen_title);
		this.helpView = view.findViewById(R.id.photo_chosen_help);
		this.line1 = (ViewGroup) view.findViewById(R.id.photo_chosen_line_1);
		this.line2 = (ViewGroup) view.findViewById(R.id.photo_chosen_line_2);
        this.addIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.order_camera);
        // Integer quarter of the screen width after 6 dp. For example, a 1080 px screen at density
        // 3 gives (1080 − 18) / 4 = 265 px per square.
        this.imageSize = (DensityUtil2.getScreenWidth(this.context) - DensityUtil2.dp2px(this.context, 6)) / 4;
	}

	/**
	 * m must be non-null, since its first use calls m.get without a check.
	 */
	public void bind(final Map m) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(m.get("title")));
        int length = ssb.length();
        // The hint string depends on the "essenty" flag; a missing flag reads as "null", which is
        // false.
        if (Boolean.valueOf(String.valueOf(m.get("essenty")))) {
            ssb.append(this.context.getString(R.string.trade_refund_photo_pick_max_min));
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color_666666)),length, ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        ForegroundColorSpan sp = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color_lst_red));
	        // Colours red the two characters that start one character after the title; this
	        // assumes the hint is at least three characters long.
	        ssb.setSpan(sp,length + 1, length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(this.context.getString(R.string.trade_refund_photo_pick_max));
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color_666666)),length, ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.append("：");
		this.titleView.setText(ssb);
		this.helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A missing descUrl stays null rather than becoming "null", so TextUtils.isEmpty
				// skips navigation.
				String uri = null == m.get("descUrl") ? null : String.valueOf(m.get("descUrl"));
				if (!TextUtils.isEmpty(uri)) {
					Services.getNavigationService().navigate(helpView.getContext(), Uri.parse(uri));
				}
			}
		});
		if (null == m.get("imageArray")) {
			// Writes an empty list back into the caller's map, so later reads of "imageArray" see
			// a List.
			m.put("imageArray",new ArrayList<>());
		}
        if (m.get("imageArray") instanceof List) {
            this.imageUrls.clear();
            List urls = (List) m.get("imageArray");
            // Extra URLs beyond five are dropped. With five URLs the marker is left out, so the
            // list never exceeds five entries.
            int size = Math.min(urls.size(),5);
            for (int i = 0; i < size; i++) {
                this.imageUrls.add(String.valueOf(urls.get(i)));
            }
            if (this.imageUrls.size() < 5) {
                this.imageUrls.add("add_image_icon");
            }
        }
		refreshLines();
	}

	public final void refreshLines() {
		fillLine(this.line1,this.imageUrls);
		// Five entries, for example four URLs plus the marker, put the fifth entry on line2. Four
		// or fewer entries hide line2.
		if (this.imageUrls.size() > 4) {
			fillLine(this.line2,this.imageUrls.subList(4,this.imageUrls.size()));
			this.line2.setVisibility(View.VISIBLE);
		} else {
			this.line2.removeAllViews();
			this.line2.setVisibility(View.GONE);
		}
	}
	public final void fillLine(ViewGroup viewGroup, List<String> images) {
		viewGroup.removeAllViews();
		// Each row shows at most four thumbnails, whatever the list length.
		int count = Math.min(4, images.size());
		for (int i = 0; i < count; i++) {
			// Inflated without a parent, so size comes from the layout params set on the next
			// line.
			View imageView = LayoutInflater.from(this.context).inflate(R.layout.layout_refund_upload_image,null);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(this.imageSize,this.imageSize));
			LstImageView image = (LstImageView) imageView.findViewById(R.id.image_item_content);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			String filePath = images.get(i);
			if ("add_image_icon".equals(filePath)) {
				image.setImageBitmap(this.addIcon);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus2.getInstance(context).post(EventParams.class,
								new EventParams().put("refund_event_add_image",null));
					}
				});
			} else {
			    image.setImageUrl(filePath);
				image.setOnClickListener(null);
			}
			View close = imageView.findViewById(R.id.image_item_close);
			// index into imageUrls; the second line starts at position 4
			close.setTag(R.id.image_item_close, Integer.valueOf(viewGroup == this.line2 ? i + 4 : i));
			if ("add_image_icon".equals(filePath)) {
				close.setVisibility(View.GONE);
				close.setOnClickListener(null);
			} else {
				close.setVisibility(View.VISIBLE);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removing the entry shifts later entries down. The drawn thumbnails and
						// their tags stay as they are until refreshLines or bind rebuilds them.
						int index = (int) view.getTag(R.id.image_item_close);
						EventBus2.getInstance(context).post(EventParams.class,
								new EventParams().put("refund_event_del_image",imageUrls.remove(index)));
					}
				});
			}
			viewGroup.addView(imageView);
		}
	}
    //回收图像
    public void recycle() {
        // Frees the camera bitmap decoded in the constructor and drops the reference, so a
        // repeated call does nothing.
        if (null != this.addIcon && !this.addIcon.isRecycled()) {
            this.addIcon.recycle();
            this.addIcon = null;
        }
    }
}
