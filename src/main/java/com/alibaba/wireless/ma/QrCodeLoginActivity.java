/*
 * Shows a confirmation screen for a scanned login code, displaying the current login name. Either
 * button sends the "token" intent extra through LoginScanApi.syncLoginInfo, with 1 for the login
 * button and 0 for the cancel button. When the response is delivered, the result code that
 * MaActivity checks is set and the screen finishes, posted through Handler_'s shared instance.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponseData;
import com.alibaba.wireless.util.Handler_;

import app.observable.AbstractNetListener;
import app.util3.ToastUtils2;
import app.scan.login.LoginScanApi;
import app.util3.HostConfig;

public class QrCodeLoginActivity extends Activity implements View.OnClickListener{
	public Button loginButton;
	public Button cancelButton;
	public TextView nameText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_login_layout);

		initViews();
	}

	public final void initViews() {
		loginButton = (Button) findViewById(R.id.qr_code_login_btn);
		cancelButton = (Button) findViewById(R.id.qr_code_cancle_btn);
		loginButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.qr_code_login_name);
		/***
		 * 获取登录名
		 */
		String name = HostConfig.getLoginName();
		// A null name only shows a toast; the screen stays open and both buttons still send their
		// request.
		if (name != null) {
			nameText.setText("登录名：" + name);
		}else{
			ToastUtils2.showToast("您还未登陆，请登录后扫描二维码");
		}
	}

	@Override
	public void onClick(View v) {
		// Read at click time; a missing extra yields null, which is passed on unchanged.
		String token = getIntent().getStringExtra("token");
		switch (v.getId()) {
			case R.id.qr_code_login_btn:
				LoginScanApi.syncLoginInfo(token,1,new AbstractNetListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {

					@Override
					public void deliver(Object arg0,ComTaobaoMtopLoginScanSyncLoginInfoResponseData result) {
						Handler_.getInstance().post(new Runnable() {

							@Override
							public void run() {
								// MaActivity closes itself when this code comes back for
								// SCAN_LOGIN_REQUEST_CODE.
								setResult(MaActivity.SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS);
								finish();
							}
						});
					}
				});

				break;

			case R.id.qr_code_cancle_btn:
				LoginScanApi.syncLoginInfo(token,0,new AbstractNetListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {

					@Override
					public void deliver(Object arg0,ComTaobaoMtopLoginScanSyncLoginInfoResponseData result) {
						Handler_.getInstance().post(new Runnable() {

							@Override
							public void run() {
								setResult(MaActivity.SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS);
								finish();
							}
						});
					}
				});
				break;
		}


	}
}
