/*
 * Central router: a uri first passes through the uri interceptors and is matched against the rule
 * table into a RoutingModel. The model is then either run through RouteSubscriber, which applies
 * the model interceptors and the rule's action, or handed to RouteRequest when a result is
 * awaited. All callers share the single INSTANCE, so its rule table, interceptor chain and matcher
 * are process-wide state. init must run before any routing call, because matcher is assigned only
 * there and matchUri dereferences it.
 */
package app.router;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.callback.ModelAction;
import app.router.callback.RuleInitializer;
import app.router.callback.Transformer2;
import app.router.interceptor.ChainErrorListener;
import app.router.interceptor.Interceptor2;
import app.router.interceptor.InterceptorChain;
import app.router.request.RouteRequest;
import app.router.request.RouteSubscriber;
import app.router.rule.ActivityTracker;
import app.router.rule.RouteTable;
import app.router.rule.UrlRouter;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;

/**
 * 路由器中枢，负责绑定拦截器和规则，并路由一个uri到指定的行为
 */
public class Router {

    public static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public final RouteTable ruleTable = new RouteTable();

    public final InterceptorChain interceptors = new InterceptorChain();

    public RouteTable getRuleTable() {
        return ruleTable;
    }

    public InterceptorChain getInterceptors() {
        return interceptors;
    }

    public void addUriInterceptor(Interceptor2<? super String, ? extends String> uriInterceptor) {
        interceptors.addUriInterceptor(uriInterceptor);
    }

    public void addModelInterceptor(Interceptor2<? super RoutingModel, ? extends RoutingModel> modelInterceptor) {
        interceptors.addModelInterceptor(modelInterceptor);
    }

    public void setErrorListener(ChainErrorListener errorListener) {
        interceptors.setErrorListener(errorListener);
    }

    public void addRule(MatchRuleEntry rule, ModelAction routingModelCallback) {
        ruleTable.add2(rule, routingModelCallback);
    }

    /**
     * Null until init runs; init sets it to the UrlRouter singleton, which is given this same
     * ruleTable.
     */
    public Transformer2<String, RoutingModel> matcher;

    public void init(Application application, RuleInitializer ruleInitializer) {
        ActivityTracker.getInstance().init(application);

        // Rules are gathered into a fresh map first and then merged into the table in one addAll
        // call; a null initializer adds no rules but the matcher is still wired below.
        if (ruleInitializer != null) {
            HashMap<MatchRuleEntry, ModelAction> rules = new HashMap<>();
            ruleInitializer.load(rules);
            ruleTable.addAll(rules);
        }

        UrlRouter urlRouter = UrlRouter.getInstance();
        urlRouter.setRouteTable(ruleTable);
        matcher = urlRouter;
    }

    public Observable<Response> openUri(Context context, String uri) {
        return openUri(context, uri, false);
    }

    public Observable<Response> openUri(Context context, String uri, boolean needResult) {
        return route(context, uri, needResult);
    }

    /**
     * Only model.uri is intercepted and matched again; from the passed model, route copies just
     * the request code, the three parameter maps and redirectTimes into the matched one.
     */
    public Observable<Response> openModel(Context context, RoutingModel model) {
        return route(context, model, model.uri, false);
    }

    public Observable<Response> openModel(Fragment fragment, RoutingModel model) {
        return route(fragment, model, model.uri, false);
    }

    public Observable<Response> route(Object sourceContext, String uri, boolean waitResult) {
        return route(sourceContext, null, uri, waitResult);
    }

    public Observable<Response> route(Object sourceContext, RoutingModel requestModel, String uri, boolean waitResult) {
        uri = interceptors.intercept(uri);
        RoutingModel model = matchUri(uri);
        // The caller's values are put over the matched model's, so a key present in both maps ends
        // up with the caller's value.
        if (requestModel != null && model != null) {
            model.requestCode = requestModel.requestCode;
            model.pathParams().putAll(requestModel.pathParams());
            model.queryParams().putAll(requestModel.queryParams());
            model.extraParams().putAll(requestModel.extraParams());
            model.redirectTimes = requestModel.redirectTimes;
        }

        // A null model never takes the result path; it falls through so that RouteSubscriber can
        // emit its 404 response.
        if (waitResult && model != null) {
            return RouteRequest.request(sourceContext, model);
        }

        // Subscribing right away runs the route inside this call, and the ReplaySubject keeps the
        // response for subscribers that arrive later.
        ReplaySubject<Response> replaySubject = ReplaySubject.create();
        Observable.create(RouteSubscriber.of(sourceContext, model)).subscribe(replaySubject);
        return replaySubject;
    }

    public RoutingModel matchUri(String uri) {
        return matcher.apply(uri);
    }
}
