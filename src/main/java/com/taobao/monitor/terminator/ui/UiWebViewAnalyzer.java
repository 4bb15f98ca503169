/*
 * Captures a snapshot of the last system or UC web view visited and classifies the page from that
 * snapshot's element description. analysis() reuses a snapshot cached in the view's tag, or takes
 * and caches a new one. analyzerResult() is static so the callback subclass can apply the same
 * rules whenever a snapshot's data changes. result() returns null when no web view was seen.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.taobao.android.applicationmonitor_terminator_impl.R;
import com.taobao.monitor.terminator.configure.TextConfigure;
import com.taobao.monitor.terminator.ui.h5.AbsWebViewSnapshot;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;

import java.util.List;
import java.util.Set;

public class UiWebViewAnalyzer implements UiAnalyzer {
    public static final Set<String> serverErrors = TextConfigure.SERVER_ERROR_TEXTS;
    public static final Set<String> textErrors = TextConfigure.FEATURE_TEXTS;

    public AbsWebViewSnapshot snapshot;


    public static UiAnalyzerResult analyzerResult(WebDescription description) {
        if (description == null) {
            return null;
        }

        List<WebDescription.WebViewElement> wash = description.getBody();

        UiAnalyzerResult result = null;


        // An empty body reports no images and no text, and the area check below is skipped because
        // result is already set.
        if(wash.size() == 0){
            result = new UiAnalyzerResult("无图无文字", "");
        }else {
            for (int i = 0; i < wash.size(); i++) {
                WebDescription.WebViewElement e = wash.get(i);
                // Image elements are skipped here; the first non-image element whose extend text
                // matches stops the scan.
                if ("IMG".equals(e.getType())) {
                    continue;
                }

                String text = e.getExtend();
                if (!TextUtils.isEmpty(text)) {
                    if (inBlackErrors(text)) {
                        result = new UiAnalyzerResult(text, text);
                        break;
                    }
                }
            }
        }

        if (result == null) {
            //判断图片元素面积和
            if (wash.size() < 5) {
                WebDescription.WebViewHeader header = description.getHeader();
                int headerSize = header.getWidth() * header.getHeight();
                int elementSize = 0;
                for (int i = 0; i < wash.size(); i++) {
                    WebDescription.WebViewElement e = wash.get(i);
                    if ("IMG".equals(e.getType())) {
                        elementSize += e.getHeight() * e.getWidth();
                    }
                }
                if (elementSize * 2 < headerSize) {
                    result = new UiAnalyzerResult("页面布局元素过少", "validViewCount:" + wash.size());
                }
            }
        }

        return result;
    }


    private AbsWebViewSnapshot createSnapshot(View view) {
        if (view instanceof WebView) {
            return new SysWebSnapshot();
        } else {
            return new UCWebSnapshot();
        }
    }

    public static boolean inBlackErrors(String str) {
        // Server-error phrases match as substrings and feature phrases only as whole strings; no
        // exclusion list applies here.
        for (String s : serverErrors) {
            if (str.contains(s)) {
                return true;
            }
        }

        for (String s : textErrors) {
            if (str.equals(s)) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void analysis(View view) {
        if (isWebView(view)) {
            snapshot = createSnapshotIfNotExist(view);
        }
    }

    public AbsWebViewSnapshot createSnapshotIfNotExist(View view) {
        // The snapshot is kept on the view under R.id.web_view_snapshot, so every analyzer
        // visiting the same view shares it, and takeSnapshot runs only when the tag holds none.
        Object object = view.getTag(R.id.web_view_snapshot);
        if(object instanceof AbsWebViewSnapshot){
            return (AbsWebViewSnapshot)object;
        }else{
            AbsWebViewSnapshot snapshot =  createSnapshot(view);
            snapshot.takeSnapshot(view);
            view.setTag(R.id.web_view_snapshot,snapshot);
            return snapshot;
        }
    }

    public boolean isWebView(View view) {
        return view instanceof WebView || view instanceof com.uc.webview.export.WebView;
    }

    @Override
    public UiAnalyzerResult result() {
        if (snapshot != null) {
            return analyzerResult(snapshot.getSnapshot());
        } else {
            return null;
        }
    }
}
