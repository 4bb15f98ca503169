/*
 * Wraps a child template node with an asynchronous data load. When the template model carries a
 * data source, it builds a frame holding a result view and the child's view, fills the source's
 * params from the launching intent, and loads the data on an IO thread. The result is handed to
 * the child on the main thread, transformed first if a transformer is set. An event-bus
 * subscription to ResultHolder events triggers a silent reload. Every running load and the event
 * subscription sit in one CompositeSubscription, which renderWithChain replaces and refresh
 * clears.
 */
package app.template.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.ui.helper.DensityUtil2;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

import d.c.f.e0.w.d.callback.TemplateNode;

import java.util.Iterator;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DataTemplateView implements TemplateNode {

    public ViewGroup container;
    public NetResultView resultView;
    public View view;
    public DataSource dataSource;
    public String expression;
    /**
     * Next node in the chain, taken from the iterator in renderWithChain; it supplies the
     * displayed view and receives the loaded data.
     */
    public TemplateNode childTemplate;

    public ViewSubscriber subscriber;

    public CompositeSubscription subscriptions = new CompositeSubscription();


    public Func1 successCallback;
    public Func1 errorCallback;
    /**
     * When set, converts the loaded JSON before it reaches the child; successCallback still
     * receives the raw JSON.
     */
    public Func1<JSON,Object> transformer;

    public void setSuccessCallback(Func1 successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public void clear() {
        if(childTemplate != null){
            childTemplate.clear();
        }
    }

    @Override
    public View renderWithChain(Context context, TemplateModel templateModel, Iterator<TemplateNode> next) {
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added later, so
        // a fresh one must replace it before this render starts new loads.
        if(subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = new CompositeSubscription();
        }
        childTemplate = null;
        view = null;
        // Only one following node is taken; the child renders with a null chain, so later nodes in
        // the iterator are not used here.
        if(next.hasNext()) {
            childTemplate = next.next();
        }

        if(templateModel != null && templateModel.dataSource != null) {
            resultView = new NetResultView(context);
            dataSource = DataSource.create(templateModel.dataSource);
            if(templateModel.config != null){
                // The optional dsExpression config entry is added to the data source and must be a
                // String.
                expression = (String) templateModel.config.get("dsExpression");
                if(expression != null){
                    dataSource.addExpression(expression);
                }
            }
            // Intent params are applied before loadData so the first request already carries them.
            applyIntentParams(context, dataSource);
            loadData(context,dataSource,childTemplate,false);
            attachSubscriber(context);
            if(childTemplate!=null) {
                // the child stays hidden until data has arrived
                view = childTemplate.renderWithChain(context, templateModel, null);
                view.setVisibility(View.GONE);
            }
            container = new FrameLayout(context);
            // The result view fills the frame and is centred both ways.
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // The result view is added first, so the child view added after it draws on top.
            container.addView(resultView,layoutParams);
            // With no child template, view is null and only the result view is added.
            if(view != null) {
                // A view can have only one parent; addView throws if the view is still attached
                // elsewhere, so it is detached first.
                if(view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }

            return container;
        }else{
            // Without a data source nothing is loaded: the child renders directly and gets an
            // empty placeholder object as its data.
            if(childTemplate != null){
                View view = childTemplate.renderWithChain(context,templateModel,null);
                childTemplate.setData(new Object());
                return view;
            }
        }


        // Reached only when there is neither a data source nor a child template.
        return null;
    }

    @Override
    public void setData(Object json) {
        // Re-registers the event subscriber after refresh dropped it; container exists only after
        // a data-source render.
        if(container != null){
            attachSubscriber(container.getContext());
        }
        if(childTemplate != null){
            childTemplate.setData(json);
        }
    }

    @Override
    public void refresh() {
        if(childTemplate != null){
            childTemplate.refresh();
        }
        // Only the current subscriptions are unsubscribed and cleared, so later loads added to it
        // still run.
        subscriptions.clear();
        // Dropping the reference lets the next attachSubscriber call register a new subscriber.
        if(subscriber != null){
            subscriber = null;
        }
    }

    /**
     * A new subscriber is created only when none is active, so repeated calls do not register
     * duplicates on the event bus.
     */
    public final void attachSubscriber(Context context) {
        if (subscriber == null || subscriber.isUnsubscribed()) {
            subscriber = new ViewSubscriber(context, this);
            subscriptions.add(EventBus2.getDefault().subscribe3(ResultHolder.class,subscriber));
        }
    }

    // Reloads the data silently once a ResultHolder event arrives
    public static class ViewSubscriber extends DefaultErrorSubscriber<ResultHolder> {


        public DataTemplateView template;
        public Context context;

        public ViewSubscriber(Context context, DataTemplateView holder) {
            this.context = context;
            this.template = holder;
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onNext(ResultHolder resultHolder) {
            super.onNext(resultHolder);
            // The reload is silent: no loading state is shown, and a failure leaves the current
            // content untouched.
            template.loadData(context,template.dataSource,template.childTemplate,true);
            // Clears the subscriber's references to the view node and context once the reload has
            // started.
            template = null;
            context = null;
        }
    }

    public void setErrorCallback(Func1 errorCallback) {
        this.errorCallback = errorCallback;
    }


    /**
     * Does nothing without a data source; otherwise resultView must already exist, since
     * renderWithChain creates it before the first call.
     */
    public final void loadData(final Context context,final DataSource dataSource,final TemplateNode childTemplate,final boolean silent){
        if (dataSource == null) {
            return;
        }
        if(!silent){
            resultView.onLoading();
        }

        // Each load is added to the shared composite so refresh or the next render can cancel it.
        subscriptions.add(DataSourceLoader.loadData(dataSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSON>(){
            @Override
            public void onNext(JSON jsonObject) {
                super.onNext(jsonObject);
                if(!silent){
                    resultView.onSuccess();
                }
                if(view != null){
                    // The child's data is set in a posted runnable that runs after the current
                    // main-thread work, while the view is made visible at once.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            childTemplate.setData(transformer==null?jsonObject:transformer.call(jsonObject));
                        }
                    });
                    view.setVisibility(View.VISIBLE);
                }
                // Called for silent and non-silent loads alike.
                if(successCallback != null){
                    successCallback.call(jsonObject);
                }

            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                // Silent loads ignore errors, so a failed background reload keeps what is already
                // shown.
                if(!silent){
                    if(view != null){
                        view.setVisibility(View.GONE);
                    }
                    // With an error callback, the result view is returned to its success state and
                    // the caller handles the error.
                    if(errorCallback != null){
                        resultView.onSuccess();
                        errorCallback.call(e);
                    }else {
                        resultView.onThrowable(e);
                        // Retry re-runs a non-silent load with the same data source and child.
                        resultView.setButton(resultView.getResources().getString(R.string.common_error_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData(context,dataSource,childTemplate,false);
                            }
                        });
                        // The error view gets a height of 250 dp, converted by
                        // DensityUtil2.dpToPx; missing layout params are created as full width.
                        ViewGroup.LayoutParams lp = resultView.getLayoutParams();
                        if(lp == null){
                            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(resultView.getContext(),250));
                        }else{
                            lp.height = DensityUtil2.dpToPx(resultView.getContext(),250);
                        }
                        resultView.setLayoutParams(lp);
                    }
                }
            }
        }));
    }

    // Fills the data source params from the launching intent's extras or URI query
    public final void applyIntentParams(Context context, DataSource dataSource) {
        // Without a data source or an Activity context there is no launching intent, so params
        // stay unchanged.
        if (dataSource == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = ((Activity) context).getIntent();

        Map<String, Object> params = dataSource.getParams();
        // Only keys already in params are looked up, and a string extra wins over the URI query
        // parameter: for key id, an extra id=5 is used even if the URI has ?id=7.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            String val = intent.getStringExtra(key);
            if (val == null) {
                if (intent.getData() != null) {
                    val = intent.getData().getQueryParameter(key);
                }
            }
            // Keys found in neither source keep their existing value.
            if (val != null) {
                dataSource.putParam(key, val);
            }
        }
    }

}
