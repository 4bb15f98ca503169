/*
 * Runs one script-driven page. load fetches an Evaluator for a script path off the main thread and
 * then calls the script's onCreate with a layout callback and a renderer callback. The layout
 * callback turns the script's card declarations into TemplateItems with views built by a
 * DXViewCreator, and keeps them in a PageState grouped by position. The renderer callback finds
 * stored cards by template name or alias to restyle or re-render them, and it passes list
 * operations to the host's GarsaVexTplListener. Lifecycle, scroll, back and activity-result events
 * enter the script through invokeScript. destroy drops views but keeps the card list, so attach
 * can rebuild them later.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.GarsaVex.ILayout;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import app.garsavex.bridge.ErrorReporter;
import app.garsavex.bridge.PerfLogger;
import app.garsavex.host.IntentUtils;
import app.garsavex.loader.ScriptLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance serves one page. Its listener, context and subscriptions are set by load or attach
 * and cleared by destroy, while state survives destroy.
 */
public class GarsaVexTplManager {

    /**
     * Host that receives forwarded calls. It is null before load or attach and after destroy,
     * which is why the callbacks check it before forwarding.
     */
    private GarsaVexTplListener listener;
    private PageState state = new PageState();
    private DXViewCreator viewCreator = null;
    /**
     * Holds the evaluator-loading subscription. load disposes the earlier one before it subscribes
     * again, so a result from an older load is not delivered after a newer load starts.
     */
    private CompositeDisposable disposables;
    /**
     * Used to build views and to convert sizes. load or attach sets it, destroy clears it, and
     * invokeScript returns null while it is null.
     */
    private Context context;
    /**
     * When true, destroy skips the script's onDestroy. destroy then sets it back to false, so the
     * flag covers a single destroy.
     */
    private boolean handledByHost = false;
    /**
     * Remembers an appear() that arrived before the evaluator existed. The load success handler
     * consumes it with getAndSet and replays notifyAppear once.
     */
    private AtomicBoolean pendingAppear = new AtomicBoolean(false);
    /**
     * Name of the script function set through setOnScrollListener. sendScrollOffset does nothing
     * while it is null.
     */
    private String eventName;

    /**
     * Page settings written by the layout callbacks setSpm, setBackgroundColor, setTitle and
     * setContentStyle, and by createCardItem when it falls back to a default content style.
     */
    public static class Config {
        /**
         * Page tracking fields. notifyAppear and notifyDisappear report them only when both page
         * and spm are non-empty.
         */
        public static class UtInfo {
            public String page;
            public String spm;
            public Map<String, Object> extras;
        }

        public UtInfo ut = new UtInfo();
        public String appVersion;
        public String backgroundColor;
        public ILayout.ContentStyle contentStyle;
        public String title;
    }

    /**
     * One card: its template identity (name, URL, version), its position group, the params it was
     * declared with, the data last rendered into it, and its view. The view is null until the card
     * is created and again after releaseViews.
     */
    public static class TemplateItem {
        public enum Position {
            HEADER,
            BODY,
            FOOTER,
            SCROLLABLE_HEADER,
            FLOW,               // 浮层卡片
        }

        public DXTemplateItem templateItem;
        public Position position;
        public JSONObject params;
        public JSONObject data;
        public View view;

        public TemplateItem() {
            this.templateItem = new DXTemplateItem();
        }

        /**
         * The alias is read from params under the "alias" key. filterByAlias and removeCardByAlias
         * match on it, and it is also passed to the view creator.
         */
        public String getAlias() {
            if (params == null) {
                return null;
            }
            return params.getString("alias");
        }

        /**
         * The declared params are stored as they are. If Long.parseLong rejects the version
         * string, including when it is null, templateItem.version keeps the value the
         * DXTemplateItem constructor gave it.
         */
        public TemplateItem(Position position, String templateName, String templateUrl, String ver, JSONObject params) {
            templateItem = new DXTemplateItem();
            templateItem.name = templateName;
            templateItem.templateUrl = templateUrl;
            try {
                templateItem.version = Long.parseLong(ver);
            } catch (Exception e) {

            }
            this.position = position;
            this.params = params;
        }
    }

    /**
     * The cards of one page grouped by where they are shown, plus the page config and the script
     * evaluator. It is kept across destroy so that attach can rebuild the views from it.
     */
    public static class PageState {
        public Config config = new Config();
        public List<TemplateItem> headerCards = new ArrayList<>();
        public List<TemplateItem> bodyCards = new ArrayList<>();
        public List<TemplateItem> footerCards = new ArrayList<>();
        public List<TemplateItem> flowCards = new ArrayList<>();    // 浮层卡片
        public TemplateItem scrollableHeader;
        public Evaluator evaluator;

