package com.alibaba.wireless.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TextView whose text is led by small tag images (fetched from their URLs), each drawn as an
 * image span scaled to the text height in front of the text.
 */
public class LeadingImgTextView extends TextView {

    public interface ImageSpanLoadedListener {
        void onImageSpanLoaded();
    }

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CharSequence text;
    private List<String> imageUrls;
    private Drawable[] images;
    private ImageSpanLoadedListener imageSpanLoadedListener;

    public LeadingImgTextView(Context context) {
        super(context);
    }

    public LeadingImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSpanLoadedListener(ImageSpanLoadedListener listener) {
        this.imageSpanLoadedListener = listener;
    }

    public void setTextAndImageUrls(CharSequence text, List<String> urls) {
        this.text = text == null ? "" : text;
        this.imageUrls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
        this.images = new Drawable[imageUrls.size()];
        render();
        final List<String> requested = imageUrls;
        for (int i = 0; i < requested.size(); i++) {
            final int index = i;
            final String url = requested.get(i);
            if (url == null || url.length() == 0) {
                continue;
            }
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch(url);
                    if (bitmap == null) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer call replaced the URLs while this one loaded.
                            if (requested != imageUrls) {
                                return;
                            }
                            images[index] = new BitmapDrawable(getResources(), bitmap);
                            render();
                            if (imageSpanLoadedListener != null) {
                                imageSpanLoadedListener.onImageSpanLoaded();
                            }
                        }
                    });
                }
            });
        }
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int height = (int) getTextSize();
        for (Drawable image : images) {
            if (image == null) {
                continue;
            }
            int width = image.getIntrinsicHeight() > 0
                    ? image.getIntrinsicWidth() * height / image.getIntrinsicHeight() : height;
            image.setBounds(0, 0, width, height);
            int start = builder.length();
            builder.append("\uFFFC");
            builder.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        builder.append(text);
        setText(builder);
    }

    private static Bitmap fetch(String url) {
        InputStream in = null;
        try {
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
