/*
 * Combines the UI analyzers for one activity. The constructor decides whether the page is simple,
 * from its class name or, for WXActivity, its intent URL. It picks a page-type analyzer by
 * activity class name and adds each child analyzer whose Switcher key is on, which is the default.
 * analysis feeds each view to the type analyzer, the URL analyzer and the children in turn. result
 * gathers the children's non-empty results, while page type and inner URL have their own getters.
 */
package com.taobao.monitor.terminator.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class UiAnalyzerGroup implements UiAnalysis,UiResult<UiAnalyzerResultGroup> {
	
	/**
	 * Filled only by the constructor; its order is the order in which analysis reaches the
	 * children.
	 */
	public List<UiAnalyzer> children;
	public final PageTypeAnalyzer typeAnalyzer;
	
	public final UrlAnalyzer urlAnalyzer = new UrlAnalyzer();
	
	{
		children = new ArrayList<UiAnalyzer>();
	}
	
	@SuppressWarnings("Keep")
	public UiAnalyzerGroup(Activity activity) {
		boolean isSimplePage = PageConfigure.inSimplePage(activity.getClass().getName());
		// The URL check runs only for a WXActivity that is not already simple by class name, and
		// only when it has an intent.
		if (!isSimplePage
				&& "WXActivity".equals(activity.getClass().getSimpleName())) {
			 Intent intent = activity.getIntent();
		     if (intent != null) {
		    	 String url = intent.getDataString();
		    	 isSimplePage = PageConfigure.inSimpleUrl(url);
		     }
		}
		// isSimplePage affects only the UiCountAnalyzer.
		typeAnalyzer = createPageTypeAnalyzer(activity);
		if (Switcher.value("UiCountAnalyzer", true)) {
			children.add(new UiCountAnalyzer(isSimplePage));
		}
		if (Switcher.value("UiTextAnalyzer", true)) {
			children.add(new UiTextAnalyzer());
		}
		if (Switcher.value("UiImageAnalyzer", true)) {
			children.add(new UiImageAnalyzer());
		}
		if (Switcher.value("UiServerErrorAnalyzer", true)) {
			children.add(new UiServerErrorAnalyzer());
		}
		if (Switcher.value("UiWebViewAnalyzer", true)) {
			children.add(new UiWebViewAnalyzer());
		}

	}


	/**
	 * A name ending in "BrowserActivity" starts as H5, ShopRenderActivity and WXActivity start as
	 * WEEX that content may still change, TBWMLActivity is fixed to WEEX, and all others start as
	 * NATIVE.
	 */
	private PageTypeAnalyzer createPageTypeAnalyzer(Activity activity) {
		String className = activity.getClass().getSimpleName();
		if (className.endsWith("BrowserActivity")) {
			return new PageTypeAnalyzer("H5");
		}
		if (className.equals("ShopRenderActivity")) {
			return new PageTypeAnalyzer("WEEX");
		}
		if (className.equals("WXActivity")) {
			return new PageTypeAnalyzer("WEEX");
		}
		if (className.equals("TBWMLActivity")){
			return new PageTypeAnalyzer("WEEX",true);
		}
		return new PageTypeAnalyzer("NATIVE");
	}
	
	@Override
	public void analysis(View view) {
        if (this.typeAnalyzer != null){
            typeAnalyzer.analysis(view);
        }
		urlAnalyzer.analysis(view);
		for (UiAnalyzer uiAnalyzer : children) {
			uiAnalyzer.analysis(view);
		}
	}

	@SuppressWarnings("Keep")
	public String getInnerUrl() {
		return urlAnalyzer.result();
	}

	@SuppressWarnings("Keep")
	public String getPageType() {
		return typeAnalyzer.getPageType();
	}

	@Override
	public UiAnalyzerResultGroup result() {
		UiAnalyzerResultGroup resultGroup = new UiAnalyzerResultGroup();
		for (UiAnalyzer analyzer : children) {
			// Each child must also implement UiResult with a UiAnalyzerResult value, or these
			// casts throw ClassCastException.
			UiResult<?> uiResult = (UiResult<?>) analyzer;
			UiAnalyzerResult result = (UiAnalyzerResult) uiResult.result();
			if (result == null) {
				continue;
			}
			if (TextUtils.isEmpty(result.getSummary())) {
				continue;
			}
			// Results are keyed by the child's simple class name, e.g. "UiTextAnalyzer".
			resultGroup.addResult(analyzer.getClass().getSimpleName(),result);
		}
		return resultGroup;
	}

}
