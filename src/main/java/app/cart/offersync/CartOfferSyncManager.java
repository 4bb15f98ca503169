/*
 * Watches intercepted mtop requests and login changes and turns them into OfferSyncEvent posts and
 * cart-kind updates. onRequestIntercepted checks the strategies in list order against each
 * request. The first match decides whether a refresh event or an event with parsed offer ids and
 * counts is sent, after the cart kind is updated from the response and, for add-cargo APIs,
 * fetched again from the server. Every OfferSyncEvent goes through postOfferSyncEvent, which hands
 * it to one HandlerThread so bus delivery happens off the caller's thread, in posting order. Cart
 * kind values end up in the OfferCountCache singleton.
 */
package app.cart.offersync;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.event2.EventBus2;
import app.log.LogConfig;
import app.log.Logger2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import lst.wireless.alibaba.com.cart.CargoCount;
import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import lst.wireless.alibaba.com.cart.OfferIdCount;
import lst.wireless.alibaba.com.cart.StrategyConfigCenter;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CartOfferSyncManager {
	// 全局唯一实例
	public static volatile CartOfferSyncManager instance = null;
	// 规则列表
	public List<InterceptorMtopRequestStrategy> strategies;
	/**
	 * Holds the login-event subscription added by subscribeLoginEvents.
	 */
	public CompositeSubscription subscriptions;
	// 执行异步操作的线程
	public HandlerThread syncThread;
	// 维护同步线程的Handler
	public Handler handler;

	/**
	 * The thread must be started before getLooper is called, or there is no looper to bind the
	 * Handler to, so handler exists only after the last line.
	 */
	public CartOfferSyncManager() {
		strategies = new ArrayList<>();
		subscriptions = new CompositeSubscription();
		syncThread = new HandlerThread("async");
		subscribeLoginEvents();
		syncThread.start();
		handler = new Handler(syncThread.getLooper());
	}

	/**
	 * Lazily creates the single manager with double-checked locking; the volatile field lets the
	 * unlocked first check see a fully built instance.
	 */
	public static CartOfferSyncManager getInstance() {
		if (instance == null) {
			synchronized (CartOfferSyncManager.class) {
				if (instance == null) {
					instance = new CartOfferSyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * subscribe event
	 */
	public final void subscribeLoginEvents() {
		// Login state arrives as an IntValue on the default bus; values other than the two below
		// are ignored.
		subscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class,new DefaultErrorSubscriber<IntValue>(){
			@Override
			public void onNext(IntValue data) {
				super.onNext(data);
				// 3: 登录, 4: 登出
				if (data.value == 3) {
					// A login is sent as a refresh strategy with no offers, then the cart count is
					// fetched again.
					InterceptorMtopRequestStrategy strategy=new InterceptorMtopRequestStrategy();
					strategy.scene="login";
                    strategy.strategy="refresh";
					final OfferSyncEvent event=new OfferSyncEvent(strategy);
					postOfferSyncEvent(event);
					refreshCartCount();
				}else if (data.value == 4){
					// Logout sends an overwritten strategy with an empty offer list, and the
					// cached cart kind is reset to "0".
					InterceptorMtopRequestStrategy strategy=new InterceptorMtopRequestStrategy();
					strategy.strategy="overwritten";
					final OfferSyncEvent event=new OfferSyncEvent(strategy,new ArrayList<OfferIdCount>());
					postOfferSyncEvent(event);
					OfferCountCache.getInstance().setCartKind("0");
				}
			}
		}));
	}
	/**
	 * 拦截到mtop请求后回调该方法
	 * 
	 * @param mtopContext
	 */
	public void onRequestIntercepted(MtopContext mtopContext) {
		// With no strategies nothing is posted at all; with strategies but no match, an empty
		// event is posted after the loop.
		if (!CollectionUtils.isEmptyCollection(strategies)) {
			for (InterceptorMtopRequestStrategy strategy : strategies) {
				if (matchesStrategy(strategy, mtopContext)) {
					if (LogConfig.isEnabled()) {
						Logger2.info("AddCartComponent",
								"请求命中:"+JSON.toJSONString(mtopContext.mtopRequest+":命中策略:"+ strategy.strategy));
					}
					// The cart kind is taken from the response first and, for add-cargo APIs, also
					// refetched from the server, before the sync event goes out.
					updateCartKind(mtopContext);
					if (isAddCargoApi(mtopContext)){
						refreshCartCount();
					}
					// A refresh strategy carries no offers, and any other strategy gets the offers
					// parsed from the request or response. Either branch returns after the first
					// matching strategy.
					if (TextUtils.equals(strategy.strategy, "refresh")) {
						final OfferSyncEvent event=new OfferSyncEvent(strategy);
						// sequenceId is derived from the request's seqNo by CartAnimHelper, tying
						// the event to the request that caused it.
						event.sequenceId = CartAnimHelper.getActivityKey(mtopContext.seqNo);
						postOfferSyncEvent(event);
						return;
					} else{
						//取出匹配到的商家id和数量放到OfferIdCount中
						List<OfferIdCount> updateOfferList = parseOffers(strategy,
								mtopContext);
						final OfferSyncEvent event=new OfferSyncEvent(strategy,updateOfferList);
						event.sequenceId = CartAnimHelper.getActivityKey(mtopContext.seqNo);
						postOfferSyncEvent(event);
						return;
					}
				}
			}
			//策略中不存在该mtopcontext 时也要post一个空的
			final OfferSyncEvent event=new OfferSyncEvent();
			postOfferSyncEvent(event);

		}
	}

	/**
	 * A null table keeps the current list; otherwise the table's config list is used as it is.
	 */
	public void updateStrategies(StrategyConfigCenter.InterceptorMtopRequestStrategyTable table) {
		if (null != table) {
			strategies = table.config;
		}
	}
	
	public void postOfferSyncEvent(final OfferSyncEvent event) {
		// Events without a strategy, such as the no-match case, are not logged.
		if (LogConfig.isEnabled() && event.strategy!= null) {
			Logger2.info("AddCartComponent",
                    "sendOfferDataSyncEvent:"+JSON.toJSONString(event));
		}
		// Posting through the handler moves bus delivery onto syncThread, whose queue keeps events
		// in posting order.
		handler.post(new Runnable(){
			@Override
			public void run() {
				 EventBus2.getInstance(OfferSyncEvent.class).post(OfferSyncEvent.class, event);
			}

		});
	}

	

	/**
	 * Applies three checks in turn (API name, optional version, optional data template), and any
	 * failed check returns false.
	 */
	public final boolean matchesStrategy(InterceptorMtopRequestStrategy strategy,
			MtopContext mtopContext) {
		// 如果规则本身存在问题，直接不匹配
		if (strategy == null) {
			return false;
		}
		if (mtopContext == null) {
			return false;
		}
		MtopRequest mtopRequest = mtopContext.mtopRequest;
		// 1.判断api名字,不区分大小写
		if (!TextUtils.equals(mtopRequest.getApiName().toLowerCase(), strategy.apiName)) {
			return false;
		}
		// 2.判断api接口版本
		if (!TextUtils.isEmpty(strategy.version)
				&& !TextUtils.equals(mtopRequest.getVersion(), strategy.version)) {
			//api版本不一致直接放回false
			return false;
		}
		// 3.判断匹配字段,通用判断，如果未定义需要匹配的字段，则该条件默认返回true
		String apiData = strategy.data;
		// A null template lets the name and version alone decide, and an empty object {} also
		// matches every request.
		if (apiData !=null) {
			JSONObject strategyData = JSON.parseObject(apiData);
			//如果匹配字段的key为空，，则默认返回true
			if (strategyData.keySet().isEmpty()){
				return true;
			}
			JSONObject mtopData=JSON.parseObject(mtopRequest.getData());
			for (String key : strategyData.keySet()) {
				Object strategyObj = strategyData.get(key);
				Object mtopObj=mtopData.get(key);
				try {
					if (strategyObj instanceof JSONObject){
						// The request field may already be an object or a JSON string to parse; a
						// value of another type or bad JSON throws into the catch below.
						JSONObject mtopObject=mtopObj instanceof JSONObject? (JSONObject)mtopObj : JSON.parseObject((String) mtopObj);
						Iterator<String> keys = ((JSONObject) strategyObj).keySet().iterator();
						while(keys.hasNext()){
							String fieldKey = keys.next();
							Object strategyJsonObject = ((JSONObject) strategyObj).get(fieldKey);
							Object mtopJsonObject = mtopObject.get(fieldKey);
							if (mtopJsonObject instanceof String){
								// Both branches compare JSON text, so types matter: template
								// {"n":1} against a request field "1" compares 1 with "1" in
								// quotes and fails.
								String strategyValue = JSON.toJSONString(strategyJsonObject);
								String mtopValue = JSON.toJSONString(mtopJsonObject);
								if (!TextUtils.equals(mtopValue,strategyValue)){
									  return false;
								}
							}else{
								String strategyValue = JSON.toJSONString(strategyJsonObject);
								String mtopValue = JSON.toJSONString(mtopJsonObject);
								if (!TextUtils.equals(mtopValue,strategyValue)){
									return false;
								}
							}

						}
					}else{
						// A non-object key must equal the request value. Keys after it are
						// still checked.
						if (strategyObj == null || !strategyObj.equals(mtopObj)) {
							return false;
						}
					}
				} catch (Exception e) {
					// 解析失败时按原始值比较
					if (strategyObj instanceof String) {
						if (!TextUtils.equals((String) strategyObj, (String) mtopObj)) {
							return false;
						}
						continue;
					}
					return strategyObj.equals(mtopObj);
				}
			}
		}
		return true;
	}

	/**
	 * These are the APIs after which the server cart count is fetched again; the set differs from
	 * the one in isCartResponse.
	 */
	public final boolean isAddCargoApi(MtopContext mtopContext) {
		if (mtopContext == null) {
			return false;
		}
		MtopRequest mtopRequest = mtopContext.mtopRequest;
		if (mtopRequest == null) {
			return false;
		}
		String apiName = mtopRequest.getApiName();
		return TextUtils.equals("mtop.lst.purchase.category.add", apiName)
				|| TextUtils.equals("mtop.lst.buyer.rebuy", apiName)
				|| TextUtils.equals("mtop.lst.makeorder.commit", apiName)
				|| TextUtils.equals("mtop.1688.lstm.recommend.addcargo", apiName);
	}

	/**
	 * 根据描述文件定义的data取值逻辑生成用于解析的内容
	 * 
	 * @param mtopContext
	 */
	public final JSONObject buildRequestData(InterceptorMtopRequestStrategy strategy,
			MtopContext mtopContext) {
		// With offerSource "response" the response data is re-parsed from its text; any other
		// value reads the request data.
		if (TextUtils.equals(strategy.offerSource, "response")) {
			return JSON.parseObject(mtopContext.mtopResponse.getDataJsonObject().toString());
		} else {
			JSONObject requestData=JSON.parseObject(mtopContext.mtopRequest.getData());
			JSONObject offerData=JSON.parseObject("{}");
			// Each request field holding a JSON object string is expanded, e.g.
			// {"cargo":"{\"id\":7}"} becomes {"cargo":{"id":7}}. A non-string value, or a string
			// that fails to parse, is copied unchanged.
			for(String key:requestData.keySet()){
				try {
					if(requestData.get(key) instanceof String) {
						offerData.put(key,JSON.parseObject((String) requestData.get(key)));
					}else {
						offerData.put(key,requestData.get(key));
					}
				}catch (Throwable e){
					offerData.put(key,requestData.get(key));
				}
			}
			return offerData;
		}
	}

	public final List<OfferIdCount> parseOffers(InterceptorMtopRequestStrategy strategy,
			final MtopContext mtopContext) {
		// The source data from buildRequestData and the tree parsed from the strategy's
		// describeJson are passed to OfferTreeParser, which returns the offer ids and counts.
		JSONObject originData = buildRequestData(strategy, mtopContext);
		// 解析描述文件
		JSONObject treeNodesJson = JSON.parseObject(strategy.describeJson);
		List<OfferIdCount> updateOfferList = OfferTreeParser.parseOfferIds(
				originData, treeNodesJson);
		return updateOfferList;
	}

	/**
	 * 购物车总数更新策略 调用addCartResponse之后可以直接从返回结果中获取
	 * 
	 * @param mtopContext
	 */
	public final void updateCartKind(MtopContext mtopContext) {
		// Only the three cart APIs in isCartResponse carry a kind. A null result from
		// extractCartKind is still stored, and it counts as a change if a kind was set.
		if (!isCartResponse(mtopContext)) {
			return;
		}
		// 解析当前购物车数量
		String kind = extractCartKind(mtopContext);
		OfferCountCache.getInstance().setCartKind(kind);
	}

	/**
	 * 从请求响应中解析购物车数量
	 * 
	 * @param mtopContext
	 * @return
	 */
	public final String extractCartKind(MtopContext mtopContext) {
		// Each cart API keeps the kind in a different place: purchase.addcargo as model itself,
		// offer.add under model.cartSummary.totalKind, union.cart.calc under
		// model.allSummary.kind. A missing level yields null.
		String apiName = mtopContext.mtopRequest.getApiName();
		Object dataJsonObject = mtopContext.mtopResponse.getDataJsonObject();
		if (dataJsonObject == null) {
			return null;
		}
		JSONObject responseData = JSON.parseObject(dataJsonObject.toString());
		if (responseData == null) {
			return null;
		}

		if (TextUtils.equals("mtop.1688.lstm.purchase.addcargo", apiName)) {
			return responseData.getString("model");
		} else if (TextUtils.equals("mtop.lst.purchase.offer.add", apiName)) {
			JSONObject modelJO = responseData.getJSONObject("model");
			if (modelJO == null) {
				return null;
			}
			JSONObject cartSummaryJO = modelJO.getJSONObject("cartSummary");
			if (cartSummaryJO == null) {
				return null;
			}
			return cartSummaryJO.getString("totalKind");
		} else if (TextUtils.equals("mtop.lst.purchase.union.cart.calc", apiName)) {
			JSONObject modelJO = responseData.getJSONObject("model");
			if (modelJO == null) {
				return null;
			}
			JSONObject allSummaryJO = modelJO.getJSONObject("allSummary");
			if (allSummaryJO == null) {
				return null;
			}
			return allSummaryJO.getString("kind");
		}
		return null;
	}

	public final boolean isCartResponse(MtopContext mtopContext) {
		if (mtopContext == null) {
			return false;
		}
		MtopRequest mtopRequest = mtopContext.mtopRequest;
		MtopResponse mtopResponse = mtopContext.mtopResponse;
		if (mtopRequest == null || mtopResponse == null) {
			return false;
		}
		String apiName = mtopRequest.getApiName();
		return TextUtils.equals("mtop.1688.lstm.purchase.addcargo", apiName)
				|| TextUtils.equals("mtop.lst.purchase.offer.add", apiName) ||
				TextUtils.equals("mtop.lst.purchase.union.cart.calc", apiName);
	}

	public void refreshCartCount() {
		// Fetches the cart count on an IO thread and stores the kind on the main thread.
		Services.getNetService().create(CargoCountApi.class).getCargoCount("CART")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultErrorSubscriber<CargoCount>(){
					@Override
					public void onNext(CargoCount preParsedMtopResponse) {
						// A response without a model stores null as the kind.
						String kind = null;
						if (preParsedMtopResponse != null
								&& preParsedMtopResponse.model != null) {
							kind = preParsedMtopResponse.model.kind;
						}
						OfferCountCache.getInstance().setCartKind(kind);
						// One result is all that is needed, so the subscriber detaches after it,
						// as it does after an error.
						unsubscribe();
					}

					@Override
					public void onError(Throwable e) {
						// A failed fetch is reported to tracking with the exception message and
						// leaves the cached kind unchanged.
						PageTracker.HitBuilder hitBuilder = PageTracker
								.newCustomHit("OfferDataSyncEventDispatcher");
						hitBuilder.setControlName("getCargoCountResponse_Exception");
						hitBuilder.putProperty("exception", e.getMessage());
						hitBuilder.send2();
						unsubscribe();
					}
		});
	}
}
