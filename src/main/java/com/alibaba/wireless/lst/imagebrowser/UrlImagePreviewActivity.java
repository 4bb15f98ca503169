package com.alibaba.wireless.lst.imagebrowser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of images ("key_url_list": URLs or local paths), one a page, starting at
 * "key_index" (-1 or out of range: the first); the "n/total" line follows the page shown; a tap
 * closes it.
 */
public class UrlImagePreviewActivity extends AppCompatActivity {
    public static final String EXTRA_URL_LIST = "key_url_list";
    public static final String EXTRA_INDEX = "key_index";

    public final List<String> urls = new ArrayList<>();
    public ViewPager viewPager;
    public TextView indicatorView;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object list = getIntent().getSerializableExtra(EXTRA_URL_LIST);
        if (list instanceof List) {
            for (Object url : (List<Object>) list) {
                if (url != null) {
                    urls.add(url.toString());
                }
            }
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PreviewAdapter());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(this);
        indicatorView.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indicatorView.setPadding(pad, pad, pad, pad);
        root.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        viewPager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        indicatorView.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TUrlImageView image = new TUrlImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = urls.get(position);
            image.setImageUrl(url.startsWith("/") ? "file://" + url : url);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