        /**
         * Clears only the view references and keeps each TemplateItem with its data. createItem
         * then sees view == null and builds a fresh view.
         */
        public void releaseViews() {
            releaseViewsIn(headerCards);
            releaseViewsIn(bodyCards);
            releaseViewsIn(footerCards);
            releaseViewsIn(flowCards);
            if (scrollableHeader != null) {
                scrollableHeader.view = null;
            }
        }

        private void releaseViewsIn(List<TemplateItem> list) {
            if (list == null) {
                return;
            }
            for (TemplateItem descriptor: list) {
                descriptor.view = null;
            }
        }

        /**
         * Unlike releaseViews, this removes the cards themselves; config and evaluator are kept.
         */
        public void clearAll() {
            headerCards.clear();
            bodyCards.clear();
            footerCards.clear();
            flowCards.clear();
            scrollableHeader = null;
        }

        /**
         * Flow cards and the scrollable header are not included in this text.
         */
        @Override
        public String toString() {
            return "header: " + headerCards.toString() + " body: " + bodyCards.toString() + " footer: " + footerCards.toString();
        }
    }

    /**
     * Host side of the page. It receives card views as they are created, page settings, list
     * operations and errors, and it answers position and item-data queries from the script.
     */
    public interface GarsaVexTplListener {
        void clearViews();

        void onCardAdded(DXViewCreator viewCreator, ILayout.CardInfo cardInfo);

        void onCardRemoved(TemplateItem cardInfo);

        void onItemCreated(View view, TemplateItem.Position position, JSONObject params);

        void onScroll(int x, int y);

        void onPageLoad(String url);

        void onEvaluatorReady(Evaluator evaluator);

        void onException(Throwable t);

        void onError(String message);

        void setLoading(boolean loading);

        void setEventList(ArrayList<String> list);

        void setData(JSONObject data, int index);

        void setArrayData(JSONArray data, int index);

        void updateItem(int index, JSONObject data, int offset, JSONArray paths);

        void updateArrayItems(int startIndex, JSONArray array, int offset, JSONArray paths);

        void updateItemSmooth(int index, JSONObject json, boolean scrollTo);

        void setItemHeader(int index, GarsaVexItemDecoration.Header header);

        void addItemDecoration(GarsaVexItemDecoration.DividerStyle decoration);

        void removeItemAt(int index);

        JSONObject getItemJson(int index);

        JSONArray getItemsJson();

        void setRefreshable(boolean refreshable);

        void setItemVisible(int index, boolean visible);

        JSONObject getCardPosition(int index);

        JSONObject getContentCardPosition(int index);

        JSONObject getItemPositionOnScreen(int index);

        void onAddPage(String url, JSONObject args);

        void setBackgroundColor2(String backgroundColor);

        void onSetTitle(String title);

        void onRefresh();

        void onEvent(String eventName);

        void applyContentStyle(ILayout.ContentStyle contentStyle, DXViewCreator viewCreator);

        void showToast(String text);

        void onStateUpdated(PageState pageState);
    }

    /**
     * Uses a new DXViewCreator.
     */
    public GarsaVexTplManager() {
        this(null);
    }

    /**
     * A null viewCreator is replaced with a new DXViewCreator. The template listener turns
     * template load start and finish into setRefreshable(true) and setRefreshable(false); while no
     * listener is attached it does nothing.
     */
    public GarsaVexTplManager(DXViewCreator viewCreator) {
        this.viewCreator = viewCreator;
        if (this.viewCreator == null) {
            this.viewCreator = new DXViewCreator();
        }
        this.viewCreator.setTemplateListener(new DXViewCreator.TemplateListener() {
            @Override
            public void onLoadStart(String templateName) {
                if (listener != null) {
                    listener.setRefreshable(true);
                }
            }

            @Override
            public void onLoadFinish(String templateName) {
                if (listener != null) {
                    listener.setRefreshable(false);
                }
            }
        });

    }

    /**
     * Binds a host to a state whose evaluator already exists, for example after destroy released
     * the views. It returns unchanged when listener is null or no evaluator has been loaded yet,
     * so it cannot stand in for load. The content style is applied and the state reported before
     * any card is created. Cards are then created in header, body, footer, flow, scrollable-header
     * order. An exception goes to onException and skips the cards not yet created.
     */
    public void attach(Context context, GarsaVexTplListener listener) {
        if (listener == null) {
            return;
        }

        if (state == null || state.evaluator == null) {
            return;
        }

        this.context = context;
        this.listener = listener;
        // A fresh container is needed because destroy may have disposed the previous one.
        this.disposables = new CompositeDisposable();
        // Gives the evaluator the new context in place of the one from load.
        state.evaluator.putExtra("tiny_ui_context", context);

        try {
            this.listener.applyContentStyle(state.config.contentStyle, viewCreator);
            this.listener.onStateUpdated(state);
            createItems(state.headerCards);
            createItems(state.bodyCards);
            createItems(state.footerCards);
            createItems(state.flowCards);
            createItem(state.scrollableHeader);
        } catch (Exception e) {
            this.listener.onException(e);
        }
    }

