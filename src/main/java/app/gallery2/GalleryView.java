/*
 * Wraps a ViewPager as an inline image gallery. It installs an image adapter, keeps an optional
 * "n/total" text indicator current, and opens FullscreenGallery at an image when that image is
 * tapped. Swipes in the full-screen view move this pager to the same page through the callback.
 * The optional item listener is told of each tap after the full-screen view opens.
 */
package app.gallery2;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.dpl.imaggallery.ImageGalleryAdapter;

import java.util.List;

import rx.functions.Action1;

public class GalleryView {
    public Context context;
    public List<String> images;
    public int position;


    public ViewPager pager;
    public TextView indicator;
    public ImageGalleryAdapter adapter;
    public OnItemClickListener itemClickListener = null;


    public GalleryView(ViewPager pager) {
        this(pager, null);
    }

    public GalleryView(final ViewPager pager, final TextView indicator) {
        this.indicator = indicator;
        this.pager = pager;
        context = pager.getContext();
        // The adapter is set up in the constructor, so the pager has an adapter before showImages.
        // The click listener reads the images field at tap time, so it always uses the latest
        // list.
        adapter = new ImageGalleryAdapter();
        adapter.setOnItemClickListener(new ImageGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FullscreenGallery.show(context, images, position, new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Keeps this pager on the same page as the full-screen view.
                        GalleryView.this.pager.setCurrentItem(integer);
                    }
                });
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        this.pager.setAdapter(adapter);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String msg = "onPageSelected : " + position;
                if (GalleryView.this.indicator != null) {
                    // Shows a 1-based position, e.g. the third of 5 pages reads "3/5".
                    GalleryView.this.indicator.setText((position + 1) + "/" + adapter.getCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void showImages(List<String> images, int position) {
        this.position = position;
        this.images = images;
        adapter.setImagesWithMode(images, position);
        if (indicator != null) {
            // Uses the pager's current item rather than the position argument, so the text shows
            // the page the pager is actually on after the adapter update.
            indicator.setText((pager.getCurrentItem() + 1) + "/" + adapter.getCount());
        }


    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }


}
