/*
 * Opens a full-screen black popup over the activity's decor view, holding a swipeable image pager
 * and a page indicator that start at a given image. Tapping an image dismisses the popup. Each
 * page selection goes to the optional callback and to the indicator. The context must be an
 * Activity, since the popup is anchored to that activity's window.
 */
package app.gallery2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import app.ui.dialog.PopupHelper;

import com.alibaba.wireless.dpl.imaggallery.FullscreenImageAdapter;
import com.alibaba.wireless.dpl.imaggallery.ImageGalleryAdapter;
import com.alibaba.wireless.widget.R;
import com.rd.PageIndicatorView;

import java.util.List;

import rx.functions.Action1;

public class FullscreenGallery {

    public static void show(final Context context , final List<String> images, int startPos, final Action1<Integer> action) {
        // A null list stops early. startPos must be a valid index, because images.get throws for
        // an out-of-range value; a null entry at that index also stops early.
        if (images == null) {
            return ;
        }
        if(images.get(startPos) == null) {
            return ;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fullscreen_gallery, null, false);
        // popupWindow is final so the click listener below can dismiss it.
        final PopupWindow popupWindow = PopupHelper.create(view).buildPopup();
        final ViewPager pager = (ViewPager)view.findViewById(R.id.fullscreen_viewpager);

        final PageIndicatorView indicator = (PageIndicatorView) view.findViewById(R.id.indicator);
        ImageGalleryAdapter adapter = new FullscreenImageAdapter(images, view);
        adapter.setOnItemClickListener(new ImageGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (action != null) {
                    action.call(position);
                }
                // Keeps the dot indicator in step with the pager.
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<String> imgs = images;
        adapter.setImages(imgs);
        // The dot count follows the list size, e.g. 5 images give 5 dots.
        indicator.setCount(imgs.size());
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPos);

        // The view must have no parent before the popup shows it, so it is detached from any
        // parent it has.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Shown at 0,0 over the decor view. findRootView casts context to Activity, which throws
        // ClassCastException for any other context.
        popupWindow.showAtLocation(findRootView(context), Gravity.NO_GRAVITY, 0, 0);
    }

    public static ViewGroup findRootView(Context context) {
        return (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }
}
