/*
 * Defines a DinamicX image node whose view is a LottieAnimationView that plays an animation
 * downloaded as JSON from its url attribute. The url arrives through onSetStringAttribute and is
 * carried across clones by onClone. onRenderView fetches it through the net service on an IO
 * thread, then loads and starts the animation back on the main thread. The subscription field
 * holds this node's download in flight, so a new render can cancel it.
 */
package app.pelrito.widgets;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wireless.service.net.NetResult;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.concurrent.Callable;

import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LottieWidget extends DXImageWidgetNode {

    public String url;

    /**
     * Reads url at the moment of the call, so the download below uses the value the node holds
     * when the IO thread runs, not when rendering began.
     */
    public static String getUrl(LottieWidget w) {
        return w.url;
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new LottieWidget();
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new LottieWidget();
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        // 绑定事件
        super.onBindEvent(context, view, eventId);
    }

    /**
     * A null or non-LottieWidget source returns before super.onClone runs, so nothing is copied,
     * and subscription is never copied.
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // 克隆
        if (dxWidgetNode == null || !(dxWidgetNode instanceof LottieWidget)) {
            return;
        }
        super.onClone(dxWidgetNode, deepClone);
        LottieWidget w = (LottieWidget) dxWidgetNode;
        url = w.url;
    }

    @Override
    public View onCreateView(Context context) {
        // 创建view
        return new LottieAnimationView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Subscription subscription;

    @Override
    public void onRenderView(Context context, View view) {

        super.onRenderView(context, view);

        // The prefix test also accepts https. A null or other url starts no download and leaves
        // any earlier subscription running.
        if (url != null
                && url.startsWith("http")
                ) {
            if (view == null) {
                return;
            }
            // Cancels this node's earlier download so its animation cannot arrive after, and
            // overwrite, the one for the current render.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {

                    NetResult netResult = Services.getNetService().request(getUrl(LottieWidget.this));
                    String log = "lottie json download: " + netResult.isApiSuccess();
                    // A failed request yields null, which onNext skips, so the view keeps whatever
                    // it showed before.
                    if (netResult.isApiSuccess()) {
                        return new String(netResult.getBytedata());
                    }
                    return null;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            super.onNext(json);
                            if (json == null) {
                                return;
                            }
                            // 从json字符串中加载动画
                            LottieAnimationView lottieAnimationView = (LottieAnimationView) view;
                            lottieAnimationView.setAnimationFromJson(json);
                            // 开始动画播放
                            lottieAnimationView.playAnimation();
                        }
                    });
        }

    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == 4991369220069624564L) {// url
            this.url = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }
}
