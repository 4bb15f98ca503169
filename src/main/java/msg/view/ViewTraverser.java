/*
 * Walks a visible view tree depth first and records problems on a TBMsgViewElement, each as a
 * ProbeKey with a fixed type number. The problems are a demoted view, an ImageView that has a URL
 * tag but no drawable, and a TextView with empty text. During the walk it also counts leaf-like
 * views on the element. traverseAsync wraps the walk in an Observable that emits the element even
 * if the walk throws. attachMonitorTagAsync then adds one more key when the walk found no error
 * and counted nothing.
 */
package msg.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.R;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import stable.probe.support.ProbeKey;
import stable.probe.support.ProbeRegistry;

public class ViewTraverser {

    public static void traverse(String psIn, View render, TBMsgViewElement element) throws IllegalAccessException, NoSuchFieldException {
        traverseView(psIn, render, element);
    }

    /**
     * Returns the resource entry name for the view's id, or null when no resource matches. For
     * example, a view with no id (View.NO_ID, which is -1) makes getResourceName throw
     * NotFoundException, and the method returns null.
     */
    private static String resourceNameOf(View view) {
        try {
            return Env.getApplication().getResources().getResourceName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * 递归遍历可见的 View，记录异常并累加元素计数
     */
    public static void traverseView(String psIn, View fatherView, TBMsgViewElement element) throws IllegalAccessException, NoSuchFieldException {

        // An invisible or gone view is skipped along with its whole subtree, so nothing under it
        // is checked or counted.
        if (fatherView == null || fatherView.getVisibility() != View.VISIBLE) {
            return;
        }

        /**
         * 降级的view
         */
        if (fatherView.getTag(R.id.demote_view_tag) != null) {
            List<Object> errorCache = ProbeRegistry.getInstance().getCached(psIn);
            String message = "未知";
            if (errorCache != null) {
                message = errorCache.toString();
            }
            element.add(new ProbeKey(1, message));
            element.setError(true);
            return;
        }

        /**
         * 如果是 ImageView 则去找url
         */
        if (fatherView instanceof ImageView) {
            ImageView imageView = (ImageView) fatherView;
            // The cast assumes the tag holds a String. Any other type throws ClassCastException,
            // which traverseAsync catches, so the walk stops with whatever it had recorded so far.
            String s = (String) imageView.getTag(R.id.monitor_url_tag);
            if (!TextUtils.isEmpty(s)) {
                Drawable drawable = imageView.getDrawable();
                // On API 23 and later the drawable may be a DrawableWrapper, so the drawable
                // inside it is the one tested for null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof DrawableWrapper) {
                    drawable = ((DrawableWrapper) drawable).getDrawable();
                }
                // Only the case of a URL with no drawable is recorded, as a type 2 key holding the
                // URL and the view's resource name, which may be null.
                if (drawable == null) {
                    // 有url但没有图片

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", s);
                    jsonObject.put("idName", resourceNameOf(imageView));
                    element.add(new ProbeKey(2, jsonObject.toString()));
                }
            } else {
                MessageLog.e("TBMsgViewService", "ImageView url i is null ");
            }
        }

        /**
         * 如果是TextView是否有内容
         */
        else if (fatherView instanceof TextView) {
            TextView textView = (TextView) fatherView;
            // TextUtils.isEmpty treats null text and zero-length text alike; each produces a type
            // 4 key.
            if (TextUtils.isEmpty(textView.getText())) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("idName", resourceNameOf(textView));
                element.add(new ProbeKey(4, jsonObject.toString()));
            }
        }

        // Counting is separate from the checks above. TextViews, views whose class is named
        // WXTextView, ImageViews, WebViews and any other non-ViewGroup each add one. A ViewGroup
        // is therefore counted only when it matches one of the named types. For example, a
        // LinearLayout holding two TextViews adds 2.
        if (fatherView instanceof TextView || fatherView.getClass().getSimpleName().equals("WXTextView")) {
            // 元素计数累加
            element.increment();
        } else if (fatherView instanceof ImageView) {
            // 元素计数累加
            element.increment();
        } else if (fatherView instanceof WebView) {
            // 元素计数累加
            element.increment();
        } else if (!(fatherView instanceof ViewGroup)) {
            // 元素计数累加
            element.increment();
        }

        // Non-ViewGroup views have no children, so the branch ends here once they have been
        // counted.
        if (!(fatherView instanceof ViewGroup)) {
            // 分支到此为止
            return;
        }

        // 不遍历 RecyclerView 和 ListView 的子 View
        if (fatherView instanceof RecyclerView || fatherView instanceof ListView) {
            return;
        }

        /**
         * fatherView一定是一个ViewGroup了
         */
        ViewGroup fatherViewGroup = (ViewGroup) fatherView;

        int childCount = fatherViewGroup.getChildCount();

        // An empty ViewGroup only logs a message and adds nothing more.
        if (childCount <= 0) {
            MessageLog.e("TBMsgViewService", " ViewGroup children is null ");
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = fatherViewGroup.getChildAt(i);

            // 子 View 为空时结束遍历
            if (child == null) {
                return;
            }

            traverseView(psIn, child, element);
        }

    }

    /**
     * On subscription, runs the walk from element.view and logs the elapsed milliseconds. It then
     * emits the element and completes even if the walk threw, so the next observable in a concat
     * still runs.
     */
    public static Observable<TBMsgViewElement> traverseAsync(String psIn, TBMsgViewElement element) {
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> emitter) throws Exception {
                long start = System.currentTimeMillis();
                try {
                    ViewTraverser.traverse(psIn, element.view, element);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MessageLog.e("TBMsgViewService", " viewErgodic is error " + Log.getStackTraceString(throwable));
                }
                long end = System.currentTimeMillis();

                MessageLog.e("TBMsgViewService", "use time is " + (end - start));
                emitter.onNext(element);
                emitter.onComplete();
            }
        });
    }

    public static Observable<TBMsgViewElement> attachMonitorTagAsync(TBMsgViewElement element) {
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> emitter) throws Exception {
                // Adds a type 8 key only when the walk set no error and counted zero elements. The
                // key carries the view's monitor tag as text when the view has one. element.view
                // is read without a null check, so it must be non-null at this point.
                if (!element.getError() && element.getCount() == 0) {
                    Object tag = element.view.getTag(R.id.monitor_view_tag);
                    ProbeKey key = null;
                    if (tag != null) {
                        key = new ProbeKey(8, String.valueOf(tag));
                    } else {
                        key = new ProbeKey(8);
                    }
                    element.add(key);
                }
                emitter.onNext(element);
                emitter.onComplete();
            }
        });
    }

}