    /**
     * The three extras are registered before invoke, so that layout and render calls made during
     * the script's onCreate reach layoutCallback and rendererCallback. The method does nothing
     * without an evaluator, and exceptions from invoke go to the caller.
     */
    private void invokeOnCreate(Context context, JSONObject argument) throws Exception {
        if (state == null || state.evaluator == null) {
            return;
        }
        state.evaluator.putExtra("tiny_ui_layout", layoutCallback);
        state.evaluator.putExtra("tiny_ui_context", context);
        state.evaluator.putExtra("tiny_ui_renderer", rendererCallback);
        state.evaluator.invoke("onCreate", new Args(argument));
    }

    /**
     * Receives layout calls from the script. The methods that add cards store them in state and
     * build their views right away through createCardItem. The other methods mostly record config
     * and forward to the listener when one is attached.
     */
    private GarsaVex.ILayout layoutCallback = new GarsaVex.ILayout() {
        @Override
        public void setTitleBackgroundColor(String text) {
            if (listener != null) {
                listener.showToast(text);
            }
        }

        @Override
        public void addContentCard(ILayout.CardInfo cardInfo) {
            if (cardInfo != null) {
                state.bodyCards.add(createCardItem(cardInfo, TemplateItem.Position.BODY));
            }
        }

        @Override
        public void addHeaderCard(ILayout.CardInfo cardInfo) {
            if (cardInfo != null) {
                state.headerCards.add(createCardItem(cardInfo, TemplateItem.Position.HEADER));
            }
        }

        @Override
        public void setStatusBarStyle(String url) {
            if (listener != null) {
                listener.onPageLoad(url);
            }
        }

        @Override
        public void setListBackgroundColor(String eventInfo) {
            if (listener != null) {
                listener.onEvent(eventInfo);
            }
        }

        @Override
        public void removeCard(String templateName) {
            // Matches the exact template name across the four card lists; scrollableHeader is left
            // as it is.
            GarsaVexTplManager.this.removeCardByTemplateName(state.headerCards, templateName);
            GarsaVexTplManager.this.removeCardByTemplateName(state.bodyCards, templateName);
            GarsaVexTplManager.this.removeCardByTemplateName(state.footerCards, templateName);
            GarsaVexTplManager.this.removeCardByTemplateName(state.flowCards, templateName);
        }

        @Override
        public void removeCardByAlias(String alias) {
            GarsaVexTplManager.this.removeCardByAlias(state.headerCards, alias);
            GarsaVexTplManager.this.removeCardByAlias(state.bodyCards, alias);
            GarsaVexTplManager.this.removeCardByAlias(state.footerCards, alias);
            GarsaVexTplManager.this.removeCardByAlias(state.flowCards, alias);
        }

        // The listener is told only while one is attached, like the other forwarding methods.
        @Override
        public void removeScrollableHeader() {
            if (state != null && state.scrollableHeader != null) {
                if (listener != null) {
                    listener.onCardRemoved(state.scrollableHeader);
                }
                state.scrollableHeader = null;
            }
        }

        @Override
        public void addFooterCard(ILayout.CardInfo cardInfo) {
            if (cardInfo != null) {
                state.footerCards.add(createCardItem(cardInfo, TemplateItem.Position.FOOTER));
            }
        }

        @Override
        public void setScrollableHeader(ILayout.CardInfo cardInfo) {
            // Replaces any current scrollable header. A null cardInfo makes createCardItem return
            // null, which leaves the header null.
            state.scrollableHeader = createCardItem(cardInfo, TemplateItem.Position.SCROLLABLE_HEADER);
        }

        @Override
        public void addListCard(ILayout.CardInfo cardInfo) {
            if (listener != null) {
                listener.onCardAdded(viewCreator, cardInfo);
            }
        }

        @Override
        public void addFlowCard(ILayout.CardInfo cardInfo) {
            if (cardInfo != null) {
                state.flowCards.add(createCardItem(cardInfo, TemplateItem.Position.FLOW));
            }
        }

        @Override
        public void setBackgroundColor(String backgroundColor) {
            state.config.backgroundColor = backgroundColor;
            if (listener != null) {
                listener.setBackgroundColor2(backgroundColor);
            }
        }

        @Override
        public void setTitle(String title) {
            state.config.title = title;
            if (listener != null) {
                listener.onSetTitle(title);
            }
        }

        @Override
        public void setOnScrollListener(String eventName) {
            // The name is only stored here; sendScrollOffset uses it.
            GarsaVexTplManager.this.eventName = eventName;
        }

        @Override
        public void setTitleBarMenu(ArrayList<String> eventList) {
            if (listener != null) {
                listener.setEventList(eventList);
            }
        }

        @Override
        public void removeAllCards() {
            // Removes cards and host views but keeps config and evaluator.
            GarsaVexTplManager.this.reset();
        }

        @Override
        public void addPage(String url, JSONObject argument) {
            if (listener != null) {
                listener.onAddPage(url, argument);
            }
        }

        @Override
        public void setSpm(String page, String spmc, Map<String, Object> extras) {
            state.config.ut.page = page;
            state.config.ut.spm = spmc;
            state.config.ut.extras = extras;
        }

        @Override
        public void setContentStyle(ContentStyle contentStyle) {
            // Stored even with no listener attached, so attach can apply it later.
            state.config.contentStyle = contentStyle;
            if (listener != null) {
                listener.applyContentStyle(contentStyle, viewCreator);
            }
        }

        @Override
        public JSONObject getHeaderCardPosition(int cardId) {
            if (listener != null) {
                return listener.getCardPosition(cardId);
            }
            return null;
        }

        @Override
        public JSONObject getContentCardPosition(int cardId) {
            if (listener != null) {
                return listener.getContentCardPosition(cardId);
            }
            return null;
        }

        @Override
        public JSONObject getListItemPositionOnScreen(int index) {
            if (listener != null) {
                return listener.getItemPositionOnScreen(index);
            }
            return null;
        }

        // Creates the view at once with the current context. Notifying and rendering happen only
        // while a listener is attached; otherwise createItem() does them later. A null cardInfo
        // yields null, and the add* callers skip a null cardInfo.
        private TemplateItem createCardItem(CardInfo cardInfo, TemplateItem.Position position) {
            if (cardInfo == null) {
                return null;
            }

            // cardInfo.data serves as the card's params, which hold the alias and the nested
            // "data", and it is also what onItemCreated receives.
            TemplateItem templateItem = new TemplateItem(position, cardInfo.name, cardInfo.url, cardInfo.version, cardInfo.data);
            templateItem.view = viewCreator.createViewWithVersionString(context, cardInfo.name, cardInfo.url, cardInfo.version, templateItem.getAlias(), state.evaluator);
            if (listener != null) {
                // Only the first card created with no style set picks the default; later cards
                // find the style already set.
                if (state.config.contentStyle == null) {
                    state.config.contentStyle = ContentStyle.SCROLL;    // 默认ListView滚动
                    listener.applyContentStyle(state.config.contentStyle, viewCreator);
                }
                listener.onItemCreated(templateItem.view, position, cardInfo.data);
                // When params holds a "data" object, that object is rendered and stored as
                // item.data so a later createItem can re-render it. Otherwise an empty object is
                // rendered and item.data stays null.
                if (templateItem.params != null) {
                    JSONObject data = templateItem.params.getJSONObject("data");
                    if (data != null) {
                        templateItem.data = data;
                        viewCreator.renderData(templateItem.view, data, 0);
                    } else {
                        viewCreator.renderData(templateItem.view, new JSONObject(), 0);
                    }
                } else {
                    viewCreator.renderData(templateItem.view, new JSONObject(), 0);
                }
            }
            return templateItem;
        }
    };

