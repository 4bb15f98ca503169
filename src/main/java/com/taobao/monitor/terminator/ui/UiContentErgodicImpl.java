/*
 * Depth-first walk like UiAllErgodicImpl, but rooted at the window's android content view when
 * found, else at the given view. Each visible view inside the root's area above the bottom goes to
 * the analyzer before its children. The "onlyCenter" switch also requires
 * ViewUtils.isInVisibleAreaInCenter70. On Lollipop and later, the "NoCheckToolBar" switch, on by
 * default, skips Toolbar subtrees.
 */
package com.taobao.monitor.terminator.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.utils.ViewUtils;

public class UiContentErgodicImpl implements UiErgodic {

    public final UiAnalysis uiAnalyzer;

    @SuppressWarnings("Keep")
    public UiContentErgodicImpl(UiAnalysis uiAnalyzer) {
        this.uiAnalyzer = uiAnalyzer;
    }

    @SuppressWarnings("Keep")
    @Override
    public void ergodic(View view) {
        View content = null;
        // If the id lookup failed, the walk covers the whole view passed in.
        if (ID.CONTENT_ID != -1) {
            content = view.findViewById(ID.CONTENT_ID);
        }
        final View innerRoot;
        if (content != null) {
            innerRoot = content;
        } else {
            innerRoot = view;
        }
        innerErgodic(innerRoot, innerRoot);
    }


    public static class ID {

        /**
         * Resolved once, on first use of ID, through the static block, which needs Global's
         * context set by then.
         */
        public static final int CONTENT_ID;

        static {
            CONTENT_ID = getContentID();
        }

        private static int getContentID() {
            Context context = Global.instance().context();
            Resources resources = context.getResources();
            int id=-1;
            try {
				// -1 remains only if this call throws; a resource that is not found yields
				// getIdentifier's 0 instead.
				id = resources.getIdentifier("content", "id", "android");
			} catch (Throwable e) {
				
			}
            return id;
        }

    }


    private void innerErgodic(View mView, View root) {
        // Unlike UiAllErgodicImpl, invisible web views are skipped here too.
        if (mView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (Switcher.value("onlyCenter", false)) {
            if (!ViewUtils.isInVisibleAreaInCenter70(mView, root)) {
                return;
            }
        }

        if (!ViewUtils.isInVisibleAreaAboveBottom(mView, root)) {
            return;
        }
        // The framework Toolbar exists from API 21, hence the version guard; a Toolbar and
        // everything inside it are left out of the analysis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Switcher.value("NoCheckToolBar", true)) {
                if (mView instanceof Toolbar) {
                    return;
                }
            }
        }
        uiAnalyzer.analysis(mView);
        if (mView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mView;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                if (childAt == null) {
                    break;
                }
                innerErgodic(childAt, root);
            }
        } else {
            return;
        }
    }

}
