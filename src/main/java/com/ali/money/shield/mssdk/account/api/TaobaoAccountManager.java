/*
 * Produces an account risk verdict by gathering account detection states and app risk data,
 * sending them to be judged, and caching the server's answer in config storage. The blocking
 * getAccountMiskInfo takes client info from the shared GlobalConfig. It collects app risks from a
 * remote device check, or from a local virus scan when that check fails, and sends everything
 * through the shared TaobaoAccountImpl. A result with a non-empty message is saved and returned;
 * otherwise the last saved verdict, or the default constants, is returned. The callback variant
 * runs the same steps on a new thread. getInstance must be called first so that sImpl is set.
 */
package com.ali.money.shield.mssdk.account.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.app.api.AppCheckManager;
import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.alibaba.wlc.service.judge.bean.JudgeData;
import com.alibaba.wlc.service.judge.bean.JudgeResult;
import com.alibaba.wlc.service.judge.bean.SoftRisk;
import com.alibaba.wlc.service.scan.model.ScanRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoAccountManager {

	public static final int DEFAULT_ACCOUNT_RESULT = 3; // 默认结果

	public static final int DEFAULT_ACCOUNT_SCORE = 100;// 默认分数

	public static final String DEFAULT_ACCOUNT_MSG = "账户全面防护中";// 默认提示语

	public static final int TAOBAO_ACCOUNT_SOURCE = 701;// 淘宝账户存取来源

	/**
	 * The message is stored encrypted with the app key under this key, while score and result are
	 * stored as plain ints.
	 */
	public static final String TAOBAO_ACCOUNT_MSG = "taobao_accout_msg";// 服务端更新的结果提示，SDK需存储应用

	public static final String TAOBAO_ACCOUNT_RESULT = "taobao_account_result";// 服务端更新的结果类型，SDK需存储应用，默认为3

	public static final String TAOBAO_ACCOUNT_SCORE = "taobao_account_score";// 服务端更新的风险分数，SDK需存储应用，默认为100

	public static TaobaoAccountManager sInstance;

	/**
	 * Set only in getInstance, so it stays null if the constructor is used directly and the
	 * lookups below fail into their catch blocks.
	 */
	public static TaobaoAccountImpl sImpl;

	public static Context sContext;

	public TaobaoAccountManager(Context context) {
		sContext = context;
	}

	/**
	 * Only the first call creates the manager and the impl; the context passed to later calls is
	 * ignored.
	 */
	public static TaobaoAccountManager getInstance(@NonNull Context context) {
		if (sInstance == null) {
			sInstance = new TaobaoAccountManager(context);
			sImpl = TaobaoAccountImpl.getInstance(context);
		}
		return sInstance;
	}

	/**
	 * Starts from the default constants and replaces all three fields only when a non-empty stored
	 * message exists. Score and result are therefore never read from storage without their
	 * message.
	 */
	private JudgeResult getJudgeResult() {
		JudgeResult info = new JudgeResult();
		info.msg = DEFAULT_ACCOUNT_MSG;
		info.score = DEFAULT_ACCOUNT_SCORE;
		info.result = DEFAULT_ACCOUNT_RESULT;
		try {
			LogUtil.info("MS-SDK","enter getJudgeResult");
			// The app key decrypts the stored message, so it is loaded on demand while it is still
			// empty.
			if("".equals(GlobalConfig.sAppKey)){
				GlobalConfig.sAppKey = SecurityGuard.getAppkey(sContext);
			}
			String msg = GlobalConfig.getKGBConfigStringEnc(sContext, TAOBAO_ACCOUNT_MSG,GlobalConfig.sAppKey);
			if(msg != null && !"".equals(msg)){
				info.msg = msg;
				info.score = GlobalConfig.getKGBConfigInt(sContext, TAOBAO_ACCOUNT_SCORE,DEFAULT_ACCOUNT_SCORE);
				info.result = GlobalConfig.getKGBConfigInt(sContext, TAOBAO_ACCOUNT_RESULT,DEFAULT_ACCOUNT_RESULT);
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK","getJudgeResult : " + e.getMessage());
		}

		return info;
	}

	/**
	 * The message is stored encrypted only when it is non-null, and the result and score only with
	 * it, so a call that failed keeps the last saved answer whole.
	 */
	private void saveJudgeResult(JudgeResult result) {
		if (result != null) {
			LogUtil.info("MS-SDK","enter saveJudgeResult");
			try {
				if (result.msg != null) {
					LogUtil.info("MS-SDK","saveJudgeResult : msg = " + result.msg);
					if("".equals(GlobalConfig.sAppKey)){
						GlobalConfig.sAppKey = SecurityGuard.getAppkey(sContext);
					}
					GlobalConfig.setKGBConfigStringEnc(sContext, TAOBAO_ACCOUNT_MSG,result.msg, GlobalConfig.sAppKey);
					GlobalConfig.setKGBConfigInt(sContext, TAOBAO_ACCOUNT_RESULT,result.result);
					GlobalConfig.setKGBConfigInt(sContext, TAOBAO_ACCOUNT_SCORE,result.score);
				}
			} catch (Exception e) {
				LogUtil.error("MS-SDK","saveJudgeResult : " + e.getMessage());
			}
		}
	}

	/**
	 * A timeout of zero or less skips the device check entirely, so the judge call gets an empty
	 * virus list. Any exception leaves result null, which leads to the stored verdict.
	 */
	public JudgeResult getAccountMiskInfo(long timeout) {
		JudgeResult result = null;
		try {
			LogUtil.info("MS-SDK","enter getAccountMiskInfo sync");
			boolean hasQD = SecurityManager.isMoneyshieldInstalled(sContext);
			TaobaoAccountRequest request = new TaobaoAccountRequest();
			request.source = TAOBAO_ACCOUNT_SOURCE;
			// Built once from the global user fields and then reused by every later call.
			if (GlobalConfig.sClientInfo == null) {
				GlobalConfig.sClientInfo = CommonUtil.getClientInfo(sContext,
						GlobalConfig.sUserId, GlobalConfig.sUserNick,
						GlobalConfig.sUmid, GlobalConfig.sUtdid);
			}
			// An empty string here means either nothing was flagged or the state query failed.
			String accountStates = sImpl.getAccountState(
					GlobalConfig.sClientInfo, request);
			AppCheckManager appCheckManager = AppCheckManager.getInstance(sContext);
			List<SoftRisk> softRisks = new ArrayList<>();
			AppCheckResult appCheckResult = null;
			if (timeout > 0) {
				// 获取远程检测结果
				appCheckResult = appCheckManager.checkDeviceRiskSync(timeout);
				// 如果远程检测返回空或失败，则用本地结果
				if (appCheckResult == null
						|| appCheckResult.result == -1) {
					LogUtil.info("MS-SDK", "AccountManager getAccountMiskInfo--Apk info by local");
					List<ScanRecord> softRiskList = AppCheckManager.getInstance(sContext).checkVirusRisk();
					if (softRiskList != null) {
						for (int i = 0; i < softRiskList.size(); i++) {
							ScanRecord si = softRiskList.get(i);
							int vl = si.level;
							int vt = si.type;
							SoftRisk softRisk = new SoftRisk();
							softRisk.level = vt;
							softRisk.type = vl;
							softRisks.add(softRisk);
						}
					}
				} else {
					String detail = appCheckResult.detail;
					LogUtil.info("MS-SDK","AccountManager getAccountMiskInfo--Apk info by remote");
					// The detail must be JSON with a boolean "safe". If parsing fails, control
					// goes to the outer catch, the judge call is skipped, and the stored verdict
					// is returned.
					JSONObject jsonResult = new JSONObject(detail);
					// 远程检测到的风险
					if (!jsonResult.getBoolean("safe")) {
						// This inner catch keeps the risks parsed before a bad entry. For example,
						// if the third app lacks "vl", the first two are still sent.
						try {
							JSONObject jsonObj = jsonResult.getJSONObject("ext");
							JSONArray arr = jsonObj.getJSONArray("apps");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = (JSONObject) arr.get(i);
								int vt = obj.getInt("vt");
								int vl = obj.getInt("vl");
								SoftRisk softRisk = new SoftRisk();
								softRisk.level = vl;
								softRisk.type = vt;
								softRisks.add(softRisk);
							}
						} catch (Exception e) {
							LogUtil.error("MS-SDK",e.getMessage());
						}
					}
				}
			}
			JudgeData judgeData = new JudgeData();
			judgeData.virus = softRisks;
			judgeData.accountRisks = accountStates;
			judgeData.qdInstalled = hasQD;
			result = sImpl.getAccountMiskInfo(GlobalConfig.sClientInfo,judgeData);
			// This runs even when the server gave no message. In that case nothing is overwritten.
			saveJudgeResult(result);
		} catch (Exception e) {
			LogUtil.error("MS-SDK",e.getMessage());
		}
		// A result counts as fresh only if its message is non-empty. A null or empty message falls
		// through to the saved verdict.
		if (result != null ) {
			if(result.msg != null && !"".equals(result.msg)){
				return result;
			}
		}
		result = getJudgeResult();
		return result;
	}

	/**
	 * Returns the stored verdict at once; the callback later gets the fresh one on a background
	 * thread. Passing Long.MAX_VALUE means the remote device check always runs.
	 */
	public JudgeResult getAccountMiskInfo(final AccountCallback callback) {
		final JudgeResult result = getJudgeResult();
		try {
			LogUtil.info("MS-SDK","enter getAccountMiskInfo async");
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Filled with the stored verdict first, and the finally block makes sure the
					// callback is still invoked if the fetch throws.
					JudgeResult info = getJudgeResult();
					try {
						info = getAccountMiskInfo(Long.MAX_VALUE);
					} catch (Exception e) {
						LogUtil.error("MS-SDK","getAccountMiskInfo : " + e.getMessage());
					} finally {
						callback.onResult(info);
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			LogUtil.error("MS-SDK",e.getMessage());
		}

		return result;
	}
}