    /**
     * Converts the vertical offset from pixels to dp and passes it, truncated to int, as the only
     * argument of the registered script function; dx is ignored. Example: dy = 45 at density 3.0
     * gives 15.0, so the script receives 15; dy = 10 gives 3.33, which truncates to 3.
     */
    public void sendScrollOffset(int dx, int dy) {
        if (eventName == null) {
            return;
        }
        float dp = dy / DXScreenTool.getDensity(context);
        invokeScript(eventName, new Args((int) dp));
    }

    /**
     * Receives render calls from the script. Card lookups search the header, body, footer and flow
     * lists in that order; list operations are forwarded to the listener.
     */
    private GarsaVex.ListRenderer rendererCallback = new GarsaVex.ListRenderer() {
        @Override
        public void render(String templateName, JSONObject data, JSONObject style) {
            List<TemplateItem> list = getCardsByTemplateName(templateName);
            if (style != null) {
                applyStyle(list, style);
            }
            applyProps(list, data);
        }

        @Override
        public void renderByAlias(String alias, JSONObject data, JSONObject style) {
            List<TemplateItem> list = getCardsByAlias(alias);
            if (style != null) {
                applyStyle(list, style);
            }
            applyProps(list, data);
        }

        @Override
        public void renderScrollableHeader(JSONObject data) {
            // Renders directly into the header view without storing the data in item.data, so a
            // later createItem re-renders the header without it.
            if (viewCreator != null && state != null && state.scrollableHeader != null) {
                viewCreator.renderData(state.scrollableHeader.view, data, 0);
            }
        }

        @Override
        public void addListHeader(int position, GarsaVexItemDecoration.Header header) {
            if (listener != null) {
                listener.setItemHeader(position, header);
            }
        }

        @Override
        public void setListDivider(GarsaVexItemDecoration.DividerStyle dividerStyle) {
            if (listener != null) {
                listener.addItemDecoration(dividerStyle);
            }
        }

        @Override
        public void removeListItem(int x, int y) {
            if (listener != null) {
                listener.onScroll(x, y);
            }
        }

        @Override
        public JSONObject getCardData(String templateName) {
            List<TemplateItem> list = getCardsByTemplateName(templateName);
            if (list != null && !list.isEmpty()) {
                return list.get(0).data;
            }
            return null;
        }

        @Override
        public JSONObject getListItem(int index) {
            if (listener != null) {
                return listener.getItemJson(index);
            }
            return null;
        }

        @Override
        public JSONArray getListItems() {
            if (listener != null) {
                return listener.getItemsJson();
            }
            return null;
        }

        @Override
        public void addListItemToCache(JSONObject data, int type) {
            if (listener != null) {
                listener.setData(data, type);
            }
        }

        @Override
        public void addListItemToCache(JSONArray array, int type) {
            if (listener != null) {
                listener.setArrayData(array, type);
            }
        }

        @Override
        public void addListItem(int index, JSONObject data, int type, JSONArray paths) {
            if (listener != null) {
                listener.updateItem(index, data, type, paths);
            }
        }

        @Override
        public void addListItem(int index, JSONArray array, int type, JSONArray paths) {
            if (listener != null) {
                listener.updateArrayItems(index, array, type, paths);
            }
        }

        @Override
        public void updateListItem(int index, JSONObject json, boolean scrollTo) {
            if (listener != null) {
                listener.updateItemSmooth(index, json, scrollTo);
            }
        }

        @Override
        public void scrollTo(int index) {
            if (listener != null) {
                listener.removeItemAt(index);
            }
        }

        @Override
        public void setCurrentPage(int index, boolean visible) {
            if (listener != null) {
                listener.setItemVisible(index, visible);
            }
        }

        @Override
        public void showError(String templateName) {
            if (listener != null) {
                listener.onError(templateName);
            }
        }

        @Override
        public void synchronizeListItemCache(boolean loading) {
            if (listener != null) {
                listener.setLoading(loading);
            }
        }

        @Override
        public void setLoading(boolean enable) {
            if (listener != null) {
                listener.setRefreshable(enable);
            }
        }

        // ScreenTool.getPx converts the style value to pixels using context, with 0 as the
        // fallback.
        private int toPx(Object value) {
            return ScreenTool.getPx(context, value, 0);
        }

        // Only targets.get(0) changes. The style becomes params, or is merged into existing
        // params, so an "alias" key in it changes what later alias lookups match. Gravity applies
        // only to FrameLayout params, and an unknown gravity name leaves it as it was. Each margin
        // key that is present is converted to pixels, and absent keys keep their margins. Example:
        // {"gravity":"rightBottom","marginRight":12} gives RIGHT|BOTTOM and rightMargin toPx(12).
        // With no view, only params change.
        private void applyStyle(List<TemplateItem> targets, JSONObject style) {
            if (targets == null || targets.isEmpty() || style == null) {
                return;
            }
            TemplateItem target = targets.get(0);
            if (target.params == null) {
                target.params = style;
            } else {
                target.params.putAll(style);
            }
            if (target.view != null) {
                ViewGroup.LayoutParams lp = target.view.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                    if (style.containsKey("gravity")) {
                        String gravity = style.getString("gravity");
                        if ("leftTop".equals(gravity)) {
                            flp.gravity = Gravity.LEFT | Gravity.TOP;
                        } else if ("rightTop".equals(gravity)) {
                            flp.gravity = Gravity.RIGHT | Gravity.TOP;
                        } else if ("leftBottom".equals(gravity)) {
                            flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        } else if ("rightBottom".equals(gravity)) {
                            flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        } else if ("center".equals(gravity)) {
                            flp.gravity = Gravity.CENTER;
                        } else if ("leftCenter".equals(gravity)) {
                            flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        } else if ("rightCenter".equals(gravity)) {
                            flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        } else if ("centerTop".equals(gravity)) {
                            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        } else if ("centerBottom".equals(gravity)) {
                            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        }
                    }
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    if (style.containsKey("marginLeft")) {
                        mlp.leftMargin = toPx(style.get("marginLeft"));
                    }
                    if (style.containsKey("marginTop")) {
                        mlp.topMargin = toPx(style.get("marginTop"));
                    }
                    if (style.containsKey("marginRight")) {
                        mlp.rightMargin = toPx(style.get("marginRight"));
                    }
                    if (style.containsKey("marginBottom")) {
                        mlp.bottomMargin = toPx(style.get("marginBottom"));
                    }
                }
                // Needed for the new gravity and margins to take effect, since editing the
                // LayoutParams fields alone does not trigger a layout.
                target.view.requestLayout();
            }
        }

