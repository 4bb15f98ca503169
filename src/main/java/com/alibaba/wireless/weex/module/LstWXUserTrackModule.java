/*
 * Routes tracking calls from Weex JavaScript into the app's PageTracker in place of the inherited
 * user-track handling. Click, custom, advanced custom and expose calls each build a hit, copy in
 * the caller's properties and send it. Enter, pageAppear and pageDisAppear first resolve a tracker
 * context from the hosting activity and return quietly when there is none. updateNextProp hands
 * properties to PageTracker for the next page.
 */
package com.alibaba.wireless.weex.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.module.WXUserTrackModule;
import com.alibaba.wireless.weex.WeexLayerActivity;
import com.alibaba.wireless.weex.WeexPageActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import app.tracking2.PageTracker;

import java.util.Map;

/**
 * 埋点 model
 */
public class LstWXUserTrackModule extends WXUserTrackModule {

	/**
	 * Picks the object pages are tracked against: the page fragment of a WeexPageActivity or
	 * WeexLayerActivity, or the context itself when its canonical class name contains
	 * "FlutterActivity"; any other host, or no instance, gives null.
	 */
	private Object getTrackerContext() {
		if (mWXSDKInstance != null && (mWXSDKInstance.getContext() instanceof WeexPageActivity)) {
			return ((WeexPageActivity)mWXSDKInstance.getContext()).getWeexPageFragment();
		}
		if (mWXSDKInstance != null && (mWXSDKInstance.getContext() instanceof WeexLayerActivity)) {
			return ((WeexLayerActivity)mWXSDKInstance.getContext()).getWeexPageFragment();
		}

		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null &&
				mWXSDKInstance.getContext().getClass().getCanonicalName().contains("FlutterActivity")) {
			return mWXSDKInstance.getContext();
		}
		return null;
	}

	/**
	 * 点击上报
	 */
	@Override
	public void click(String pageName, String controlName, Map<String, String> properties) {
		// The placeholder name is used only when both the given name and the page name
		// UTPageHitHelper reports are null; a null name while a current page exists is passed on
		// as null.
		if (pageName == null &&
			UTPageHitHelper.getInstance().getCurrentPageName() == null) {
			pageName = "UNKNOWNWEEXPAGE";
		}

		PageTracker.HitBuilder builder = PageTracker.newClickHit(pageName);
		builder.setControlName(controlName);
		builder.putAllProperties(properties);
		builder.send2();
	}

	@Override
	public void custom(String pageName, String eventId, Map<String, String> properties) {
		PageTracker.HitBuilder builder = PageTracker.newCustomHit(pageName);
		builder.setControl(eventId);
		builder.putAllProperties(properties);
		builder.send2();
	}

	/**
	 * 自定义上报
	 */
	@Override
	public void customAdvance(String pageName, int type, String eventId, String arg2, String arg3, Map<String, String> properties) {
		PageTracker.HitBuilder builder = PageTracker.newCustomHit(pageName);
		builder.setControl(eventId);
		builder.setArg2(arg2);
		builder.setArg3(arg3);
		// The numeric type is sent as a string property, so type 3 becomes "3".
		builder.putProperty("_field_event_id", String.valueOf(type));
		builder.putAllProperties(properties);
		builder.send2();
	}

	/**
	 * 页面进入上报
	 */
	@Override
	public void enter(String pageName, String url, Map<String, String> properties) {
		Object context = getTrackerContext();
		if (context == null) {
			return;
		}
		PageTracker.PageInfo2 info = PageTracker.enterPage(context);
		info.setPageName(pageName);
		info.putAllProperties(properties);
		// The page URL is updated only for a non-empty url; otherwise only the name and properties
		// change.
		if (!TextUtils.isEmpty(url)) {
			UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(info.pageId, Uri.parse(url));
		}
		info.updatePage();
	}

	/**
	 * 曝光上报
	 */
	@Override
	public void expose(String pageName, int type, String eventId, String arg2, String arg3, Map<String, String> properties) {
		// Unlike click, expose replaces empty as well as null names, and does not look at the
		// current page.
		if (TextUtils.isEmpty(pageName)) {
			pageName = "UNKNOWNWEEXPAGE";
		}
		PageTracker.HitBuilder builder = PageTracker.newExposeHit(pageName);
		builder.setControl(eventId);
		builder.setArg2(arg2);
		builder.setArg3(arg3);
		builder.putAllProperties(properties);
		builder.send2();
	}

	@Override
	@JSMethod
	public void pageAppear() {
		Object context = getTrackerContext();
		if (context == null) {
			return;
		}

		PageTracker.PageInfo2 lastPageInfo = PageTracker.findCurrentPage();
		// A new entry is recorded only when no page is current, the current one has disappeared,
		// or it belongs to another context, so repeated appear calls for a visible page add
		// nothing.
		if (lastPageInfo == null || lastPageInfo.disappeared || !lastPageInfo.isSamePage(context)) {
			PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(context);
			pageInfo.pageAppear();
		}
	}

	@Override
	@JSMethod
	public void pageDisAppear() {
		Object context = getTrackerContext();
		if (context == null) {
			return;
		}
		// Page info for this context is obtained through enterPage, not findCurrentPage, before it
		// is marked disappeared.
		PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(context);
		pageInfo.pageDisappear();
	}

	/**
	 * 更新下一个页面上报属性
	 */
	@Override
	public void updateNextProp(Map<String, String> properties) {
		if (properties == null) {
			return;
		}
		// Each entry is stored separately under its own key.
		for (String key : properties.keySet()) {
			PageTracker.getInstance().setNextPageProperty(key, properties.get(key));
		}
	}
}
