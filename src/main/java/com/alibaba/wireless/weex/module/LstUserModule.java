/*
 * Reports the current login session to JavaScript through a callback, off the UI thread: when the
 * session check passes the result holds isLogin true plus an info object with userId and nick,
 * otherwise only isLogin false.
 */
package com.alibaba.wireless.weex.module;

import com.alibaba.aliweex.adapter.module.WXUserTrackModule;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class LstUserModule extends WXUserTrackModule {

	@JSMethod(uiThread = false)
	public void getUserInfo(JSCallback jsCallback) {
		if (Login.checkSessionValid()) {
			JSONObject result = new JSONObject();
			result.put("isLogin", true);
			JSONObject info = new JSONObject();
			info.put("userId", Login.getUserId());
			info.put("nick", Login.getNick());
			result.put("info", info);
			jsCallback.invoke(result);
		} else {
			JSONObject result = new JSONObject();
			result.put("isLogin", false);
			jsCallback.invoke(result);
		}
	}
}
