/*
 * Sends risk queries to the mtop gateway as blocking POST calls and turns the returned JSON data
 * into results. getInfoByMtop serializes the client info and the parameters with fastjson and
 * sends them under the given API name. It returns the response data only when the API call
 * succeeded. getAccountMiskInfo parses that data into a JudgeResult, and getAccountState joins the
 * identifiers of flagged detections into one comma-separated string. The Context from the latest
 * construction is held in a static field and used by every request.
 */
package com.ali.money.shield.mssdk.account.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.mtop.MtopManager;
import com.ali.money.shield.mssdk.util.network.pojo.MtopRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.alibaba.wlc.service.judge.bean.JudgeData;
import com.alibaba.wlc.service.judge.bean.JudgeResult;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoAccountImpl {
	/**
	 * Created by the first getInstance call; later calls return this object and ignore the context
	 * they pass.
	 */
	public static TaobaoAccountImpl sInstance = null;
	/**
	 * Static, so constructing another instance replaces the context that every instance uses.
	 */
	public static Context sContext;

	public TaobaoAccountImpl(Context context) {
		sContext = context;
	}

	/**
	 * Returns null when no gateway is available, when the call throws, or when the API reports
	 * failure. The system, SDK, session and expiry checks before that only log; isApiSuccess alone
	 * decides whether data is returned.
	 */
	private JSONObject getInfoByMtop(@NonNull ClientInfo clientInfo,
			@NonNull Object paramData, @NonNull String apiName) {
		Mtop mtop = MtopManager.getMtop(sContext);
		if (mtop != null) {
			try {
				String clientStr = JSON.toJSONString(clientInfo);
				LogUtil.info("MS-SDK", "getInfoByMtop client info:"+clientStr);
				String paramDataStr = JSON.toJSONString(paramData);
				LogUtil.info("MS-SDK", "getInfoByMtop paramData:"+paramDataStr);
				MtopRequest mtopRequest = new MtopRequest(apiName);
				mtopRequest.client = clientStr;
				mtopRequest.data = paramDataStr;
				// Used only to log how long the round trip took.
				long t = System.currentTimeMillis();
				// syncRequest hands back the response directly, so the calling thread waits for
				// the gateway's answer.
				MtopResponse mtopResponse = mtop
						.build(mtopRequest, GlobalConfig.sTtid)
						.reqMethod(MethodEnum.POST).syncRequest();
				LogUtil.info("MS-SDK", "getInfoByMtop cloud scan takes: " + (System.currentTimeMillis() - t) + " MS");
				if (mtopResponse.isSystemError()) {
					LogUtil.error("MS-SDK", "系统错误");
				}
				if (mtopResponse.isMtopSdkError()) {
					LogUtil.error("MS-SDK", "MTopSDK错误");
				}
				if (mtopResponse.isSessionInvalid()) {
					LogUtil.error("MS-SDK", "无效的Session");
				}
				if (mtopResponse.isExpiredRequest()) {
					LogUtil.error("MS-SDK", "过期的请求");
				}
				if (!mtopResponse.isApiSuccess()) {
					LogUtil.error("MS-SDK", "api调用失败");
				} else {
					// Can still be null on a successful call that carried no data; the null is
					// returned as is.
					JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
					if (dataJsonObject != null) {
						LogUtil.info("MS-SDK", dataJsonObject.toString());
					}
					return dataJsonObject;
				}
			} catch (Exception e) {
				LogUtil.error("MS-SDK","getInfoByMtop : " + e.getMessage());
			}
		} else {
			LogUtil.error("MS-SDK", "getInfoByMtop mtop init falied!!! reinit!!!");
		}
		return null;
	}

	public static TaobaoAccountImpl getInstance(@NonNull Context context) {
		if (sInstance == null) {
			sInstance = new TaobaoAccountImpl(context);
		}
		return sInstance;
	}

	/**
	 * With null input this returns an empty JudgeResult. If a key is missing, the fields read
	 * before it stay set. For example, when "score" is absent, msg and result are already filled
	 * and score keeps its default.
	 */
	private JudgeResult parseAccoutMiskInfo(JSONObject jsonObject) {
		JudgeResult info = new JudgeResult();
		try {
			if (jsonObject != null) {
				info.msg = jsonObject.getString("msg");
				info.result = jsonObject.getInt("result");
				info.score = jsonObject.getInt("score");
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK","parseAccoutMiskInfo error : " + e.getMessage());
		}
		return info;
	}

	public JudgeResult getAccountMiskInfo(@NonNull ClientInfo clientInfo,
			@NonNull JudgeData paramData) {
		LogUtil.info("MS-SDK","enter getAccountMiskInfo");
		JudgeResult info = parseAccoutMiskInfo(getInfoByMtop(clientInfo, paramData, 
				"mtop.wlc.misc.account.risk"));
		return info;
	}

	/**
	 * Returns an empty string when the call fails or no entry has status "1". For statuses "1",
	 * "0", "1" with identifiers a, b, c, the result is "a,c". The return in finally also turns any
	 * exception into the identifiers gathered so far.
	 */
	public String getAccountState(@NonNull ClientInfo clientInfo,
			@NonNull TaobaoAccountRequest paramData) {
		StringBuilder accountState = new StringBuilder();
		try {
			JSONObject resultObject = getInfoByMtop(clientInfo,
					paramData, "mtop.taobao.aq.detection.result.get");
			JSONArray detectionList = null;
			if (resultObject != null) {
				detectionList = resultObject.getJSONArray("detectionList");
			}
			if (detectionList != null) {
				int accountRistCount = 0;
				for (int i = 0; i < detectionList.length(); i++) {
					JSONObject detection = detectionList.getJSONObject(i);
					if ("1".equals(detection.getString("status"))) {
						// The counter only ever moves from 0 to 1. It records that the first
						// identifier has been written, so every later one gets a comma in front.
						if (accountRistCount != 0) {
							accountState.append(",").append(detection.getString("identifier"));
						} else {
							accountState.append(detection.getString("identifier"));
							accountRistCount++;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK","getAccountState : " + e.getMessage());
		} finally {
			return accountState.toString();
		}
	}
}
