/*
 * Runs a content check on a message view element and reports the result through a ViewCallback.
 * The traversal observable from ViewTraverser is concatenated with the observable that adds the
 * empty-content key, so the second starts only after the first completes. When both finish, the
 * updated element goes to onData.
 */
package msg.view;

import android.view.View;

import com.taobao.stable.probe.monitor.view.TBMsgViewElement;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MsgViewService {

    public static MsgViewService instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MsgViewService getInstance() {
        if (instance == null) {
            instance = new MsgViewService();
        }
        return instance;
    }

    public void collectViews(String psIn, TBMsgViewElement element, ViewCallback<TBMsgViewElement> callback) {
        // concatArray subscribes to the second observable only after the first completes, because
        // attachMonitorTagAsync reads the count and error flag that the traversal sets.
        // subscribeOn puts both subscriptions on the Android main thread, where the view tree is
        // read.
        Observable.concatArray(
                ViewTraverser.traverseAsync(psIn, element),
                ViewTraverser.attachMonitorTagAsync(element)
        ).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TBMsgViewElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        // A missing or non-VISIBLE root view disposes the subscription at once, so
                        // neither onData nor onError reaches the callback.
                        View view = element.view;
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        d.dispose();
                    }

                    @Override
                    public void onNext(TBMsgViewElement msgViewElement) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // With a null callback, both errors and results are dropped without
                        // notice.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                        if (callback != null) {
                            callback.onData(element);
                        }
                    }
                });
    }

}