        @Override
        public void refresh() {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    };

    /**
     * Clears every card list and the host's views; config, evaluator and eventName stay.
     */
    private void reset() {
        if (state != null) {
            state.clearAll();
            if (listener != null) {
                listener.clearViews();
            }
        }
    }

    /**
     * Builds any missing views and re-renders stored data for every card, in the same order as
     * attach but with no exception handling.
     */
    public void createAllCards() {
        if (state == null) {
            return;
        }

        createItems(state.headerCards);
        createItems(state.bodyCards);
        createItems(state.footerCards);
        createItems(state.flowCards);
        createItem(state.scrollableHeader);
    }

    private void createItems(List<TemplateItem> items) {
        if (items == null) {
            return;
        }

        for (TemplateItem item: items) {
            createItem(item);
        }
    }

    /**
     * A null item is skipped. The view is built, and onItemCreated sent, only when the view is
     * missing. The stored data is rendered again on every call.
     */
    private void createItem(TemplateItem item) {
        if (item == null) {
            return;
        }

        if (item.view == null) {
            item.view = viewCreator.createTemplateView(
                    context,
                    item.templateItem.name,
                    item.templateItem.templateUrl,
                    (int) item.templateItem.version,
                    item.getAlias(),
                    state.evaluator
            );
            if (listener != null) {
                listener.onItemCreated(item.view, item.position, item.params);
            }
        }

        // Renders a new JSONObject holding item.data's top-level entries, or an empty one when
        // data is null.
        JSONObject localData = new JSONObject();
        if (item.data != null) {
            localData.putAll(item.data);
        }
        viewCreator.renderData(item.view, localData, 0);
    }

