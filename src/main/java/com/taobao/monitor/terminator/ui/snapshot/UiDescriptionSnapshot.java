/*
 * Describes the on-screen UI as text, one line per leaf view plus any web content. takeSnapshot
 * creates a new InnerUiAnalyzer seeded with the decor view's size and hands it to a
 * UiAllErgodicImpl walker, first over the decor view and then over the top dialog view if there is
 * one. getSnapshot asks that analyzer for its result and returns a map with one entry, summary to
 * detail. takeSnapshot must run before getSnapshot, because getSnapshot reads the uiAnalyzer field
 * that only takeSnapshot sets.
 */
package com.taobao.monitor.terminator.ui.snapshot;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.android.applicationmonitor_terminator_impl.R;
import com.taobao.monitor.terminator.ui.UiAllErgodicImpl;
import com.taobao.monitor.terminator.ui.UiAnalyzer;
import com.taobao.monitor.terminator.ui.UiAnalyzerResult;
import com.taobao.monitor.terminator.ui.UiErgodic;
import com.taobao.monitor.terminator.ui.dialog.DialogUtils;
import com.taobao.monitor.terminator.ui.h5.SysWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.UCWebSnapshot;
import com.taobao.monitor.terminator.ui.h5.WebDescription;
import com.taobao.monitor.terminator.ui.h5.WebDescription2UiDescriptionTransfer;
import com.taobao.monitor.terminator.ui.h5.WebSnapshot;
import com.taobao.monitor.terminator.ui.uielement.BaseElement;
import com.taobao.monitor.terminator.ui.uielement.Element;
import com.taobao.monitor.terminator.ui.uielement.ElementTransfer;
import com.taobao.monitor.terminator.ui.uielement.ElementTransferImpl;
import com.taobao.monitor.terminator.ui.uielement.NullElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiDescriptionSnapshot implements Snapshot {

    public static final String TAG = "UiDescriptionSnapshot";

    /**
     * Replaced on each takeSnapshot, so every snapshot starts from an empty element list.
     */
    public InnerUiAnalyzer uiAnalyzer;

    @Override
    public void takeSnapshot(View decorView) {
        uiAnalyzer = new InnerUiAnalyzer(decorView);
        UiErgodic uiErgodic = new UiAllErgodicImpl(uiAnalyzer);
        uiErgodic.ergodic(decorView);
        // The dialog is walked after the page with the same analyzer, so its lines follow the
        // page's lines in one result.
        View dialog = DialogUtils.topDialogView();
        if (dialog != null) {
            uiErgodic.ergodic(dialog);
        }
    }

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> tree = new HashMap<>();
        UiAnalyzerResult result = uiAnalyzer.result();
        // The key is always the analyzer's simple class name, so the map has exactly one entry.
        tree.put(result.getSummary(), result.getDetail());
        return tree;
    }

    /**
     * Gathers elements in walk order; result joins them into one newline-separated text.
     */
    public static class InnerUiAnalyzer implements UiAnalyzer {

        public List<Element> elements = new ArrayList<>();
        public final ElementTransfer elementTransfer = new ElementTransferImpl();
        /**
         * Only the last web view analysed is kept, since each web view overwrites this field.
         */
        public WebSnapshot webViewSnapshot = null;

        @Override
        public void analysis(View view) {
            view2UiDescription(view);
        }

        /**
         * The meta element is added first, so the window size is always the first line of the
         * result.
         */
        private InnerUiAnalyzer(View decorView) {
            elements.add(createMetaElement(decorView));
        }

        /**
         * Reuses a WebSnapshot stored on the view's tag when present; otherwise it builds one
         * matching the web view's type and takes it from the view.
         */
        private void addSnapshotIfNotExist(View view) {
            Object object = view.getTag(R.id.web_view_snapshot);
            if (object instanceof WebSnapshot) {
                webViewSnapshot = (WebSnapshot) object;
            } else {
                if (view instanceof WebView) {
                    webViewSnapshot = new SysWebSnapshot();
                    webViewSnapshot.takeSnapshot(view);
                } else if (view instanceof com.uc.webview.export.WebView) {
                    webViewSnapshot = new UCWebSnapshot();
                    webViewSnapshot.takeSnapshot(view);
                }
            }

        }

        /**
         * For a 1080x1920 decor view this yields the line "meta width_height 0 0 0 1080 1920 0
         * null", with top, left, time and background left at zero.
         */
        private BaseElement createMetaElement(View view) {
            BaseElement.Builder baseBuilder = new BaseElement.Builder();
            baseBuilder.setWidth(view.getWidth());
            baseBuilder.setHeight(view.getHeight());
            baseBuilder.setTypeId("width_height");
            return new BaseElement(baseBuilder.build()) {
                @Override
                public String type() {
                    return "meta";
                }

                @Override
                public String extend() {
                    return null;
                }
            };
        }

        private void view2UiDescription(View view) {
            // Matched by simple class name before the ViewGroup test, so any class whose name ends
            // in TextureView is recorded, even a container.
            if (view.getClass().getSimpleName().endsWith("TextureView")) {
                elements.add(elementTransfer.ui2Description(view));
            } else if (view instanceof WebView) {
                addSnapshotIfNotExist(view);
                elements.add(elementTransfer.ui2Description(view));
            } else if (view instanceof com.uc.webview.export.WebView) {
                addSnapshotIfNotExist(view);
                elements.add(elementTransfer.ui2Description(view));
            } else if (!(view instanceof ViewGroup)) {
                elements.add(elementTransfer.ui2Description(view));
            }
        }

        @Override
        public UiAnalyzerResult result() {
            StringBuilder builder = new StringBuilder();

            int total = elements.size();

            for (int index = 0; index < total; index++) {
                // An element that throws while formatting is skipped, and the remaining lines are
                // still written.
                try {
                    builder.append(elements.get(index).toElementString());
                    builder.append("\n");
                } catch (Exception e) {
                }
            }
            // Web text is appended after the last element line, with no newline of its own.
            if (webViewSnapshot != null) {
                WebDescription webDescription = webViewSnapshot.getSnapshot();
                if (webDescription != null) {
                    String webUiDescription = new WebDescription2UiDescriptionTransfer().transfer(webDescription);
                    if (!TextUtils.isEmpty(webUiDescription)) {
                        builder.append(webUiDescription);
                    }
                } else {
                    // A web snapshot without a description still leaves a trace: a 1x1 element
                    // typed "webview".
                    BaseElement.Builder builder2 = new BaseElement.Builder();
                    builder2.setWidth(1);
                    builder2.setHeight(1);
                    builder2.setTypeId("webview");
                    NullElement nullElement = new NullElement(builder2.build());
                    builder.append(nullElement.toElementString());
                }
            }
            return new UiAnalyzerResult(InnerUiAnalyzer.class.getSimpleName(), builder.toString());
        }


    }
}
