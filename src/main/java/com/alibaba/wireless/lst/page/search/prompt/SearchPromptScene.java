/*
 * Drives the search prompt screen: a view that inflates its layout, wires the search box,
 * suggestion list, history, hot words, hot themes, voice input and shortcut overlays, and hands
 * every query to a SearchPromptPresenter. The presenter is created in the constructor and reports
 * back through the SearchPromptView callbacks (onHintList, onHistory, onHotSearch, onHotTheme,
 * onShowShortCutView, loading state), which swap which sections are visible. Typing flows through
 * a TextWatcher into onSearchTextChanged, which asks the presenter for hints or for history, hot
 * words and hot themes. The busy flag is shared by the shortcut overlay and the speech overlay, so
 * only one of them runs at a time. Rx work goes into two CompositeSubscriptions, and the presenter
 * subscription is tied to window attach and detach.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.view.HistoryBoard;
import com.alibaba.wireless.lst.page.search.view.SearchFloatView;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.user.UserInfo;
import com.mikepenz.iconics.IconicsDrawable;

import app.search.data.FilterHelper;
import app.search.data.ScanTipsPopup;
import app.search.data.Scene2;
import app.search.data.SearchEvent;
import app.search.data.SearchModel;
import app.search.data.SearchTracker;
import search.prompt.KeywordHighlighter;
import search.prompt.SearchPromptPresenter;
import search.prompt.SearchPromptPresenterImpl;
import search.prompt.SearchPromptView;
import app.dinamic.component.DinamicComponent;
import app.service2.NavigationService;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.util3.SpmUrlUtils;
import app.util2.CollectionUtils;
import app.speech.SpeechReporter;
import app.speech.asr.SpeechService;
import app.speech.token.SpeechTokenProvider;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.log.ProcessUtils;
import app.account.UserManager;
import app.orange.config.ConfigService2;
import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.event2.EventBus2;
import app.util2.ContextUtils;
import app.display.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as a Scene2, so the host drives onShow, onHide and onBackPressed, and it is the single
 * click listener for most of its own buttons.
 */
public class SearchPromptScene extends LinearLayout implements SearchPromptView, Scene2, View.OnClickListener {
    /**
     * Named values for the fromSpeech argument of search; inside this class search is called with
     * literal true or false.
     */
    public static final boolean FROM_SPEECH = true;
    public static final boolean NOT_FROM_SPEECH = false;
    /**
     * Type string that makes onShowShortCutView use the MagicCodeView; any other type uses the
     * generic ShortCutView.
     */
    public static final String MAGIC_CODE_TYPE = "magiccode";

    public static final String TAG = "SearchPromptScene";

    public static final int HEADER_HEIGHT = 50;
    public static final int RECOGNIZER_BAR_HEIGHT = 45;
    /**
     * Static, so one template model is shared by every instance in the process;
     * ensureTemplateModel fills it only once.
     */
    public static ComponentModel templateModel;

    public EditText searchEdit;
    public TextView fakeSearchEdit;
    public TextView searchButton;
    public NetResultView netResultView;
    public RecyclerView hintList;

    public HintAdapter hintAdapter;

    public LinearLayout searchSectionRoot;
    public View historySection;
    public HistoryBoard historyBoard;
    public View clearButton;

    public FrameLayout hotThemeContainer;

    public View hotSearchSection;
    public HistoryBoard hotSearchBoard;

    public ImageView recognizerImage;
    public ImageView scanImage;

    public ScrollView recognizerScrollView;
    public SearchScrollView closeKeyboardScrollView;

    public SearchPromptPresenter presenter;

    public View backButton;
    public View deleteInputButton;
    public FrameLayout scanButton;

    /**
     * promptKeyword is the placeholder word set by prompt; searchFromEditText searches it when the
     * edit box is empty.
     */
    public String promptKeyword, lstmParam, promptTag, sourceType; // for tracking

    public ScanTipsPopup scanTipsPopup;

    /**
     * Cached so onSearchTextChanged can hand the same hot words back to the presenter whenever the
     * input is cleared.
     */
    public List<TipWordModel> hotSearchWords;
    public BaseShortCutView magicCodeView;
    public BaseShortCutView shortCutView;


    /**
     * Hot theme JSON is kept after its spm and objs fields are added, so it can be shown again
     * when the input becomes empty.
     */
    public JSONObject hotThemeJson;

