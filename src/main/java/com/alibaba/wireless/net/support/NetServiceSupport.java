/*
 * Sends NetRequests through the Mtop SDK and returns NetResults. init must run first: it stores
 * the context, ttid and environment mode that the request paths and getService read, and it sets
 * Mtop's environment, SPDY switches and session. Synchronous calls convert the request, build and
 * send it, and then parseRet turns the MtopResponse into a NetResult, parsing its bytes into the
 * request's output class. Asynchronous calls move onto NetExecutor, send with a
 * MtopFinishListenerProxy, and hand the parsed result to the callback on a new RxJava thread.
 * executeByUrl skips Mtop and fetches a plain URL through the degradable network.
 */
package com.alibaba.wireless.net.support;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.adapter.NetworkProxy;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service3.LazyService;
import net.braretro.NetExecutor;
import net.misalin.Converter2;
import net.misalin.api.ApiProxyFactory;
import app.net.mtop.convert.RequestConverter;
import app.net.mtop.convert.ResultConverter;
import app.net.mtop.parse.DefaultParsers;
import app.service2.NetService2;
import app.observable.NetCallback;
import app.observable.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NetServiceSupport extends LazyService implements NetService2 {

	/**
	 * init overwrites this with the configured ttid; it is passed to every Mtop build call.
	 */
	public String ttid = "your_ttid";
	/**
	 * Created on the first getService call and reused after that; its test flag is taken from
	 * envMode at that moment.
	 */
	public ApiProxyFactory serviceFactory;
	public Context context;
	public String envMode;
	public String appKey;
	/**
	 * Each request path calls requestConverter.to, and parseRet calls responseConverter.to.
	 */
	public Converter2<NetRequest, MtopRequest> requestConverter = new RequestConverter();
	public Converter2<MtopResponse, NetResult> responseConverter = new ResultConverter();

	/**
	 * Static bridge that lets the inner listener reach parseRet on its owning instance.
	 */
	public static NetResult toNetResult(NetServiceSupport netServiceSupport, NetRequest request, MtopResponse mtopResponse, ResponseParser parser) {
		return netServiceSupport.parseRet(request, mtopResponse, parser);
	}

	/**
	 * Sends one request asynchronously. With no listener nothing is sent, although the device-ID
	 * call has already been made. The proxy holds the request and parser so the reply can be
	 * parsed when Mtop finishes.
	 */
	public void dispatchAsync(final NetRequest request, NetCallback listener, final ResponseParser parser) {
		DeviceIDManager.getInstance().getDeviceID(context, null);

		final NetCallback dataListener = listener;
		if (dataListener == null) {
			return;
		}

		MtopFinishListenerProxy proxy = new MtopFinishListenerProxy(request, dataListener, parser, null);

		MtopRequest mtopRequest = requestConverter.to(request);
		MtopBuilder builder = Mtop.instance(context).build(mtopRequest, ttid);
		applyProjectTag(builder);

		// Only POST is set from isMethodPost; every other request goes out as GET.
		if (request.isMethodPost()) {
			builder.reqMethod(MethodEnum.POST);
		} else {
			builder.reqMethod(MethodEnum.GET);
		}

		builder.addListener(proxy).asyncRequest();
	}

	@Override
	public void doInit() {
	}

	@Override
	public void init(Context context, ServiceConfig config) {
		this.context = context;
		this.ttid = config.get("ttid");

		MtopSetting.setAppKeyIndex(0, 2);
		
		envMode = config.get("env_mode");
		// The environment is picked by comparing env_mode with the EnvEnum modes. Any other value,
		// null included, falls back to ONLINE, and ONLINE is also the only branch that turns SDK
		// logging off.
		if (EnvEnum.TEST.getEnvMode().equals(envMode)) {
			Mtop.instance(context, ttid).switchEnvMode(EnvModeEnum.TEST);
		} else if (EnvEnum.TEST_SANDBOX.getEnvMode().equals(envMode)) {
			Mtop.instance(context, ttid).switchEnvMode(EnvModeEnum.TEST_SANDBOX);
		} else if (EnvEnum.PREPARE.getEnvMode().equals(envMode)) {
			Mtop.instance(context, ttid).switchEnvMode(EnvModeEnum.PREPARE);
		} else {
			Mtop.instance(context, ttid).switchEnvMode(EnvModeEnum.ONLINE);
			// Turn off the logging of Mtop SDK
			MtopSDK.setLogSwitch(false); 
		}

		// SPDY and its SSL variant are turned on only when mtopSpdySwitcher parses as true and the
		// mode is neither TEST nor PREPARE, so TEST_SANDBOX and ONLINE can use them; a missing key
		// parses as false.
		boolean enableSpdy = Boolean.parseBoolean(config.get("mtopSpdySwitcher"));
		if (enableSpdy && !EnvEnum.TEST.getEnvMode().equals(envMode) && !EnvEnum.PREPARE.getEnvMode().equals(envMode)) {
			SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
			SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);
		} else {
			SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
			SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);
		}

		String sid = config.get("sid");
		String nick = config.get("user_id");
		appKey = config.get("app_key");
		// A session is registered only when a sid is configured; user_id is passed as the nick and
		// may be null.
		if (sid != null) {
			Mtop.instance(context).registerSessionInfo(sid, nick);
		}
	}

	@Override
	public NetResult execute(NetRequest request) {
		return syncRequestWithParser(request, DefaultParsers.getDefault());
	}

	@Override
	public void executeAsync(NetRequest request, NetCallback listener) {
		scheduleAsync(request, listener, DefaultParsers.getDefault());
	}

	@Override
	public <T> T getService(Class<T> clz) {
		if (serviceFactory == null) {
			serviceFactory = new ApiProxyFactory(context, ttid, EnvEnum.TEST.getEnvMode().equals(envMode));
		}
		return serviceFactory.create(clz);
	}

	@Override
	public NetResult executeByUrl(String url) {
		// Fetches the URL synchronously with 5-second read and connect timeouts. On error the
		// result holds the message and a code built from the status, so status 404 gives
		// ERROR_CODE_404; otherwise it holds the raw bytes, unparsed.
		NetworkProxy networkProxy = new DegradableNetwork(context);
		Request finalRequest = new RequestImpl(url);
		finalRequest.setReadTimeout(5000);
		finalRequest.setConnectTimeout(5000);
		Response finalResponse = networkProxy.syncSend(finalRequest, context);
		NetResult ret = new NetResult();

		if (finalResponse.getError() != null) {
			ret.setErrDescription(finalResponse.getError().getMessage());
			ret.setErrCode("ERROR_CODE_" + finalResponse.getStatusCode());
		} else {
			ret.setBytedata(finalResponse.getBytedata());
		}

		return ret;
	}

	public NetResult syncRequestWithParser(NetRequest request, ResponseParser parser) {
		return syncRequestWithWua(request, parser, false);
	}

	/**
	 * Follows the same build steps as dispatchAsync, plus an optional useWua, but blocks on
	 * syncRequest and parses on the calling thread.
	 */
	public NetResult syncRequestWithWua(NetRequest request, ResponseParser parser, boolean useWua) {
		// Trigger deviceId generating.
		DeviceIDManager.getInstance().getDeviceID(context, null);

		MtopResponse response = null;

		MtopRequest mtopRequest = requestConverter.to(request);
		MtopBuilder builder = Mtop.instance(context).build(mtopRequest, ttid);
		applyProjectTag(builder);
		if (request.isMethodPost()) {
			builder.reqMethod(MethodEnum.POST);
		} else {
			builder.reqMethod(MethodEnum.GET);
		}

		if (useWua) {
			builder.useWua();
		}

		response = builder.syncRequest();
		return parseRet(request, response, parser);
	}

	/**
	 * Outside TEST mode this does nothing. In TEST mode, a non-empty mtop_project_tag from the
	 * default shared preferences is sent both as a header with the value scm_project=tag and as a
	 * query parameter.
	 */
	public final void applyProjectTag(MtopBuilder builder) {
		if (!EnvEnum.TEST.getEnvMode().equals(envMode)) {
			// Only apply to test environment.
			return;
		}
		Context context = this.context;
		String projectTag = PreferenceManager.getDefaultSharedPreferences(context).getString("mtop_project_tag", null);
		if (TextUtils.isEmpty(projectTag)) {
			return;
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("EagleEye-UserData", "scm_project=" + projectTag);
		builder.headers(headers);
		builder.addHttpQueryParameter("tb_eagleeyex_scm_project", projectTag);
	}

	/**
	 * Moves dispatchAsync off the calling thread through NetExecutor; the final copies let the
	 * anonymous Runnable capture the arguments.
	 */
	public void scheduleAsync(final NetRequest request, NetCallback listener, ResponseParser parser) {
		final NetCallback netTaskListener = listener;
		final ResponseParser fParser = parser;
		NetExecutor.execute(new Runnable() {
			@Override
			public void run() {
				dispatchAsync(request, netTaskListener, fParser);
			}
		});
	}

	/**
	 * A result with no bytes, or a call with a null parser, is returned as converted, without
	 * parsing. Otherwise the object parsed into the request's output class is stored in data. The
	 * bytes that are parsed are read from the MtopResponse itself, not from the converted result.
	 */
	public final NetResult parseRet(NetRequest request, MtopResponse mtopResponse, ResponseParser parser) {
		NetResult netResult = responseConverter.to(mtopResponse);
		if (netResult.getBytedata() == null || netResult.getBytedata().length == 0) {
			return netResult;
		}

		if (parser == null) {
			return netResult;
		}

		Object object = parser.syncPaser(mtopResponse.getBytedata(), request.getOutputClass());
		netResult.data = object;
		return netResult;
	}

	/**
	 * Connects Mtop's finish event to a NetCallback for one request.
	 */
	public class MtopFinishListenerProxy implements MtopCallback.MtopFinishListener {
		public NetRequest request;
		public NetCallback dataListener;
		public ResponseParser parser;
		public String cacheKey;

		public MtopFinishListenerProxy(NetRequest request, NetCallback dataListener, ResponseParser parser, String cacheKey) {
			this.request = request;
			this.dataListener = dataListener;
			this.parser = parser;
			this.cacheKey = cacheKey;
		}

		@Override
		public void onFinished(MtopFinishEvent mtopFinishEvent, Object arg1) {
			MtopResponse response = mtopFinishEvent.getMtopResponse();
			// A 304 reply is dropped when the request's API params contain hasProcessedLocal, and
			// the listener is then not called for that request.
			if (response != null && response.getResponseCode() == 304) {
				if (request.getApiParams().get("hasProcessedLocal") != null) {
					return;
				}
			}

			final NetResult result = toNetResult(NetServiceSupport.this, request, response, parser);
			// Parsing runs on the Mtop callback thread; only the listener call moves to a new
			// RxJava thread, so onResult runs on a separate thread for each reply.
			Scheduler scheduler = Schedulers.newThread();
			scheduler.createWorker().schedule(new Action0() {
				@Override
				public void call() {
					dataListener.onResult(result);
				}
			});
		}
	}
}
