/*
 * Shows consultant data for one offer inside a pull-to-refresh scroll page. createView builds the
 * scroll view with a loading placeholder. load is called from onStart or on window attach. It
 * sends one request and subscribes to an event channel that requests again with a trading area id.
 * createView must run before load, because the event channel name and the content view both take
 * their Context from scrollView. The first non-empty response swaps the placeholder for a view
 * built from a template, and each response's JSON is bound into the shared TemplateContainer.
 * Detaching calls release, which cancels both subscriptions and clears loaded.
 */
package detail.consult.net;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

import app.account.UserManager;
import app.detail.spec.DetailComponentFactory;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;
import app.service2.Services;
import app.service3.ServiceManager;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.ui.pager.PageItem;
import app.util3.ScreenUtil2;
import detail.template.widget.OrangeTemplateLoader;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsultantView extends PageItem implements View.OnAttachStateChangeListener {

    /**
     * Created lazily by createView and kept until release sets it to null.
     */
    public PullToRefreshScrollView scrollView;
    /**
     * Placeholder for the loading and error states. It is set to null once real content replaces
     * it, which is how onNext knows the content view already exists.
     */
    public NetResultView resultView;

    public String offerId;

    /**
     * Builds the content view once and receives every later response through bindData.
     */
    public TemplateContainer engine = new TemplateContainer();

    /**
     * Makes load do its work only once, until release sets it back to false.
     */
    public boolean loaded;

    public Subscription requestSubscription;
    /**
     * The request in flight. It is unsubscribed before each new request, so a slower, older
     * response can't overwrite newer data.
     */
    public Subscription loadSubscription;

    /**
     * Optional callback, told true after data is bound and false after a request error.
     */
    public ConsultantListener listener;

    public ConsultantView(Context context, String offerId) {
        super(context);
        this.offerId = offerId;
    }

    /**
     * Cancels the pending request and the event subscription, then drops the view and engine
     * references.
     */
    public void release(String offerId) {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        scrollView = null;
        loaded = false;
        engine = null;
    }

    /**
     * load checks its loaded flag, so a request already started by attaching to the window is not
     * sent a second time.
     */
    @Override
    public void onStart() {
        super.onStart();
        load(offerId);
    }

    @Override
    public String getName() {
        return "参谋";
    }

    /**
     * createView also uses this value as the scroll view's tag.
     */
    public String getTag() {
        return "consultant";
    }


    /**
     * Returns without sending a request when offerId is null or no user is logged in, and the
     * placeholder stays as it is.
     */
    public void requestConsultant(String offerId, String tradingAreaId) {
        if (offerId == null) {
            return;
        }

        UserManager ls = ServiceManager.getOrCreate(UserManager.class);
        if (ls == null || !ls.isLogin()) { //未登录处理
            return;
        }

        // The placeholder exists only until the first successful response, so later requests show
        // no loading state.
        if (resultView != null) {
            resultView.loading(ScreenUtil2.getString(R.string.detail_consult_loading));
        }


        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        // The network work runs on the IO scheduler, and results are handled on the main thread,
        // where views may be changed.
        loadSubscription = Services.getNetService().create(PurchaseAdvisorApi.class).queryDetail(offerId, tradingAreaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        super.onNext(object);
                        // RxJava's subscribe wraps this subscriber, so an exception thrown here
                        // ends up in onError, and an empty payload is handled as a failure.
                        if (object == null || object.size() == 0) {
                            throw new IllegalArgumentException("empty consult data");
                        }

                        // Only the first successful response builds the content view. Later
                        // responses skip this block and just bind data into the existing engine.
                        if (resultView != null) {
                            View contentView = createContentView(scrollView.getContext());
                            // Throwing here leaves the placeholder in place, and onError then
                            // shows the reload button.
                            if (contentView == null) {
                                throw new IllegalStateException("consult template unavailable");
                            }
                            resultView.stop();
                            scrollView.getRefreshableView().removeView(resultView);
                            resultView = null;

                            scrollView.getRefreshableView().addView(contentView);
                        }

                        engine.bindData(object);
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (resultView != null) {
                            resultView.setResult(ScreenUtil2.getString(R.string.detail_consult_load_failed), R.drawable.lst_load_error);
                            resultView.setButton(ScreenUtil2.getString(R.string.detail_consult_reload), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry asks by offer only and drops any trading area id
                                    // the failed call carried.
                                    requestConsultant(ConsultantView.this.offerId, null);
                                }
                            });
                        }

                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                });

    }

    /**
     * Sets up the engine with a component builder and a loader for template_detail_consultant,
     * then inflates the view. Any exception is printed and gives null, which onNext handles as a
     * failure.
     */
    public View createContentView(Context context) {
        try {
            engine.addChild(new TemplateViewBuilder(new DetailComponentFactory()));
            engine.setLoader(new OrangeTemplateLoader("template_detail_consultant"));
            return engine.createView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The channel name is the event constant plus the hash of the scroll view's Context, so a
     * context hash of 42 gives the channel event_detail_consultant_request42. Each payload is cast
     * to String and used as the trading area id.
     */
    public final void subscribeConsultantEvents() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

        requestSubscription = EventBus2.channel(EVENT_DETAIL_CONSULTANT_REQUEST + scrollView.getContext().hashCode()).subscribe3(Object.class, new DefaultErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                requestConsultant(ConsultantView.this.offerId, (String) o);
            }
        });
    }

    /**
     * Builds the views only on the first call, and later calls return the same scroll view.
     */
    @Override
    public View createView() {
        if (scrollView == null) {
            scrollView = new PullToRefreshScrollView(context, 3);
            scrollView.setTag(getTag());
            scrollView.FRICTION = 1f;
            scrollView.setLayoutParams(createLayoutParams(context));

            resultView = new NetResultView(scrollView.getContext());
            // The placeholder fills the scroll content and is centred in it.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = android.view.Gravity.CENTER;

            resultView.setMinimumHeight(ScreenUtil2.dpToPx(500));
            scrollView.getRefreshableView().addView(resultView, lp);
        }

        return scrollView;
    }

    public final ViewGroup.LayoutParams createLayoutParams(Context context) {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reloads only if loaded is false, for example after a detach has run release.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        load(offerId);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        release(offerId);
    }

    /**
     * Sends the first request without a trading area, then listens for requests for a specific
     * area. The flag is set only after both steps.
     */
    public void load(String offerId) {
        if (!loaded) {
            requestConsultant(offerId, null);
            subscribeConsultantEvents();
            loaded = true;
        }
    }

    /**
     * Receives the result of each request: true after data is bound, false after an error.
     */
    public interface ConsultantListener {
        void onResult(boolean success);
    }

    /**
     * Prefix of the channel name; subscribeConsultantEvents appends the Context hash to it.
     */
    public static final String EVENT_DETAIL_CONSULTANT_REQUEST = "event_detail_consultant_request";
}
