/*
 * Serves a locally held UserConfigResponse instead of fetching one. Each subscription to load
 * first receives the current cached response. It receives it again every time the shared
 * UserConfigObserverable subject emits, so a response set with setCachedResponse reaches existing
 * subscribers on the next signal. The constructor seeds the cache with a response that has only a
 * fixed level set.
 */
package app.userconfig;

import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.lst.business.userconfig.UserConfigResponse;

import rx.Observable;
import rx.Subscriber;

public class CachedUserConfigSource extends UserConfigSource {

    public static CachedUserConfigSource instance;

    public static CachedUserConfigSource getInstance() {
        if (instance == null) {
            instance = new CachedUserConfigSource();
        }
        return instance;
    }

    public UserConfigResponse cachedResponse;

    public CachedUserConfigSource() {
        // Only the level is set on the default response; every other field keeps
        // UserConfigResponse's defaults.
        UserConfigBuilder builder = UserConfigBuilder.create();
        builder.withLevel("S9");
        setCachedResponse(builder.build());
    }

    public void setCachedResponse(UserConfigResponse cachedResponse) {
        this.cachedResponse = cachedResponse;
    }

    public UserConfigResponse getCachedResponse() {
        return cachedResponse;
    }

    @Override
    public Observable<UserConfigResponse> load() {
        // The stream never completes on its own; errors and completion from the subject are
        // ignored. It ends only when the subscriber unsubscribes, which also removes the inner
        // subscription from the subject.
        return Observable.create(new Observable.OnSubscribe<UserConfigResponse>() {
            @Override
            public void call(final Subscriber<? super UserConfigResponse> subscriber) {
                // This emits synchronously on the subscribing thread before listening begins, so
                // each subscriber gets a value even if the subject never fires.
                emitCached(subscriber);
                subscriber.add(UserConfigObserverable.getInstance().getSubject().subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long onNext) {
                        // This inner subscriber is added to the outer one, so it leaves the
                        // subject when downstream unsubscribes. The check below still guards
                        // against a late signal.
                        if (subscriber.isUnsubscribed()) {
                            unsubscribe();
                        } else {
                            emitCached(subscriber);
                        }
                    }
                }));
            }
        });
    }

    public void emitCached(Subscriber<? super UserConfigResponse> subscriber) {
        // Emits whatever response object is cached at the moment, with no check on whether the
        // subscriber has unsubscribed.
        subscriber.onNext(getCachedResponse());
    }

    /**
     * Fills a fresh UserConfigResponse step by step; build returns that same object rather than a
     * copy.
     */
    public static class UserConfigBuilder {
        public UserConfigResponse response;

        public UserConfigBuilder() {
            response = new UserConfigResponse();
        }

        public static UserConfigBuilder create() {
            return new UserConfigBuilder();
        }

        public UserConfigBuilder withLevel(String level) {
            response.level = level;
            return this;
        }

        public UserConfigResponse build() {
            return response;
        }
    }
}