    /**
     * Returns null only when state is null. Otherwise it returns a new list, empty when the name
     * is empty or nothing matches. The order matters because callers use the first element or the
     * index.
     */
    private List<TemplateItem> getCardsByTemplateName(String templateName) {
        if (state == null) {
            return null;
        }
        List<TemplateItem> list = new ArrayList<>();
        List<TemplateItem> filteredHeaders = filterByTemplateName(templateName, state.headerCards);
        List<TemplateItem> filteredBodyItems = filterByTemplateName(templateName, state.bodyCards);
        List<TemplateItem> filteredFooterItems = filterByTemplateName(templateName, state.footerCards);
        List<TemplateItem> filteredFlowItems = filterByTemplateName(templateName, state.flowCards);
        if (filteredHeaders != null && !filteredHeaders.isEmpty()) {
            list.addAll(filteredHeaders);
        }
        if (filteredBodyItems != null && !filteredBodyItems.isEmpty()) {
            list.addAll(filteredBodyItems);
        }
        if (filteredFooterItems != null && !filteredFooterItems.isEmpty()) {
            list.addAll(filteredFooterItems);
        }
        if (filteredFlowItems != null && !filteredFlowItems.isEmpty()) {
            list.addAll(filteredFlowItems);
        }
        return list;
    }

    private List<TemplateItem> getCardsByAlias(String alias) {
        if (state == null) {
            return null;
        }
        List<TemplateItem> list = new ArrayList<>();
        List<TemplateItem> filteredHeaders = filterByAlias(alias, state.headerCards);
        List<TemplateItem> filteredBodyItems = filterByAlias(alias, state.bodyCards);
        List<TemplateItem> filteredFooterItems = filterByAlias(alias, state.footerCards);
        List<TemplateItem> filteredFlowItems = filterByAlias(alias, state.flowCards);
        if (filteredHeaders != null && !filteredHeaders.isEmpty()) {
            list.addAll(filteredHeaders);
        }
        if (filteredBodyItems != null && !filteredBodyItems.isEmpty()) {
            list.addAll(filteredBodyItems);
        }
        if (filteredFooterItems != null && !filteredFooterItems.isEmpty()) {
            list.addAll(filteredFooterItems);
        }
        if (filteredFlowItems != null && !filteredFlowItems.isEmpty()) {
            list.addAll(filteredFlowItems);
        }
        return list;
    }

