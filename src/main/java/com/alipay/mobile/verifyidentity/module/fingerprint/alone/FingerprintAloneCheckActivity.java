/*
 * Runs a local fingerprint check through AuthenticatorManager, then sends its outcome to the
 * server over RPC and reports the final verdict through DataHelper or MicroModuleContext. onCreate
 * parses the intent's init data and reports a null result when the extras are missing or the
 * predata type is not FP. Otherwise it starts authentication with the parsed challenge. The auth
 * callback records local success in localFpSuc, builds the request data, and dispatches the RPC on
 * a background task. It also posts a one-second main-thread check that shows a progress dialog
 * while rpcReturned is still false.
 */
package com.alipay.mobile.verifyidentity.module.fingerprint.alone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.phone.mobilecommon.verifyidentity.R;
import com.alipay.android.phone.seauthenticator.iotauth.authmanager.AuthenticatorManager;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.module.utils.DataHelper;
import com.alipay.mobile.verifyidentity.rpc.biz.MICRpcServiceBiz;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.mobile.verifyidentity.utils.task.AsyncTaskExecutor;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 仅使用指纹验证
 */
public class FingerprintAloneCheckActivity extends BaseVerifyActivity {
	public static final String logTag = FingerprintAloneCheckActivity.class.getSimpleName();
	public DataHelper mDataHelper;

