/*
 * Shows a full-screen pager of guide images from one assets folder whose path comes in the
 * launching Intent, with an optional background image from the same folder drawn behind it.
 * onCreate lists the folder and splits the named background file from the .png, .jpg, .jpeg and
 * .gif pages. It then either builds the pager at once or first fetches the first page through
 * Phenix, so that page's size can set the pager's padding. Tapping the last page sets RESULT_OK
 * and closes the screen, and closing never plays an exit animation.
 */
package com.alibaba.wireless.lst.startflow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.startflow.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StartFlowItemGuideActivity extends AppCompatActivity {

    public static String IMAGE_ASSETS_PATH = "image_assets_path";
    public static String BG_IMAGE_ASSETS_FILE_NAME = "bg_image_assets_file_name";

    public String mImageAssetsPath;
    public String mBgImageAssetsFileName;

    /**
     * The Intent takes priority; the Bundle is read only when getIntent() returns null, so an
     * Intent without the extra yields null even if the Bundle holds the value.
     */
    private String getStringFromIntentOrSavedInstance(Bundle savedInstanceState, String key) {
        String value = null;
        Intent intent = getIntent();
        if (intent != null) {
            value = intent.getStringExtra(key);
        } else if (savedInstanceState != null) {
            value = savedInstanceState.getString(key);
        }
        return value;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mBgImageAssetsFileName = getStringFromIntentOrSavedInstance(savedInstanceState, BG_IMAGE_ASSETS_FILE_NAME);
        mImageAssetsPath = getStringFromIntentOrSavedInstance(savedInstanceState, IMAGE_ASSETS_PATH);

        // Without a folder there is nothing to list, so the screen closes before any layout is
        // inflated.
        if (TextUtils.isEmpty(mImageAssetsPath)) {
            finish();
            return;
        }

        boolean needPreLoadBgImage = false;
        final ArrayList<String> images = new ArrayList<>();
        try {
            // list gives entry names, not paths, so each kept page gets the folder prefixed. An
            // IOException is only printed and leaves images empty for the check below.
            String[] files = getResources().getAssets().list(mImageAssetsPath);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i];
                    if (!TextUtils.isEmpty(fileName)) {
                        // For folder guide holding a.png, b.jpg and bg.png, with background name
                        // bg.png, images becomes guide/a.png and guide/b.jpg, and bg.png only sets
                        // the flag.
                        if (fileName.equals(mBgImageAssetsFileName)) {
                            // 背景图，不放入引导图列表
                            needPreLoadBgImage = true;
                        } else if (fileName.endsWith(".png")
                                || fileName.endsWith(".jpg")
                                || fileName.endsWith(".jpeg")
                                || fileName.endsWith(".gif")) {
                            images.add(mImageAssetsPath + File.separator + fileName);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A background name keeps the screen open even with no pages; the pager is then built
        // empty.
        if (images.size() == 0 && TextUtils.isEmpty(mBgImageAssetsFileName)) {
            finish();
            return;
        }

        setContentView(R.layout.start_flow_activity_guide);

        if (needPreLoadBgImage && !TextUtils.isEmpty(mBgImageAssetsFileName)) {
            ImageView ivBg = findViewById(R.id.iv_bg);
            ivBg.setVisibility(View.VISIBLE);
            Phenix.instance()
                    .load(SchemeInfo.wrapAsset(mImageAssetsPath + File.separator + mBgImageAssetsFileName))
                    .into(ivBg);
        }

        // With no background file or no pages, the pager is built at once with zero size, which
        // skips the padding and stretches pages with FIT_XY. Otherwise the first page is fetched
        // first, so its pixel size can choose the padding.
        if (!needPreLoadBgImage || images.isEmpty()) {
            setViewPager(images, 0, 0, ImageView.ScaleType.FIT_XY);
        } else {
            Phenix.instance()
                    .load(SchemeInfo.wrapAsset(images.get(0)))
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            // A failed fetch still builds the pager, using FIT_CENTER but no
                            // padding, since the size is zero.
                            setViewPager(images, 0, 0, ImageView.ScaleType.FIT_CENTER);
                            return false;
                        }
                    })
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            if (succPhenixEvent == null || succPhenixEvent.getDrawable() == null) {
                                finish();
                                return false;
                            }
                            // Only the first page is measured, and the padding it implies applies
                            // to every page.
                            int width = succPhenixEvent.getDrawable().getIntrinsicWidth();
                            int height = succPhenixEvent.getDrawable().getIntrinsicHeight();
                            setViewPager(images, width, height, ImageView.ScaleType.FIT_CENTER);
                            return true;
                        }
                    })
                    .fetch();
        }
    }

    /**
     * 设置ViewPager展示引导图
     *
     * @param images         图片列表
     * @param originalWidth  第一张图片原始尺寸，用于展示时的图片切割/留白
     * @param originalHeight 第一张图片原始尺寸，用于展示时的图片切割/留白
     * @param scaleType      ImageView的scaleType,用于展示时的图片切割/留白
     */
    private void setViewPager(final ArrayList<String> images, int originalWidth, int originalHeight, ImageView.ScaleType scaleType) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        ImageSlideAdapter adapter = new ImageSlideAdapter(this, images, scaleType);
        viewPager.setAdapter(adapter);

        adapter.setListener(new ImageSlideAdapter.PageListener() {
            @Override
            public void onPageEvent(int position) {
                // Taps on earlier pages do nothing. With an empty list, size()-1 is -1, which
                // matches no position.
                if (position == images.size() - 1) { // 最后一张
                    setResult(RESULT_OK);
                    StartFlowItemGuideActivity.this.finish();
                }
            }
        });

        // 设置滑动图片的边距，避免宽的图拉长了，导致可以显示的区域比较少
        if (originalWidth > 0 && originalHeight > 0) {
            // For example, a 1080x1920 image (0.5625) on a 1080x2160 screen (0.5) is relatively
            // wider, so it gets 15dp side padding, which is 45px at density 3. A taller image gets
            // 40dp at the bottom and 1.2 times that on top, which is 120px and 144px at density 3.
            if (((float)originalWidth/(float) originalHeight) > ((float)screenWidth/(float) screenHeight)) {
                int hPadding = (int) (15 * metrics.density);
                viewPager.setPadding(hPadding, 0, hPadding, 0);
            } else {
                int vPadding = (int) (40f * metrics.density);
                int bottomPadding = vPadding;
                int topPadding = (int) (bottomPadding * 1.2f);
                viewPager.setPadding(0, topPadding, 0, bottomPadding);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 after super.finish() drops the exit animation on every close path, including
        // the early ones in onCreate.
        overridePendingTransition(0, 0);
    }

    /**
     * Each page's view is its own key object, which is why isViewFromObject checks identity and
     * destroyItem casts and removes it.
     */
    public static class ImageSlideAdapter extends PagerAdapter {
        public Context context;
        public ArrayList<String> images;
        public PageListener listener;
        public ImageView.ScaleType scaleType;

        public ImageSlideAdapter(Context context, ArrayList<String> images, ImageView.ScaleType scaleType) {
            this.context = context;
            this.images = images;
            this.scaleType = scaleType;
        }

        public void setListener(PageListener l) {
            listener = l;
        }


        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            Phenix.instance().load(SchemeInfo.wrapAsset(images.get(position))).into(imageView);
            imageView.setScaleType(scaleType);
            container.addView(imageView);

            // The position is copied into a final local so each click reports its own page. The
            // listener field is read at click time, so setting it after setAdapter still works.
            final int finalPosition = position;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPageEvent(finalPosition);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        public interface PageListener {
            void onPageEvent(int position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved, so a key that is missing on restore reads back as null.
        if (!TextUtils.isEmpty(mImageAssetsPath)) {
            outState.putString(IMAGE_ASSETS_PATH, mImageAssetsPath);
        }
        if (!TextUtils.isEmpty(mBgImageAssetsFileName)) {
            outState.putString(BG_IMAGE_ASSETS_FILE_NAME, mBgImageAssetsFileName);
        }
    }
}
