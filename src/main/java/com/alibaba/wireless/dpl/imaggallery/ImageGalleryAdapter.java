/*
 * Pager adapter that shows one image per URL. instantiateItem builds each page through the
 * overridable createView, adds it to the pager and returns the view itself as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes it. Each image view
 * stores its position as a tag, so a click turns back into a position for the OnItemClickListener.
 * In layout mode 1 the image is rescaled with a matrix once queued work runs; otherwise it is
 * centered to fit.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.dpl.widgets.LstImageView;

import app.gallery2.PlaceholderCache;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter implements View.OnClickListener {
    public List<String> imageUrls;
    public OnItemClickListener listener;
    //1为商三品头图展示模式，0，没有设定的一般模式
    public int layoutMode;

    /**
     * Always resets layoutMode to 0.
     */
    public void setImages(List<String> imageUrls) {
        setImagesWithMode(imageUrls, 0);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(imageUrls);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        if (listener != null) {
            listener.onItemClick(pos);
        }
    }

    /**
     * @param imageUrls
     * @param mode      0为正常的模式，1为商三品头图的展示模式
     */
    public void setImagesWithMode(List<String> imageUrls, int mode) {
        // Both fields are set before notifyDataSetChanged, so the pager queries the count and
        // builds pages against the new list.
        this.layoutMode = mode;
        this.imageUrls = imageUrls;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return listener;
    }

    public View createView(ViewGroup container, int pos) {
        LstImageView imageView = new LstImageView(container.getContext());

        imageView.setImageUrl(imageUrls.get(pos));
        imageView.setTag(pos);
        imageView.setAutoRelease(true);
        imageView.setOnClickListener(this);
        imageView.setPlaceHoldForeground(PlaceholderCache.getInstance().getPlaceholder(container.getContext()));
        if (this.layoutMode == 1) {
            // Deferred with post, so the check below sees whatever drawable has been set by then.
            // If there is none yet, FIT_CENTER is used and no retry follows.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getDrawable() == null) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        Matrix m = imageView.getImageMatrix();
                        // Both rectangles are 2:1, so FILL scales both axes by screen width over
                        // ow, anchored at the top left. For example, a 700 px image with 15 dp as
                        // 45 px gives ow 745, and on a 1080 px screen the scale is 1080/745, about
                        // 1.45.
                        int ow = imageView.getDrawable().getIntrinsicWidth() + ScreenUtil2.dpToPx(15);
                        int vw = ScreenUtil2.getScreenWidth(AppContext.getApplication());
                        m.setRectToRect(new RectF(0, 0, ow, ow * 0.5f), new RectF(0, 0, vw, vw * 0.5f), Matrix.ScaleToFit.FILL);
                        imageView.setImageMatrix(m);
                    }
                }
            });
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imageView;
    }


    public static interface OnItemClickListener {
        void onItemClick(int position);
    }
}
