/*
 * Loads shading words from ShadingWordService and hands them to a ShadingWordView. Each load
 * cancels the previous subscription and stores the new one, so at most one request is live, and
 * release cancels it. The request runs on the io scheduler. Results and errors reach the view on
 * the Android main thread and are dropped when view is null.
 */
package app.lst.search.shadingword;

import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;

import app.service2.Services;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShadingWordPresenter {

    public ShadingWordView view;

    public Subscription subscription;

    public ShadingWordPresenter(ShadingWordView view) {
        this.view = view;
    }

    public void release() {
        unsubscribe();
    }

    public final void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void loadShadingWords() {
        // Cancelling first keeps an older request from delivering after a newer one has started.
        unsubscribe();

        subscription = Services.getNetService()
                .create(ShadingWordService.class)
                .getShadingWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShadingWordResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(ShadingWordResponse shadingWordResponse) {
                        // A missing response is thrown here so that it reaches onError
                        if (shadingWordResponse == null || shadingWordResponse.model == null) {
                            throw new NullPointerException("ShadingWordResponse null");
                        }
                        if (view != null) {
                            view.onShadingWordsLoaded(shadingWordResponse.model);
                        }
                    }
                });
    }

    public interface ShadingWordView {
        void onShadingWordsLoaded(ShadingWordResponse.Model model);

        void onLoadFailed(Throwable e);
    }
}