	/**
	 * Bound to the main looper so the delayed progress check below runs on the UI thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	// 本地指纹是否校验通过
	public boolean localFpSuc = false;
	/**
	 * Written by the RPC worker thread and read by the main-thread delayed check; the atomic type
	 * makes the worker's write visible to that check.
	 */
	public AtomicBoolean rpcReturned = new AtomicBoolean(false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		VerifyLogCat.i(logTag, "FingerprintCheckActivity is onCreate");
		super.onCreate(savedInstanceState);

		// Created before the intent checks because the early-exit branches report their result
		// through it.
		mDataHelper = new DataHelper(mModule);

		// 得到fp的初始化数据
		if (getIntent() == null || getIntent().getExtras() == null) {
			VerifyLogCat.w(logTag, "Empty data! It can't go on");
			// A null result ends the module here; no fingerprint prompt is started.
			mDataHelper.notifyResult(null);
			return;
		}
		// parseInitData fills predata_type and challenge, which the checks and auth message below
		// depend on.
		String fpModuleData = getIntent().getExtras().getString("fpModuleData");
		mDataHelper.parseInitData(fpModuleData);

		// 如果predata_type 不是fp
		if (!"FP".equalsIgnoreCase(mDataHelper.predata_type)) {
			// The comparison ignores case, so "fp" also passes the check above.
			VerifyLogCat.w(logTag, "Predata Type is not FP. Go to check pay pwd!");
			mDataHelper.notifyResult(null);
			return;
		}

		// 调用Iot uauth库进行指纹认证
		AuthenticatorMessage authMessage = new AuthenticatorMessage(3, 2, mDataHelper.challenge);
		// startAuth's callback drives the rest of the flow: the local result, the upload and the
		// progress dialog.
		AuthenticatorManager authMgr = AuthenticatorManager.getInstance(this);

		authMgr.startAuth(this, authMessage, new AuthenticatorManager.Callback() {
			@Override
			public void onResult(AuthenticatorResponse authResponse) {
				// 取指纹校验结果
				int fpResultCode = authResponse.getResult();
				mDataHelper.logFpResBehavior(String.valueOf(fpResultCode), "client");
				// Code 100 sets localFpSuc; code 102 reports "1003" and returns without any RPC;
				// any other code leaves localFpSuc false and still uploads.
				if (100 == fpResultCode) {
					VerifyLogCat.i(logTag, "指纹校验【成功】");
					localFpSuc = true;
				}else if (102 == fpResultCode) {
					VerifyLogCat.i(logTag, "指纹校验【取消】");
					mDataHelper.notifyResult(new DefaultModuleResult("1003")); //处理取消 1003
					return;
				} else {
					VerifyLogCat.i(logTag, "指纹校验【失败】："+ fpResultCode);
					// Only the failure code is logged here; the flow then falls through to the
					// upload.
					mDataHelper.exceptionLogBehavior(String.valueOf(fpResultCode));
				}
				// 指纹校验成功或失败，都需要上送服务端校验
				mDataHelper.buildRequestData(localFpSuc, authResponse);

				// 上送服务端
				VerifyLogCat.i(logTag, "upload fingerprint check result");

				// The RPC and the delayed check posted after it race each other; rpcReturned
				// decides which one handles the progress dialog.
				AsyncTaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// rpc
						try {
							MICRpcRequest request = new MICRpcRequest();
							// The identity fields come from mModule, so the server can match this
							// upload to the running verification.
							request.module = mModule.getModuleName();
							request.verifyId = mModule.getVerifyId();
							request.action = "VERIFY_BIOMETRIC";
							request.token = mModule.getToken();
							VerifyLogCat.i(logTag, "fingerprint data json str：" + (mDataHelper.fingerprintResultData == null ? "null" : "[hidden]"));
							request.data = mDataHelper.fingerprintResultData;

							MICRpcServiceBiz biz = new MICRpcServiceBiz();
							MICRpcResponse response = biz.dispatch(request);

							// Set before handling the response so that the one-second check on the
							// main thread skips the progress dialog once the call has come back; a
							// dialog that it already shows is closed here.
							rpcReturned.set(true);
							dismissProgressDialog();

							if (response != null) {
								// If localFpSuc is false, the response is passed on whatever
								// verifySuccess says. If localFpSuc is true but verifySuccess is
								// false, an alert is shown first.
								if (!localFpSuc || response.verifySuccess) { //本地校验失败的话，仍需要上送到后台；本地校验成功的话，后台校验也需成功
									mDataHelper.notifyResult(response);
								} else {
									mDataHelper.logFpResBehavior(response.verifyCode, "server");
									String toastText = response.verifyMessage;
									if (TextUtils.isEmpty(toastText)) {
										// Falls back to a generic message when the server sends an
										// empty verifyMessage.
										toastText = getResources().getString(R.string.verifyidentity_wrong_data);
									}
									MicroModuleContext.getInstance().alert("", toastText,
											getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The result is reported only after the user taps
													// the button, so the alert stays up until then.
													mDataHelper.notifyResult(response);
												}
											}, null, null);
								}

							} else { //rpc返回为空
								// With a local pass, the user chooses between retry ("2003") and
								// give up ("1003"). Without one, a toast is shown and "2003" is
								// reported at once.
								if (localFpSuc) {
									alert(null, getResources().getString(R.string.network_unavailable), getResources().getString(R.string.retry),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Retry finishes the module with "2003" instead of
													// resending the request from this activity.
													MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
															new DefaultModuleResult("2003"));
												}
											}, getResources().getString(R.string.give_up), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
															new DefaultModuleResult("1003"));
												}
											}, false);
								} else {
									toast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
									MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
											new DefaultModuleResult("2003"));
								}
							}

						} catch (RpcException e) {
							// Also marked here so a failed call does not leave the progress check
							// waiting as if the call were pending, nor its dialog showing.
							rpcReturned.set(true);
							dismissProgressDialog();
							VerifyLogCat.w(logTag, "upload fingerprint check result got rpc error");
							// The same branching as a null response: the result code depends on
							// localFpSuc and on the user's choice.
							if (localFpSuc) {
								alert(null, getResources().getString(R.string.network_unavailable), getResources().getString(R.string.retry),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
														new DefaultModuleResult("2003"));
											}
										}, getResources().getString(R.string.give_up), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
														new DefaultModuleResult("1003"));
											}
										}, false);
							} else {
								toast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
								MicroModuleContext.getInstance().notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
										new DefaultModuleResult("2003"));
							}
						}

					}
				}, "VERIFY_FINGERPRINT_ALONE");

				// 1秒后rpc仍未返回且页面未结束，则显示加载框
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the RPC returns at 600 ms, the flag is already true and nothing is
						// shown. If it returns at 1500 ms, the dialog appears at 1000 ms and the
						// worker dismisses it later.
						if (!rpcReturned.get() && !isFinishing()) {
							VerifyLogCat.i(logTag, "1秒后，rpc仍未返回，此时指纹弹框已经关闭，出菊花");
							showProgressDialog("");
						} else {
							VerifyLogCat.i(logTag, "rpc已返回，不同再做处理");
						}
					}
				}, 1000);

			}
		}, null);

	}
}
