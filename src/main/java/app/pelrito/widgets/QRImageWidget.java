/*
 * Defines a DinamicX image node that shows its url attribute as a QR code bitmap. Rendering only
 * stores the url in a view tag. The encoding is done by a QrLayoutListener, which the view adds to
 * its ViewTreeObserver when it is attached to a window, and removes and disposes when it is
 * detached. On each global layout the listener reads the url tag, encodes a square bitmap on an IO
 * thread and sets it on the main thread. The listener never reads the node's fields; it works only
 * from the view and its tags.
 */
package app.pelrito.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.xcode.szxing.qrcode.QRCodeWriter;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QRImageWidget extends DXImageWidgetNode {

    public String url;

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new QRImageWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new QRImageWidget();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        // 绑定事件
        super.onBindEvent(context, view, eventId);
    }

    /**
     * A null or foreign source returns before super.onClone, so nothing is copied.
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // 克隆
        if (dxWidgetNode == null || !(dxWidgetNode instanceof QRImageWidget)) {
            return;
        }
        super.onClone(dxWidgetNode, deepClone);
        QRImageWidget w = (QRImageWidget) dxWidgetNode;
        url = w.url;
    }

    @Override
    public View onCreateView(Context context) {
        // 创建view
        final LstImageView imageView = new LstImageView(context);

        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Each view gets one listener. The tag is checked before a listener is added and
                // is cleared on detach, so each attach after a detach installs a fresh one.
                if (imageView.getTag(R.id.tag_qrcode_listener) == null) {
                    QrLayoutListener listener = new QrLayoutListener(imageView);
                    imageView.setTag(R.id.tag_qrcode_listener, listener);
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Object o = imageView.getTag(R.id.tag_qrcode_listener);
                if (o instanceof QrLayoutListener) {

                    // removeGlobalOnLayoutListener is the name available before API 16; later
                    // levels use removeOnGlobalLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener((QrLayoutListener) o);
                    } else {
                        imageView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener((QrLayoutListener) o);
                    }

                    ((QrLayoutListener) o).dispose();
                }
                // Clearing the tag lets the next attach create a new listener, because the
                // disposed one no longer holds the view.
                imageView.setTag(R.id.tag_qrcode_listener, null);
            }
        });
        return imageView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void onRenderView(Context context, View view) {

        super.onRenderView(context, view);

        // No encoding happens here. The listener reads this tag on the next global layout, and
        // skips a null or empty url.
        view.setTag(R.id.tag_qrcode_url, url);
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        // Only this attribute id sets url; every other string attribute goes to the image node's
        // own handling.
        if (key == 19194165949563L) {// url
            this.url = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    /**
     * Encodes the url tag into a square bitmap after layout. It stops once the bitmap for the
     * current url has been shown.
     */
    public class QrLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public LstImageView imageView;
        public Subscription subscription = null;

        /**
         * loaded and loadedUrl together record which url's bitmap is on screen. Both are set only
         * after a bitmap arrives, so a new url is encoded even while loaded is true.
         */
        public boolean loaded = false;
        private String loadedUrl = null;

        public QrLayoutListener(LstImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onGlobalLayout() {
            // After dispose, imageView is null, so late layout callbacks do nothing. After a
            // success, loaded stops any further encoding of the same url.
            if (imageView != null) {
                final String url = (String) imageView.getTag(R.id.tag_qrcode_url);
                if (TextUtils.isEmpty(url) || (loaded && url.equals(loadedUrl))) {
                    return;
                }
                // Cancels an encode still running for an earlier url, so its bitmap cannot replace
                // the one being made now.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                subscription = Observable.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws Exception {
                        // The side is the view's smaller dimension, so a 300 by 200 view gets a
                        // 200 pixel square code.
                        return QRCodeWriter.encode2Bitmap(url, imageView.getWidth() < imageView.getHeight() ? imageView.getWidth() : imageView.getHeight());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            // A failed encode leaves loaded false, so the next layout pass tries
                            // again.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                loaded = true;
                                loadedUrl = url;
                            }
                        });
            }
        }

        /**
         * Unsubscribing keeps a bitmap that is still being encoded from reaching the view.
         */
        public void dispose() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
            imageView = null;
        }
    }
}