    /**
     * Returns null for a null list or an empty name, and callers treat null as no match.
     */
    private List<TemplateItem> filterByTemplateName(String templateName, List<TemplateItem> target) {
        if (target == null || TextUtils.isEmpty(templateName)) {
            return null;
        }
        List<TemplateItem> list = new ArrayList<>();
        for (TemplateItem item: target) {
            if (item.templateItem != null && templateName.equals(item.templateItem.name)) {
                list.add(item);
            }
        }
        return list;
    }

    private List<TemplateItem> filterByAlias(String alias, List<TemplateItem> target) {
        if (target == null || TextUtils.isEmpty(alias)) {
            return null;
        }
        List<TemplateItem> list = new ArrayList<>();
        for (TemplateItem item: target) {
            // A card without params never matches, because getAlias returns null for it.
            if (item.templateItem != null && alias.equals(item.getAlias())) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Each card with a view gets the same props object as its data and is rendered with its index
     * in targets. Cards without a view are skipped and keep their old data. Null props renders an
     * empty object. Example: two matching cards where the first has no view: only the second is
     * rendered, with index 1.
     */
    private void applyProps(List<TemplateItem> targets, JSONObject props) {
        if (targets == null) {
            return;
        }

        if (props == null) {
            props = new JSONObject();
        }

        for (int i = 0; i < targets.size(); ++i) {
            TemplateItem item = targets.get(i);
            if (item.view != null) {
                item.data = props;
                viewCreator.renderData(item.view, props, i);
            }
        }
    }

    /**
     * Iterator.remove drops matches during the loop without a ConcurrentModificationException. The
     * listener is told before each removal, and a null name removes nothing.
     */
    private void removeCardByTemplateName(List<TemplateItem> items, String templateName) {
        if (items != null && templateName != null) {
            for (Iterator<TemplateItem> iterator = items.iterator(); iterator.hasNext(); ) {
                TemplateItem item = iterator.next();
                if (item != null && item.templateItem != null && templateName.equals(item.templateItem.name)) {
                    if (listener != null) {
                        listener.onCardRemoved(item);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same removal by alias; cards without an alias never match.
     */
    private void removeCardByAlias(List<TemplateItem> items, String alias) {
        if (items == null || alias == null) {
            return;
        }

        for (Iterator<TemplateItem> iterator = items.iterator(); iterator.hasNext(); ) {
            TemplateItem item = iterator.next();
            if (item != null && alias.equals(item.getAlias())) {
                if (listener != null) {
                    listener.onCardRemoved(item);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Starts the page. It clears the cards, cancels any earlier load, loads the evaluator on the
     * io scheduler and continues on the main thread. config and the old evaluator remain until the
     * new one arrives. A null listener returns before anything changes.
     */
    public void load(Context context, final String path, final JSONObject argument, GarsaVexTplListener listener) {
        if (listener == null) {
            return;
        }

        this.context = context;
        this.listener = listener;
        state.headerCards.clear();
        state.bodyCards.clear();
        state.footerCards.clear();
        state.flowCards.clear();
        state.scrollableHeader = null;

        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
        disposables.add(
                ScriptLoader.loadEvaluator(this.context, path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Evaluator>() {
                            @Override
                            public void accept(Evaluator evaluator) throws Exception {
                                GarsaVexTplManager.this.listener.onEvaluatorReady(evaluator);
                                // state.evaluator must be set before invokeOnCreate, which returns
                                // early without it; the script path is stored as an extra on the
                                // evaluator.
                                GarsaVexTplManager.this.state.evaluator = evaluator;
                                GarsaVexTplManager.this.state.evaluator.putExtraString("tiny_ui_js_path", path);
                                PerfLogger.TimeStamp2 timeStamp = PerfLogger.startLoadLog(path, null, "onCreate-Start");
                                // Cards added by the script's onCreate are created and rendered
                                // during this call, because a listener is already set.
                                invokeOnCreate(context, argument);
                                PerfLogger.logEvent(path, null, "onCreate-End", timeStamp);
                                // Reported after onCreate so that the host sees the cards and
                                // config the script built.
                                GarsaVexTplManager.this.listener.onStateUpdated(GarsaVexTplManager.this.state);
                                // An appear() during loading set the flag. getAndSet consumes it,
                                // so the replay happens once and uses load's argument, not the one
                                // given to appear.
                                if (pendingAppear.getAndSet(false)) {
                                    GarsaVexTplManager.this.notifyAppear(argument);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Load failures go both to the host and to ErrorReporter, together
                                // with the path.
                                GarsaVexTplManager.this.listener.onException(throwable);
                                ErrorReporter.reportError(GarsaVexTplManager.this.context, path, throwable);
                            }
                        })
        );
    }

    /**
     * Returns the script's result, or null when there is no evaluator, no context, or the call
     * throws. Exceptions from the listed lifecycle names are swallowed without a report; any other
     * failure is printed and reported along with the evaluator.
     */
    public Value invokeScript(String callbackName, Args args) {
        if (state == null || state.evaluator == null || context == null) {
            return null;
        }
        try {

            return state.evaluator.invoke(callbackName, args);
        } catch (Exception e) {
            if (!"onAppear".equals(callbackName)
                    && !"onDisappear".equals(callbackName)
                    && !"onDestroy".equals(callbackName)
                    && !"onBackPressed".equals(callbackName)
                    && !"onRefresh".equals(callbackName)
                    && !"onLoadMore".equals(callbackName)
                    && !"onPageChanged".equals(callbackName)
                    && !"onData".equals(callbackName)
                    && !"onAttached".equals(callbackName)
                    && !"onDetached".equals(callbackName)
                    && !"onPageChanged".equals(callbackName)) {
                e.printStackTrace();
                ErrorReporter.reportError(state.evaluator, e);
            }
        }
        return null;
    }

    /**
     * The tracking sink is called first and the script's onAppear second. Tracking is skipped
     * while page or spm is empty, as before the script calls setSpm.
     */
    private void notifyAppear(JSONObject argument) {
        GarsaVex.TrackingSink trackingSink = GarsaVex.getTrackingSink();
        if (trackingSink != null && state != null && state.config != null && state.config.ut != null) {
            if (!TextUtils.isEmpty(state.config.ut.page) && !TextUtils.isEmpty(state.config.ut.spm)) {
                trackingSink.onPageAppear(state.config.ut.page, state.config.ut.spm, state.config.ut.extras);
            }
        }
        invokeScript("onAppear", new Args(argument));
    }

    /**
     * Before the evaluator exists, the call is only remembered in pendingAppear.
     */
    public void appear(JSONObject argument) {
        if (state == null || state.evaluator == null) {
            pendingAppear.set(true);
        } else {
            notifyAppear(argument);
        }
    }

    /**
     * Mirrors notifyAppear but has no pending flag. Before load finishes, the script call returns
     * null from invokeScript.
     */
    private void notifyDisappear() {
        GarsaVex.TrackingSink trackingSink = GarsaVex.getTrackingSink();
        if (trackingSink != null && state != null && state.config != null && state.config.ut != null) {
            if (!TextUtils.isEmpty(state.config.ut.page) && !TextUtils.isEmpty(state.config.ut.spm)) {
                trackingSink.onPageDisappear(state.config.ut.page, state.config.ut.spm, state.config.ut.extras);
            }
        }
        invokeScript("onDisappear", null);
    }

    public void disappear() {
        notifyDisappear();
    }


    /**
     * Hands the result intent to the script only for RESULT_OK, request code 25353 and non-null
     * data. It is ignored otherwise, and also after destroy because context is then null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (state == null || state.evaluator == null || context == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 25353) {
                if (data != null) {
                    IntentUtils.handleResult(state.evaluator, data);
                }
            }
        }

    }

    /**
     * True when onBackPressed returned any value. No evaluator, a throwing call or a null result
     * all give false.
     */
    private boolean dispatchBackPressed() {
        return invokeScript("onBackPressed", null) != null;
    }

    /**
     * Makes the next destroy skip the script's onDestroy.
     */
    public void markHandledByHost() {
        handledByHost = true;
    }

    public boolean handleBackPressed() {
        return dispatchBackPressed();
    }

    /**
     * Runs onDestroy unless markHandledByHost was called. It then disposes pending loads, detaches
     * context and listener so callbacks stop forwarding, and drops the views while keeping the
     * cards and evaluator for a later attach.
     */
    public void destroy() {
        if (!handledByHost) {
            invokeScript("onDestroy", null);
        }
        handledByHost = false;
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        this.context = null;
        this.listener = null;
        if (state != null) {
            state.releaseViews();
        }
        if (viewCreator != null) {
            viewCreator.release();
        }
    }

    /**
     * Null until load delivers an evaluator.
     */
    public Evaluator getEvaluator() {
        return state == null ? null : state.evaluator;
    }

    /**
     * Null until an evaluator exists; otherwise the evaluator's own id.
     */
    public String getEvaluatorId() {
        if (state == null || state.evaluator == null) {
            return null;
        }
        return state.evaluator.getId();
    }
}
