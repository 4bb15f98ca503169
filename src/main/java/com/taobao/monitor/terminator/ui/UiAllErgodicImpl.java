/*
 * Depth-first walk over a view tree that hands each visited view to one analyzer, the parent
 * before its children in index order. An invisible view is skipped with its whole subtree unless
 * it is a web view. A view outside the root's visible area, as ViewUtils judges, is skipped the
 * same way.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.monitor.terminator.utils.ViewUtils;

public class UiAllErgodicImpl implements UiErgodic {
	
	public final UiAnalysis uiAnalyzer;

	public UiAllErgodicImpl(UiAnalysis uiAnalyzer) {
		this.uiAnalyzer = uiAnalyzer;
	}
	
	@Override
	public void ergodic(View view) {
		innerErgodic(view,view);
	}
	
	private void innerErgodic(View view,View root) {
		int vis = view.getVisibility();
		if (vis != View.VISIBLE && !isWebView(view)) {
			return;
		}
		if (!ViewUtils.isInVisibleArea(view, root)) {
			return;
		}
		uiAnalyzer.analysis(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = group.getChildAt(i);
				// A null child stops the loop, so the remaining siblings at that level are not
				// visited.
				if (childAt == null) {
					break;
				}
				innerErgodic(childAt,root);
			}
		} else {
			return;
		}
	}

	private boolean isWebView(View view) {
		if (view instanceof WebView) {
			return true;
		}
		if (view instanceof com.uc.webview.export.WebView) {
			return true;
		}
		return false;
	}

}