    public DinamicComponent dinamicComponent = new DinamicComponent();

    /**
     * General subscriptions (hot words, hot theme, token fetch, shortcut navigation, scan tips)
     * are cleared on detach, which also cancels a pending shortcut navigation.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Speech tasks live apart from the others so that each new recognition can cancel the delayed
     * dismiss or search of the previous one without touching other work.
     */
    public CompositeSubscription speechSubscriptions = new CompositeSubscription();
    /**
     * True from the start of a recognition until its first response, its error, its completion or
     * stopSpeech.
     */
    public boolean recognizing = false;
    /**
     * Null until getASRErrorCorrectMap parses a non-empty config; it is passed unchanged to
     * SpeechService.translate.
     */
    public HashMap<String, String> asrErrorCorrectMap = null;
    public RelativeLayout searchLayoutRoot;
    public SearchFloatView speechFloatView;
    public TextView speechWordsView;

    /**
     * Set while a shortcut overlay or the speech overlay is on screen; showShortCut and
     * startRecognizer both return early while it is true.
     */
    public boolean busy = false;
    /**
     * These two flags are read by updatePadding to pick the bottom padding of the section root.
     */
    public boolean historyVisible = false;
    public boolean hotSearchVisible = false;

    public SearchPromptScene(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated before any findViewById, and the presenter must exist before
     * initViews, because listeners installed there call it.
     */
    public SearchPromptScene(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_search_prompt, this);

        presenter = new SearchPromptPresenterImpl(this);
        initViews();
    }
    /**
     * Returns null when no UserManager service is available, the user's address code path when
     * user info exists, and UserInfo.DEFAULT_ADDRESS_CODE otherwise; the result goes straight into
     * the hot theme query.
     */
    private String getAddressCode() {
        //如果地址中心服务不存在，不执行
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager == null) {
            return null;
        }
        if (userManager.getUserInfo() != null) {
            return userManager.getUserInfo().getAddressCodePath();
        } else {
            return UserInfo.DEFAULT_ADDRESS_CODE;
        }
    }

    /**
     * Requires an Activity context: the cast throws for any other Context, and the intent extras
     * are read for tracking.
     */
    public final void initViews() {
        Activity activity = (Activity) getContext();
        sourceType = activity.getIntent().getStringExtra("sourcetype");
        lstmParam = activity.getIntent().getStringExtra("lstm");
        // initRoot and initHintList run before the sections that hide hintList in their callbacks,
        // so the views exist if a query result is delivered synchronously.
        initRoot();
        initHintList();
        initHistory();
        initHotSearch();
        initHotTheme(); // 搜索热门主题
        initSearchInput();
        initSpeech();
        // Called for its side effect of filling asrErrorCorrectMap; the returned map is not used
        // here.
        getASRErrorCorrectMap();
    }

    /**
     * Reads the correction table from config; on a missing or empty value the field is left as it
     * was, and on a parse failure a custom hit with the stack trace is sent instead.
     */
    public HashMap<String, String> getASRErrorCorrectMap() {
        ConfigService2 configService2 = ServiceManager.getOrCreate(ConfigService2.class);
        String json = null;
        if (configService2 != null) {
            json = configService2.getConfig("lst_search_config", "asr_error_correct_config", null);
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                this.asrErrorCorrectMap = JSON.parseObject(json, new TypeReference<HashMap<String, String>>(){});
            } catch (Exception e) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_page_search");
                builder.setControlName("get_asr_error_correct_config");
                builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                builder.send();
            }
        }

        return this.asrErrorCorrectMap;
    }

    /**
     * A tapped suggestion is tracked and searched as typed input (fromSpeech false), without first
     * copying it into the edit box.
     */
    public final void initHintList() {
        hintList = findViewById(R.id.id_hint_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hintList.setLayoutManager(linearLayoutManager);
        hintAdapter = new HintAdapter(hintList.getContext());
        hintAdapter.setListener(new OnHintClickListener() {
            @Override
            public void onHintClick(String word) {
                SearchTracker.getInstance().clickQuery(word);
                search(word, false);
            }
        });
        hintList.setAdapter(hintAdapter);
    }

    public final void initHistory() {
        searchSectionRoot = findViewById(R.id.search_section_root);
        historySection = findViewById(R.id.history_section);
        clearButton = findViewById(R.id.button_clear);
        historyBoard = historySection.findViewById(R.id.history_board);
        // events
        clearButton.setOnClickListener(this);
        // Copying the word into the edit box fires the TextWatcher, so a hint request goes to the
        // presenter before the search itself starts.
        historyBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence word, String link) {
                SearchTracker.getInstance().clickHistory(String.valueOf(word));
                searchEdit.setText(word);
                search(word, false);
            }
        });
    }

    public final void initHotSearch() {
        hotSearchSection = findViewById(R.id.hot_search_section);
        hotSearchBoard = hotSearchSection.findViewById(R.id.hot_search_board);
        // Unlike history, a hot word is searched without being written into the edit box.
        hotSearchBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence word, String link) {
                SearchTracker.getInstance().clickHot(String.valueOf(word), link);
                search(word, false);
            }
        });

        // Only a response with both a model and a hotKeywords list reaches onHotSearch; other
        // responses leave the section as it was.
        subscriptions.add(SearchModel.getInstance().queryHotWords().subscribe(new DefaultErrorSubscriber<HotSearchResponse>() {
            @Override
            public void onNext(HotSearchResponse hotSearchResponse) {
                super.onNext(hotSearchResponse);
                if (hotSearchResponse.model != null
                        && hotSearchResponse.model.hotKeywords != null) {

                    onHotSearch(hotSearchResponse.model.hotKeywords);

                }
            }
        }));
    }

    //搜索热门主题
    public final void initHotTheme() {
        hotThemeContainer = findViewById(R.id.search_hot_theme);
        // The address code may be null when no UserManager exists; the query is still sent with
        // it.
        subscriptions.add(SearchModel.getInstance().queryHotTheme(getAddressCode()).subscribe(new DefaultErrorSubscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                super.onNext(json);
                if (json != null) {
                    onHotTheme(json);
                }
            }
        }));
    }

    /**
     * A real EditText and a fake TextView share one slot: the fake one is shown until tapped, and
     * the real one swaps back when it loses focus while empty.
     */
    public final void initSearchInput() {
        backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(this);
        deleteInputButton = findViewById(R.id.id_delete_input);
        deleteInputButton.setOnClickListener(this);
        scanButton = (FrameLayout)findViewById(R.id.search_scan_btn);
        scanImage = (ImageView) findViewById(R.id.search_scan_image);
        scanButton.setOnClickListener(this);

        searchButton = findViewById(R.id.button_search);
        searchButton.setOnClickListener(this);
        fakeSearchEdit = findViewById(R.id.edit_search_fake);
        fakeSearchEdit.setOnClickListener(this);

        searchEdit = findViewById(R.id.edit_search);
        searchEdit.setCompoundDrawables(createSearchIcon(), null, null, null);
        searchEdit.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 4));
        // 添加搜索输入的监听器
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Fires on every change, including programmatic setText calls made elsewhere in
               // this class.
               onSearchTextChanged(s.toString());
            }
        });

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(searchEdit.getText())) {
                    searchEdit.setVisibility(GONE);

                    fakeSearchEdit.setVisibility(VISIBLE);
                }
            }
        });
        // Any editor action, whatever its id, starts a search, and returning true consumes it.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchFromEditText(searchEdit);
                return true;
            }
        });
    }

    /**
     * The voice views are looked up only when the gray switch is on; otherwise
     * recognizerScrollView and recognizerImage stay null, which is why the show and hide helpers
     * check for null.
     */
    public final void initSpeech() {
        // 语音识别按钮.
        boolean isAsrGray = GrayConfigUtil.isGrayByConfig("lst_ui_config", "speech_research_config");
        if (isAsrGray) {
            // Fetches a speech token ahead of time; the subscription is kept only so it is
            // cancelled on detach.
            Subscription subscription = SpeechTokenProvider.getInstance().fetchToken().subscribe();
            subscriptions.add(subscription);

            recognizerScrollView = findViewById(R.id.scrollview_start_recognizer);
            recognizerImage = findViewById(R.id.rl_start_recognizer);

            showRecognizerViews();
            initRecognizerClick();
        }

    }

    public final void initRoot() {
        searchLayoutRoot = findViewById(R.id.search_layout_root);

        netResultView = findViewById(R.id.search_prompt_netresultview);
        netResultView.setOnClickListener(this);
        closeKeyboardScrollView = findViewById(R.id.scrollview_close_keyboard);
        // Every scroll event hides the soft keyboard, so dragging the sections dismisses it.
        closeKeyboardScrollView.setOnScrollListener(new SearchScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                FilterHelper.hideKeyboard((Activity) getContext());
            }
        });

        scanTipsPopup = new ScanTipsPopup();
    }

    /**
     * Shared cleanup for the speech overlay: removes it, brings back the voice entry views and
     * releases busy.
     */
    public final void removeSpeechView() {
        if (speechFloatView != null) {
            searchLayoutRoot.removeView(speechFloatView);
            speechFloatView = null;
        }
        showRecognizerViews();

        busy = false;
    }

    /**
     * Pairs with presenter.unsubscribe in onDetachedFromWindow.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    /**
     * Always returns true, so the host treats back as handled; leaving the scene is signalled
     * through the SearchEvent on the event bus.
     */
    @Override
    public boolean onBackPressed() {
        FilterHelper.closeKeyboard((Activity)getContext());
        EventBus2.getInstance(getContext()).publishSubject(SearchEvent.class).onNext(new SearchEvent(10002));
        return true;
    }

    /**
     * Dispatch is by view identity; shortcut views also have this listener set by showShortCut,
     * but they match no branch, so their clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            presenter.clearHistory();
        } else if (v == searchButton) {
            searchFromEditText(searchEdit);
        } else if (v == fakeSearchEdit) {
            showSearchEdit();
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == deleteInputButton) {
            searchEdit.setText("");
        } else if (v == netResultView) {
            if (netResultView.isStateError()) {
                searchFromEditText(searchEdit);
            }
        } else if (v == scanButton) {
            NavigationService navigationService = Services.getNavigationService();
            navigationService.openUri(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
            SearchTracker.getInstance().clickScanInput(v);
        }
    }


    /**
     * Speech is stopped and shortcut overlays are detached before the composites are cleared;
     * clear keeps the composites usable if the view is attached again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopSpeech();

        detachShortCut(magicCodeView);
        detachShortCut(shortCutView);

        if (subscriptions != null) {
            subscriptions.clear();
        }
        speechSubscriptions.clear();

        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onHide() {
        visible = false;
        onSceneChanged();
    }

    /**
     * Suggestions replace history, hot search and hot theme while there is input.
     */
    @Override
    public void onHintList(String keyword, String[] hints) {
        hintAdapter.setHints(keyword, hints);
        historySection.setVisibility(GONE);
        hotSearchSection.setVisibility(GONE);
        hotThemeContainer.setVisibility(GONE);
        hintList.setVisibility(VISIBLE);
    }

    /**
     * The board is bound even when empty; the section and its clear button are shown only when
     * there is at least one entry.
     */
    @Override
    public void onHistory(ArrayList<TipWordModel> histories) {
        boolean visible = CollectionUtils.sizeOf(histories) > 0;

        hintList.setVisibility(View.GONE);
        historySection.setVisibility(visible ? VISIBLE : GONE);
        historyBoard.bind(histories);
        clearButton.setVisibility(visible ? VISIBLE : GONE);

        this.historyVisible = visible;

        updatePadding();
    }

    /**
     * The list is cached even when empty, but it is bound and reported for exposure only when
     * non-empty.
     */
    @Override
    public void onHotSearch(List<TipWordModel> hotSearchWords) {
        this.hotSearchWords = hotSearchWords;
        boolean visible = CollectionUtils.sizeOf(hotSearchWords) > 0;

        this.hotSearchVisible = visible;

        hintList.setVisibility(View.GONE);
        hotSearchSection.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            hotSearchBoard.bind(hotSearchWords);

            SearchTracker.getInstance().hotkeywordExpose(hotSearchBoard, hotSearchWords);
        }

        updatePadding();
    }

    /**
     * For themeList index 0 with themeId "t5", the loop sets spm to the hottheme prefix followed
     * by 0 and objs to "t5.1.0".
     */
    @Override
    public void onHotTheme(JSONObject json) {// 判断热门主题是否可显示, objs=热门主题id.1.位置
        if (json == null || json.getJSONArray("themeList") == null || json.getJSONObject("template") == null) {
            hotThemeContainer.setVisibility(GONE);
            return;
        }
        JSONArray array = json.getJSONArray("themeList");
        for (int i = 0; i < array.size(); i++) {
            JSONObject themeJson = array.getJSONObject(i);
            if (themeJson != null) {
                themeJson.put("spm","a26eq.8271127.hottheme."+ i);
                themeJson.put("objs", themeJson.getString("themeId") + ".1." + i);
            }
        }
        // Cached before the visibility checks, so a theme hidden because of typed text can be
        // shown later from onSearchTextChanged.
        hotThemeJson = json;
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            hotThemeContainer.setVisibility(GONE);
            return;
        }
        // The container is hidden only when a variation exists and its value, defaulting to "YES",
        // is not "YES"; a missing variation shows the theme.
        Variation variation = UTABTest.activate("hotTheme", "show").getVariation("show");
        if (variation != null && !"YES".equals(variation.getValueAsString("YES"))) {
            hotThemeContainer.setVisibility(GONE);
            return;
        }
        hotThemeContainer.setVisibility(VISIBLE);
        // Only the first template ever received is used to build the view, because templateModel
        // is static and built once.
        ensureTemplateModel(json.getJSONObject("template"));
        View view = dinamicComponent.createView(getContext(), templateModel);
        if (hotThemeContainer != null) {
            hotThemeContainer.removeAllViews();
            hotThemeContainer.addView(view);
            dinamicComponent.bindView(view, json);
        }
    }

    /**
     * Value 1 marks the host lifecycle active and 2 inactive; any other value is ignored.
     */
    public void onLifeCycle(int lifeCycle) {
        if (lifeCycle == 1) {
            lifeCycleActive = true;
            onSceneChanged();
        } else if (lifeCycle == 2) {
            lifeCycleActive = false;
            onSceneChanged();
        }
    }

    @Override
    public void onLoadError() {
        netResultView.onError();
    }


    public boolean scanTipsShown = false;
    public boolean lifeCycleActive = false;
    public boolean visible = false;

    /**
     * Shows the scan guide once when the scene becomes visible and active, and hides it once when
     * either condition drops; for example onShow shows it, onLifeCycle(2) hides it and
     * onLifeCycle(1) shows it again.
     */
    public void onSceneChanged() {
        if (visible && lifeCycleActive) {
            if (!scanTipsShown) {
                startScanGuide();
                scanTipsShown = true;
            }
        } else {
            if (scanTipsShown) {
                hideScanGuide();
                scanTipsShown = false;
            }
        }
    }

    /**
     * Whitespace-only text counts as empty, so "  " brings back history, hot words and hot themes
     * instead of asking for hints.
     */
    public void onSearchTextChanged(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword.toString().trim())) {
            presenter.loadHistory();
            presenter.showHotSearch(hotSearchWords);
            presenter.showHotTheme(hotThemeJson);
            deleteInputButton.setVisibility(GONE);
        } else {
            presenter.loadHints(keyword.toString());
            SearchTracker.getInstance().queryExpose(keyword.toString());
            deleteInputButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onShow() {
        visible = true;
        lifeCycleActive = true;
        onSceneChanged();
    }

    /**
     * Each overlay view is created lazily and then reused for later shortcuts of its kind.
     */
    @Override
    public void onShowShortCutView(final ShortCutModel model, final String type) {
        if (MAGIC_CODE_TYPE.equals(type)) {
            if (magicCodeView == null) {
                magicCodeView = new MagicCodeView(getContext());
            }
            showShortCut(model, type, magicCodeView);
        } else {
            if (shortCutView == null) {
                shortCutView = new ShortCutView(getContext());
            }
            showShortCut(model, type, shortCutView);
        }

    }

    @Override
    public void onAdvertiseBanner(AdvertiseBannerModel banner) {

    }

    /**
     * Without the microphone permission a tap only requests it with request code 1; recognition
     * does not start on that tap.
     */
    public final void initRecognizerClick() {
        final Activity activity = (Activity) getContext();

        // handle start recognizer click.
        recognizerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    startRecognizer();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }
            }
        });
    }

    /**
     * Below Android M permissions are granted at install, so the result is true; on M and later,
     * apps targeting M or later use the context check, and older targets use PermissionChecker,
     * which also takes app ops into account.
     */
    public final boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                return getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            return PermissionChecker.checkSelfPermission(getContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return true;
    }

    public void prompt(String text) {
        prompt(text, null, null);
    }

    /**
     * With both text and hint, the hint is shown as a placeholder and text becomes promptKeyword;
     * otherwise text goes into the box only when hint is empty. For example prompt("shoes",
     * "shoes", "t") leaves the box empty with promptKeyword "shoes", while prompt("shoes") puts
     * "shoes" in the box.
     */
    public void prompt(String text, String hint, String tag) {
        showSearchEdit();

        promptTag = tag;

        if (!TextUtils.isEmpty(hint) && !TextUtils.isEmpty(text)) {
            searchEdit.setHint(hint);
            searchEdit.setText("");
            promptKeyword = text;
        } else {
            searchEdit.setHint("");
            searchEdit.setText(TextUtils.isEmpty(hint) ? text : "");
            promptKeyword = "";
        }
        Editable editable = searchEdit.getText();
        // Moves the cursor to the end of whatever text was set.
        Selection.setSelection(editable, editable.length());
    }


    /**
     * An empty box falls back to promptKeyword; if that is empty too, search only hides the
     * keyboard and returns.
     */
    public final void searchFromEditText(EditText searchEdit) {
        CharSequence query;
        if (TextUtils.isEmpty(searchEdit.getText())) {
            query = promptKeyword;
        } else {
            query = searchEdit.getText();
        }

        //如果用户是选择了某个水位词，搜索时候需要上传placeholder
        SearchTracker.getInstance().trackPlaceholder(this.searchEdit, promptTag, promptKeyword, lstmParam);

        search(query, false);
    }

    /**
     * Also binds the scene for tracking; hideScanGuide undoes both steps.
     */
    public final void startScanGuide() {
        SearchTracker.getInstance().enterSearchInput(this, sourceType);
        if (scanTipsPopup != null) {
            scanTipsPopup.show(subscriptions, getContext(), scanImage, "search_input_saomagou_guide");
        }
    }

    /**
     * The animation stops at once and the overlay is removed 500 ms later; the task sits in
     * speechSubscriptions, so a new recognition or a detach cancels it.
     */
    public final void scheduleDismissSpeech() {
        if (speechFloatView != null) {
            speechFloatView.stopAnimation();
        }
        speechSubscriptions.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                removeSpeechView();
            }
        }, 500, TimeUnit.MILLISECONDS));
    }

    /**
     * Requests focus and opens the soft keyboard on the real edit box after swapping out the fake
     * one.
     */
    public final void showSearchEdit() {
        fakeSearchEdit.setVisibility(GONE);
        searchEdit.setVisibility(VISIBLE);

        searchEdit.requestFocus();
        searchEdit.performClick();
        FilterHelper.showSoftKeyboard(ContextUtils.getActivity(getContext()), searchEdit);
    }

    public final void hideScanGuide() {
        SearchTracker.getInstance().unbind(this);
        if (scanTipsPopup != null) {
            scanTipsPopup.dismiss();
        }
    }

    /**
     * Hides the voice entry views while the speech overlay is up; showRecognizerViews reverses it.
     */
    public final void hideHotSections() {
        if (recognizerScrollView != null) {
            recognizerScrollView.setVisibility(GONE);
        }

        if (recognizerImage != null) {
            recognizerImage.setVisibility(GONE);
        }
    }

    public final void ensureTemplateModel(JSONObject template) {
        if (templateModel == null) {
            templateModel = new ComponentModel();
            templateModel.config = new HashMap<>();
            templateModel.config.put("template", template);
        }
    }

    /**
     * Shows the overlay, then after 1400 ms opens the shortcut URL, clears the input and releases
     * busy; with type "magiccode" the spm becomes the page prefix followed by "magiccode.1".
     */
    public final void showShortCut(final ShortCutModel model, final String type, final BaseShortCutView shortCutView) {
        if (busy) {
            return;
        }
        busy = true;
        shortCutView.attach(searchLayoutRoot);
        shortCutView.bindData(model);
        shortCutView.setOnClickListener(this);
        subscriptions.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
                // Without a navigation service the overlay is still detached and busy released,
                // but nothing is opened.
                if (navigationService != null) {
                    String url = SpmUrlUtils.replaceSpm(model.url, "a26eq.8271127."+ type +".1");
                    PageTracker.getInstance().setNextPageProperty("pre_magiccode", model.title);
                    navigationService.openUri(AppContext.getApplication(), Uri.parse(url));
                    SearchTracker.getInstance().codeHit(model);

                }
                if (shortCutView != null) {
                    shortCutView.detach();
                }
                // Clearing the text fires the TextWatcher, so history and hot sections come back
                // after the jump.
                searchEdit.setText("");
                busy = false;
            }
        }, 1400, TimeUnit.MILLISECONDS));
    }

    /**
     * Releases busy even when the view was never created, so a detach cannot leave the gate stuck.
     */
    public final void detachShortCut(BaseShortCutView shortCutView) {
        if (shortCutView != null) {
            shortCutView.detach();
        }
        busy = false;
    }

    /**
     * A 13 dp icon font drawable in the grey color resource, placed as the left compound drawable
     * of the search box.
     */
    public final Drawable createSearchIcon() {
        IconicsDrawable drawable = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_search);
        drawable.sizeDp(13);
        drawable.color(getResources().getColor(R.color.color_999999));
        return drawable;
    }

    public final void showRecognizerViews() {
        if (recognizerScrollView != null) {
            recognizerScrollView.setVisibility(VISIBLE);
        }

        if (recognizerImage != null) {
            recognizerImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Used by the overlay's own click and by detach; it ends the recognizer and destroys the
     * speech service in addition to removing the overlay.
     */
    public final void stopSpeech() {
        if (speechFloatView != null) {
            speechFloatView.stopAnimation();
        }

        removeSpeechView();

        SpeechService speechService = ServiceManager.getOrCreate(SpeechService.class);
        speechService.stopRecognizer();
        speechService.onDestroy();

        recognizing = false;
    }

    /**
     * The keyboard is hidden before the check, so even a blank query closes it.
     */
    public void search(CharSequence keyword, Boolean fromSpeech) {
        FilterHelper.hideKeyboard((Activity)getContext());

        if (keyword == null || TextUtils.isEmpty(keyword.toString().trim())) {
            return;
        }
        presenter.search(keyword, fromSpeech);
    }

    @Override
    public void startLoading() {
        netResultView.setVisibility(VISIBLE);
        if (netResultView != null) {
            netResultView.onLoading();
        }
    }


    /**
     * The busy check comes first, so an active shortcut or speech overlay blocks a new
     * recognition.
     */
    public void startRecognizer() {
        if (busy) {
            return;
        }

        // Clearing the speech composite cancels the pending tasks of an earlier recognition.
        speechSubscriptions.clear();

        if (recognizing) {
            return;
        }

        recognizing = true;

        // Any exception from showing the float view or starting recognition is reported as a
        // custom hit. The float view is then removed and recognizing and busy are released.
        try {
            showSpeechFloatView();

            final SpeechService speechService = ServiceManager.getOrCreate(SpeechService.class);

            // Results are delivered on the main thread because every branch below touches views.
            Subscription subscription = speechService.startRecognizer(true, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SpeechResponse>() {
                        @Override
                        public void onCompleted() {
                            recognizing = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            removeSpeechView();

                            recognizing = false;
                        }

                        @Override
                        public void onNext(SpeechResponse response) {
                            // Cleared on any response, including the start notice of type 1. Type
                            // 2 is a failure, type 4 carries the recognized text, and other types
                            // are ignored.
                            recognizing = false;

                            int type = response.type;
                            final String content = response.message;
                            int code = response.code;

                            switch (type) {
                                case 1:
                                    speechWordsView.setText(R.string.speech_recognizer_start_hint);
                                    break;
                                case 2:
                                    SpeechReporter.getInstance().reportFailure("search", code);
                                    //添加错误提示
                                    if (code == 10000003) {
                                        speechWordsView.setText(R.string.speech_no_network_hint);
                                    } else if (code == 41010105) {
                                        speechWordsView.setText(R.string.speech_no_voice_hint);
                                    } else {
                                        speechWordsView.setText(R.string.speech_recognizer_fail_hint);
                                    }
                                    scheduleDismissSpeech();
                                    break;
                                case 4:
                                    SpeechReporter.getInstance().reportSuccess("search", content, code);
                                    if (TextUtils.isEmpty(content)) {
                                        speechWordsView.setText(R.string.speech_no_voice_hint);

                                        scheduleDismissSpeech();
                                    } else {
                                        if (speechFloatView != null) {
                                            speechFloatView.stopAnimation();
                                        }
                                        // The raw text is corrected with the config map before it
                                        // is shown and searched.
                                        final String correctText = speechService.translate(content, asrErrorCorrectMap);
                                        speechWordsView.setText(correctText);
                                        // After 500 ms the text is written to the box, which fires
                                        // the TextWatcher, and then the search runs with
                                        // fromSpeech true.
                                        speechSubscriptions.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                            @Override
                                            public void call() {
                                                searchEdit.setText(correctText);

                                                removeSpeechView();

                                                search(correctText, true);
                                            }
                                        }, 500, TimeUnit.MILLISECONDS));
                                    }
                                    break;
                            }
                        }
                    });
            speechSubscriptions.add(subscription);

            SearchTracker.getInstance().speechStart();
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
            builder.setControlName("speech_recognizer_exception");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send();

            removeSpeechView();
            recognizing = false;
        }
    }

    @Override
    public void stopLoading() {
        netResultView.setVisibility(GONE);
        if (netResultView != null) {
            netResultView.onSuccess();
        }
    }

    /**
     * The overlay fills the root below a 51 dp top margin; tapping it tracks a stop and calls
     * stopSpeech.
     */
    public final void showSpeechFloatView() {
        speechFloatView = new SearchFloatView(getContext());
        speechFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTracker.getInstance().speechStop();

                stopSpeech();
            }
        });
        speechWordsView = (TextView) speechFloatView.findViewById(R.id.tv_speech_words);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ProcessUtils.dpToPx(51.0F), 0, 0);
        searchLayoutRoot.addView(speechFloatView, layoutParams);

        hideHotSections();
        speechFloatView.startAnimation();
        // Set after the overlay is added; removeSpeechView is the matching release.
        busy = true;
    }

    /**
     * The bottom padding is 20 dp when history or hot search is visible and 0 otherwise; the other
     * three sides copy this scene's padding, not the section root's.
     */
    public final void updatePadding() {
        if (historyVisible || hotSearchVisible) {
            searchSectionRoot.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), ScreenUtil2.dpToPx(20));
        } else {
            searchSectionRoot.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), ScreenUtil2.dpToPx(0));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    //---------------------------------------inner classes--------------------------------------//

    public static class HintViewHolder extends RecyclerView.ViewHolder {

        public TextView hintText;
        public View divider;

        /**
         * Looks up the row's views once per created item view.
         */
        public HintViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.hint_text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Each row's view tag holds its hint string, and the adapter itself is the one click listener
     * for all rows, reading that tag back on click.
     */
    public static class HintAdapter extends RecyclerView.Adapter<HintViewHolder> implements View.OnClickListener {

        public String keyword;
        public String[] hints;
        public Context context;
        public OnHintClickListener listener;

        public HintAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces both values and refreshes the whole list; a null hints array gives zero rows.
         */
        public void setHints(String keyword, String[] hints) {
            this.keyword = keyword;
            this.hints = hints;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return hints == null ? 0 : hints.length;
        }

        /**
         * The tag is cast to String; a click is dropped when no listener is set.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onHintClick((String) view.getTag());
            }
        }

        @Override
        public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.hint_layout, parent, false);
            itemView.setOnClickListener(this);
            return new HintViewHolder(itemView);
        }

        /**
         * Highlights the current keyword inside the hint, and reports suggestQuery on every bind,
         * so a row that scrolls back into view is reported again.
         */
        @Override
        public void onBindViewHolder(HintViewHolder holder, int position) {
            String hint = hints[position];

            holder.hintText.setText(KeywordHighlighter.highlight(keyword, hint).build());
            holder.itemView.setTag(hints[position]);

            SearchTracker.getInstance().suggestQuery(keyword, position);
        }

        public void setListener(OnHintClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Callback from HintAdapter to the scene, carrying the tapped hint text.
     */
    public interface OnHintClickListener {

        void onHintClick(String hint);
    }
}
