/*
 * Builds Dinamic image views that load an image URL, apply scale and size options, or draw a QR
 * code for a text. setQRCode stores the text in a view tag. An attach listener installs one
 * QrCodeLayoutListener per attachment and keeps it in another tag. That listener encodes the
 * bitmap off the main thread on the next global layout. Detaching removes and releases the
 * listener, so the code is drawn again after the view is reattached.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LImageViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String s, Context context, AttributeSet attributeSet) {
        final LstImageView imageView = new LstImageView(context, attributeSet);

        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The listener tag keeps a second layout listener from being added when the view
                // is attached while one is already present.
                Object listener = imageView.getTag(R.id.tag_qrcode_listener);
                if (listener == null) {
                    QrCodeLayoutListener globalLayoutListener = new QrCodeLayoutListener(imageView);
                    imageView.setTag(R.id.tag_qrcode_listener, globalLayoutListener);
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Object lis = imageView.getTag(R.id.tag_qrcode_listener);
                if (lis instanceof QrCodeLayoutListener) {
                    // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists,
                    // so the version check picks the method that is available.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.getViewTreeObserver().removeGlobalOnLayoutListener((QrCodeLayoutListener) lis);
                    } else {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener((QrCodeLayoutListener) lis);
                    }
                    ((QrCodeLayoutListener) lis).release();
                }
                // Clearing the tag lets the next attach install a fresh listener.
                imageView.setTag(R.id.tag_qrcode_listener, null);
            }
        });
        return imageView;
    }

    @DinamicAttr(attrSet = "dImageUrl")
    public void setImageUrl(LstImageView view, String url) {
        // Null and http or https URLs pass through; any other value is treated as an asset path
        // and wrapped in the asset scheme for the image loader.
        url = (url == null || url.startsWith("http") ? url : SchemeInfo.wrapAsset(url));
        view.setImageUrl(url);
    }

    @DinamicAttr(attrSet = "dQuantity")
    public void setQuantity(LstImageView view, String quantity) {
        // Only the value origin changes the view, turning auto-sizing back on; other values leave
        // the current setting.
        if ("origin".equals(quantity)) {
            view.setSkipAutoSize(false);
        }
    }

    @DinamicAttr(attrSet = "dScaleType")
    public void setScaleType(LstImageView view, String scaleType) {
        // Maps 0, 1 and 2 to FIT_XY, FIT_CENTER and CENTER_CROP; any other value keeps the current
        // scale type.
        ImageView.ScaleType type = null;
        if ("0".equals(scaleType)) {
            type = ImageView.ScaleType.FIT_XY;
        } else if ("1".equals(scaleType)) {
            type = ImageView.ScaleType.FIT_CENTER;
        } else if ("2".equals(scaleType)) {
            type = ImageView.ScaleType.CENTER_CROP;
        }
        if (type != null) {
            view.setScaleType(type);
        }
    }

    @DinamicAttr(attrSet = "dQRCode")
    public void setQRCode(LstImageView view, String text) {
        // This stores the text and, when it changed, lets the layout listener draw again. The QR
        // code is drawn by the layout listener on a later global layout.
        Object oldText = view.getTag(R.id.tag_qrcode_url);
        view.setTag(R.id.tag_qrcode_url, text);
        Object lis = view.getTag(R.id.tag_qrcode_listener);
        // With no listener installed yet, as before the first attach, only the tag is set, and the
        // first layout after attach draws the code.
        if (lis instanceof QrCodeLayoutListener && !TextUtils.equals(text, (String) oldText)) {
            QrCodeLayoutListener listener = (QrCodeLayoutListener) lis;
            if (listener.subscription != null && !listener.subscription.isUnsubscribed()) {
                listener.subscription.unsubscribe();
            }
            listener.rendered = false;
            view.requestLayout();
        }
    }

    public class QrCodeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public Subscription subscription = null;
        public boolean rendered = false;
        public LstImageView view;

        public QrCodeLayoutListener(LstImageView view) {
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            // The rendered flag stops re-encoding on every layout pass, and only setQRCode resets
            // it when the text changes. The bitmap size is the view's smaller side, so a 300 by
            // 200 pixel view gives 200.
            if (view == null || rendered) {
                return;
            }
            final String url = (String) view.getTag(R.id.tag_qrcode_url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // An encode that is still running is cancelled so a stale bitmap cannot overwrite the
            // new one.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = Observable.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return QRCodeWriter.encode2Bitmap(url, view.getWidth() < view.getHeight() ? view.getWidth() : view.getHeight());
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are dropped and rendered stays false, so the next global layout
                        // tries again.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            view.setImageBitmap(bitmap);
                            rendered = true;
                        }
                    });
        }

        /**
         * Nulling the view makes any later onGlobalLayout return at once.
         */
        public void release() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
            view = null;
        }
    }

}
