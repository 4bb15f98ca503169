/*
 * Drives the search input screen. While the box is empty it shows history, hot words, a hot-theme
 * template, an ad banner and a speech-input bar; once text is typed it shows a suggestion list
 * instead. onViewCreated creates the presenter and runs init, which wires the views, starts the
 * hot-word, hot-theme and banner loads, and fills the box through prompt. After that, every text
 * change goes through onSearchTextChanged to the presenter, which calls back the SearchPromptView
 * methods here to switch sections on and off. Each search path ends in search(CharSequence,
 * Boolean). mHasTopFloatView is shared by shortcut cards and the speech overlay, so either one
 * refuses to open while the other is up.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.BaseShortCutView;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.MagicCodeView;
import com.alibaba.wireless.lst.page.search.prompt.SearchScrollView;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutView;
import com.alibaba.wireless.lst.page.search.view.HistoryBoard;
import com.alibaba.wireless.lst.page.search.view.SearchFloatView;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.permission.PermissionType;
import com.alibaba.wireless.widget.TabFragment;
import com.alibaba.wireless.widget.view.RoundRectFrameLayout;

import app.search.data.FilterHelper;
import app.search.data.ScanTipsPopup;
import app.search.data.SearchModel;
import app.search.data.SearchTracker;
import app.orange.config.ConfigService2;
import app.core.SharedPrefsUtils;
import app.service2.NavigationService;
import app.service2.Services;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.log.ProcessUtils;
import app.account.UserManager;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.SpmUrlUtils;
import app.util3.ScreenUtil2;
import app.tracking2.PageTracker;
import app.speech.SpeechReporter;
import app.speech.asr.SpeechService;
import app.speech.token.SpeechTokenProvider;
import app.dinamic.component.DinamicComponent;
import app.rx.DefaultErrorSubscriber;
import app.util2.ContextUtils;
import app.display.DimensionUtils;
import d.c.f.v0.permission.PermissionHelper;
import d.c.f.v0.permission.PermissionCallback;
import ui.iconics.IconDrawable;
import search.prompt.KeywordHighlighter;
import search.prompt.SearchPromptPresenter;
import search.prompt.SearchPromptPresenterImpl;
import search.prompt.SearchPromptView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements SearchPromptView so the presenter can push hint, history, hot-search, hot-theme,
 * banner and shortcut data back into this fragment. It is also the single click listener for most
 * of its views, and onClick tells them apart by identity.
 */
public class SearchPromptFragment extends TabFragment implements SearchPromptView, View.OnClickListener {

    public RecyclerView mHintList;

    public HintAdapter mAdapter;

    public SearchPromptPresenter mPresenter;

    public HistoryBoard mHistoryBoard;

    public View mButtonClear;

    // 删除输入框的图标
    public View mDeleteInputView;

    public HistoryBoard mHotSearchBoard;

    public FrameLayout mHotThemeSection;
    /**
     * Renders the hot-theme section from the template held in sComponentModel and binds it to the
     * response's __value__ object.
     */
    public DinamicComponent mDinamicComponent = new DinamicComponent();
    /**
     * Static, so it is built once from the first hot-theme template seen in the process and reused
     * by later fragment instances; initComponentModel never replaces it.
     */
    public static ComponentModel sComponentModel;

    // 热点广告区
    public LstImageView mAdvBanner;
    public RoundRectFrameLayout mAdvBannerLayout;
    public AdvertiseBannerModel mAdvertiseBannerModel;

    /**
     * Holds the hot-word, hot-theme and speech-token requests, the scan-tips popup work and the
     * delayed shortcut navigation. onDestroy clears it, which cancels any of these still pending.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Holds only speech work: the recognizer stream and its 500 ms delayed tasks. It is cleared at
     * the start of each recognition and in onDestroy.
     */
    private CompositeSubscription mSpeechSubscription = new CompositeSubscription();

    public TextView mSpeechWords;

    /**
     * Placeholder label shown instead of mEditSearch while the box is unfocused and empty; tapping
     * it calls beginSearch to swap back.
     */
    public TextView mEditSearchFake;
    public EditText mEditSearch;
    public TextView mButtonSearch;
    public View mButtonBack;
    public SearchFloatView mSearchFloatView;

    public View mHistorySection;
    public View mHotSearchSection;

    public NetResultView mNetResultView;
    public LinearLayout mSectionRoot;

    /**
     * Keyword searched when the box is empty at submit. prompt sets it only when both a
     * placeholder and a keyword were given, and sets it to empty otherwise.
     */
    public String mDefaultKeyword;
    /**
     * mPreKeyword, mPlaceholder and mShadingType are stored by setPrePromptData and replayed
     * through prompt in init and each time the hidden fragment is shown again.
     */
    public String mPreKeyword;
    public String mPlaceholder;
    public String mShadingType;
    public String mLstm;
    public View mRootView;

    public SearchScrollView mCloseScrollView;

    public FrameLayout mScanCodeBtn;
    public ImageView mScanCodeImage;

    public String sourceType;

    /**
     * Last hot-word list received. It is replayed to the presenter whenever the box becomes empty,
     * so the section reappears without a new request.
     */
    public List<TipWordModel> mHotSearch;

    /**
     * Last hot-theme response, replayed like mHotSearch when the box is cleared.
     */
    public JSONObject mHotThemeData;

    public RelativeLayout mSearchLayoutRoot;

    /**
     * Value in dp. addFloatView adds 1 for the divider, so the speech overlay starts 51 dp below
     * the top of mSearchLayoutRoot.
     */
    public static final int HEADER_HEIGHT = 50;

    public ScanTipsPopup mScanTipsPopupWindow;

    // 是否有顶部浮层（魔法码、快捷入口或语音浮层）
    public boolean mHasTopFloatView = false;

    public BaseShortCutView mMagicCodeView;

    public BaseShortCutView mShortCutView;

    public static final String MAGIC_CODE_TYPE = "magiccode";

    // 是否有搜索历史专区
    public boolean mHasHistorySection = false;

    // 是否有热门搜索专区
    public boolean mHasHotSection = false;

    /**
     * Passed as fromSpeech to search so the presenter can tell voice queries from typed ones.
     */
    public static final boolean FROM_SPEECH = true;

    public static final boolean NOT_FROM_SPEECH = false;

    // 语音识别相关的区域
    public ScrollView mScrollview;
    public ImageView mStartRecognizerBar;
    public boolean mRecognizing = false;

    public static final String ORANGE_KEY_ASR_ERROR_CORRECT = "asr_error_correct_config";
    public static final String ORANGE_CONFIG_NAME = "lst_ui_config";
    public static final String ORANGE_GROUP_NAME = "lst_search_config";
    public static final String ORANGE_CONFIG_KEY = "speech_research_config";
    /**
     * Stays null while the remote config is missing or fails to parse; whatever it holds is what
     * startRecognizer passes to translate.
     */
    public HashMap<String, String> mASRErrorCorrectMap = null;

    // 搜索推荐专区总开关
    public String mLstGlobalRecommendSwitch = "true";

    public static final String TAG = "SearchPromptFragment";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            disappear();
        } else {
            appear();
            prompt(mPreKeyword, mPlaceholder, mShadingType);
        }

    }

    /**
     * Shows the scan-button tip anchored to mScanCodeImage, under a fixed key string; its work is
     * tied to mCompositeSubscription, so onDestroy cancels it.
     */
    private void appear() {
        if (mScanTipsPopupWindow != null) {
            mScanTipsPopupWindow.show(mCompositeSubscription, getContext(), mScanCodeImage, "search_input_saomagou_guide");
        }
    }

    private void disappear() {
        if (mScanTipsPopupWindow != null) {
            mScanTipsPopupWindow.dismiss();
        }
    }

    /**
     * Opens the editor, then fills it in one of three ways. With both a placeholder and a keyword,
     * the keyword becomes mDefaultKeyword and the box stays empty under the hint: ("milk", "Try
     * milk", s) shows the hint "Try milk", and submitting empty searches "milk". With no
     * placeholder, the keyword itself is put in the box. With a placeholder but no keyword, the
     * box stays empty and no default is kept. Each setText also fires onSearchTextChanged.
     */
    public void prompt(String keyword, String placehodler, String shading) {
        beginSearch();
        mShadingType = shading;
        if (!TextUtils.isEmpty(placehodler) && !TextUtils.isEmpty(keyword)) {
            mEditSearch.setHint(placehodler);
            mEditSearch.setText("");
            mDefaultKeyword = keyword;

        } else {
            mEditSearch.setHint("");
            mEditSearch.setText(TextUtils.isEmpty(placehodler) ? keyword : "");
            mDefaultKeyword = "";
        }

        // Moves the cursor after the last character so typing appends to a pre-filled keyword.
        Editable text = mEditSearch.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * With no placeholder, prompt puts the keyword straight into the box.
     */
    public void prompt(String keyword) {
        prompt(keyword, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_prompt, container, false);
        return mRootView;
    }

    /**
     * Must run after onCreateView and after mPresenter exists, because the init steps look views
     * up under mRootView and call the presenter. The context is cast to Activity. Missing intent
     * extras leave sourceType and mLstm null, and getProperties then reports otherpage. prompt
     * runs last because it needs mEditSearch.
     */
    private void init() {
        Context context = getContext();
        Activity activity = (Activity) context;

        Intent intent = activity.getIntent();
        sourceType = intent.getStringExtra("sourcetype");
        mLstm = intent.getStringExtra("lstm");

        //获取是否显示热门搜索
        mLstGlobalRecommendSwitch = SharedPrefsUtils.getPrefStringOr("sharepreferences_key_garsavex_file", "lst_global_recommend_switch", "true");
        initView();
        initHintList();
        initHistorySection();
        initHotSearchSection();
        initHotThemeSection();
        initAdvBanner();
        initSearchBox();
        initStartRecognizerBar();
        // Stores the correction map in mASRErrorCorrectMap, which startRecognizer later passes to
        // translate; the returned value is not used here.
        getASRErrorCorrectMap();

        prompt(mPreKeyword, mPlaceholder, mShadingType);
    }

    private void initAdvBanner() {
        mAdvBannerLayout = (RoundRectFrameLayout) mRootView.findViewById(R.id.adv_banner_layout);
        mAdvBanner = (LstImageView) mRootView.findViewById(R.id.adv_banner);
        mAdvBanner.setOnClickListener(this);
        // Requests the banner for a fixed identifier; the result arrives through
        // onAdvertiseBanner.
        mPresenter.loadAdvertiseBanner("20428337");
    }

    private void initHotThemeSection() {
        mHotThemeSection = (FrameLayout) mRootView.findViewById(R.id.search_hot_theme);
        // The query is keyed by the address code from getAddressCode, and onHotTheme only runs for
        // a non-null response.
        mCompositeSubscription.add(SearchModel.getInstance().queryHotTheme(getAddressCode()).subscribe(new DefaultErrorSubscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                super.onNext(jsonObject);
                if (jsonObject != null) {
                    onHotTheme(jsonObject);
                }
            }
        }));
    }

    private void initHotSearchSection() {
        mHotSearchSection = mRootView.findViewById(R.id.hot_search_section);
        mHotSearchBoard = (HistoryBoard) mHotSearchSection.findViewById(R.id.hot_search_board);

        // Picking a hot word fills the box and searches at once. setText fires onSearchTextChanged
        // first, so hints are requested before the search.
        mHotSearchBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence selection, String from) {
                SearchTracker.getInstance().clickHot(String.valueOf(selection), from);
                mEditSearch.setText(selection);
                search(selection, NOT_FROM_SPEECH);
            }
        });

        mCompositeSubscription.add(SearchModel.getInstance().queryHotWords().subscribe(new DefaultErrorSubscriber<HotSearchResponse>() {
            @Override
            public void onNext(HotSearchResponse hotSearchResponse) {
                super.onNext(hotSearchResponse);
                // A response without a model or keyword list leaves the section as it was.
                if (hotSearchResponse.model != null && hotSearchResponse.model.hotKeywords != null) {
                    onHotSearch(hotSearchResponse.model.hotKeywords);
                }
            }
        }));
    }

    private void initHistorySection() {
        mSectionRoot = (LinearLayout) mRootView.findViewById(R.id.search_section_root);
        mHistorySection = mRootView.findViewById(R.id.history_section);
        mButtonClear = mRootView.findViewById(R.id.button_clear);
        mHistoryBoard = (HistoryBoard) mHistorySection.findViewById(R.id.history_board);

        mButtonClear.setOnClickListener(this);
        // Same flow as hot words, but tracked as a history click.
        mHistoryBoard.setOnSelectListener(new HistoryBoard.OnSelectListener() {
            @Override
            public void onSelect(CharSequence selection, String from) {
                SearchTracker.getInstance().clickHistory("" + selection);
                mEditSearch.setText(selection);
                search(selection, NOT_FROM_SPEECH);
            }
        });
    }

    private void initHintList() {
        mHintList = (RecyclerView) mRootView.findViewById(R.id.id_hint_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mHintList.setLayoutManager(manager);

        mAdapter = new HintAdapter(mHintList.getContext());
        // Hint rows pass their text, stored as the row tag in onBindViewHolder, straight to search
        // without writing it into the box.
        mAdapter.setListener(new HintClickListener() {
            @Override
            public void onHintSelected(String keyword) {
                SearchTracker.getInstance().clickQuery(keyword);
                search(keyword, NOT_FROM_SPEECH);
            }
        });
        mHintList.setAdapter(mAdapter);
    }

    private void initSearchBox() {
        mButtonBack = mRootView.findViewById(R.id.id_back);
        mButtonBack.setOnClickListener(this);

        mDeleteInputView = mRootView.findViewById(R.id.id_delete_input);
        mDeleteInputView.setOnClickListener(this);

        mScanCodeBtn = (FrameLayout) mRootView.findViewById(R.id.search_scan_btn);
        mScanCodeImage = (ImageView) mRootView.findViewById(R.id.search_scan_image);
        mScanCodeBtn.setOnClickListener(this);

        mButtonSearch = (TextView) mRootView.findViewById(R.id.button_search);
        mButtonSearch.setOnClickListener(this);

        mEditSearchFake = (TextView) mRootView.findViewById(R.id.edit_search_fake);
        mEditSearchFake.setOnClickListener(this);

        mEditSearch = (EditText) mRootView.findViewById(R.id.edit_search);
        mEditSearch.setCompoundDrawables(searchIcon(), null, null, null);
        mEditSearch.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 4.0F));
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString());
            }
        });
        // When focus is lost with nothing typed, the real editor is swapped back for
        // mEditSearchFake; beginSearch reverses this.
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(mEditSearch.getText())) {
                    mEditSearch.setVisibility(View.GONE);
                    mEditSearchFake.setVisibility(View.VISIBLE);
                }
            }
        });
        // Any editor action submits, whatever its actionId. Returning true consumes it, so the
        // keyboard's default handling does not run.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(mEditSearch);
                return true;
            }
        });
    }

    /**
     * Speech input is set up only when the gray switch is on. Otherwise mScrollview and
     * mStartRecognizerBar stay null and the show and hide helpers skip them. A speech token fetch
     * starts early with its result ignored here; it is held so onDestroy cancels it.
     */
    private void initStartRecognizerBar() {
        // 灰度的开关的控制
        boolean isGrayed = GrayConfigUtil.isGrayByConfig(ORANGE_CONFIG_NAME, ORANGE_CONFIG_KEY);
        if (isGrayed) {
            Subscription subscription = SpeechTokenProvider.getInstance().fetchToken().subscribe();
            mCompositeSubscription.add(subscription);

            mScrollview = (ScrollView) mRootView.findViewById(R.id.scrollview_start_recognizer);
            mStartRecognizerBar = (ImageView) mRootView.findViewById(R.id.rl_start_recognizer);

            showRecognizerBar();
            // Requests nothing yet; it only sets the bar's click handler, which asks for the
            // microphone on each tap.
            requestPermissions();
        }
    }

    private void initView() {
        mSearchLayoutRoot = (RelativeLayout) mRootView.findViewById(R.id.search_layout_root);

        mNetResultView = (NetResultView) mRootView.findViewById(R.id.search_prompt_netresultview);
        mNetResultView.setOnClickListener(this);

        mCloseScrollView = (SearchScrollView) mRootView.findViewById(R.id.scrollview_close_keyboard);
        // Any scroll of the content closes the soft keyboard.
        mCloseScrollView.setOnScrollListener(new SearchScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                FilterHelper.hideKeyboard((Activity) getContext());
            }
        });

        mScanTipsPopupWindow = new ScanTipsPopup();
    }

    /**
     * Builds the grey icon-font search glyph drawn at the start of mEditSearch.
     */
    private Drawable searchIcon() {
        Drawable searchDrawable = new IconDrawable(getContext(), LstIconFont.Icon.lst_search);
        ((IconDrawable) searchDrawable).setSize(13);
        ((IconDrawable) searchDrawable).setColor(getResources().getColor(R.color.color_999999));
        return searchDrawable;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before init because init's loaders, and the text change from
        // prompt, both call into it.
        mPresenter = new SearchPromptPresenterImpl(this);
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
        init();
    }

    @Override
    public void onHintList(String keyword, String[] hints) {
        mAdapter.bindHints(keyword, hints);
        mHistorySection.setVisibility(View.GONE);
        mHotSearchSection.setVisibility(View.GONE);
        mHotThemeSection.setVisibility(View.GONE);
        mAdvBannerLayout.setVisibility(View.GONE);
        mHintList.setVisibility(View.VISIBLE);
        mHasHistorySection = false;
        mHasHotSection = false;

        setSectionPadding();
    }

    @Override
    public void onHistory(ArrayList<TipWordModel> results) {
        boolean resultsIsEmpty = CollectionUtils.sizeOf(results) <= 0;
        mHintList.setVisibility(View.GONE);
        mHistorySection.setVisibility((resultsIsEmpty ? View.GONE : View.VISIBLE));
        mHistoryBoard.bind(results);
        mButtonClear.setVisibility((resultsIsEmpty ? View.GONE : View.VISIBLE));
        mHasHistorySection = !resultsIsEmpty;

        setSectionPadding();
    }

    @Override
    public void onHotSearch(List<TipWordModel> hotSearch) {
        mHotSearch = hotSearch;
        boolean resultIsEmpty = CollectionUtils.sizeOf(hotSearch) <= 0;
        mHasHotSection = !resultIsEmpty;
        mHintList.setVisibility(View.GONE);

        // Only the exact string true shows the section; any other stored value hides it.
        if ("true".equals(mLstGlobalRecommendSwitch)) {
            mHotSearchSection.setVisibility((resultIsEmpty ? View.GONE : View.VISIBLE));
        } else {
            mHotSearchSection.setVisibility(View.GONE);
        }

        if (!resultIsEmpty) {
            mHotSearchBoard.bind(hotSearch);
            SearchTracker.getInstance().hotkeywordExpose(mHotSearchBoard, hotSearch);
        }

        setSectionPadding();
    }

    @Override
    public void onHotTheme(JSONObject jsonObject) {
        if (jsonObject == null) {
            mHotThemeSection.setVisibility(View.GONE);
            return;
        } else {
            mHotThemeData = jsonObject;
        }

        if (!TextUtils.isEmpty(mEditSearch.getText())) {
            mHotThemeSection.setVisibility(View.GONE);
            return;
        } else {
            mHotThemeSection.setVisibility(View.VISIBLE);
        }

        // Only the first template seen is kept, because initComponentModel leaves an existing
        // static model untouched.
        initComponentModel(mHotThemeData.getJSONObject("template"));
        View component = mDinamicComponent.createView(getContext(), sComponentModel);

        if (mHotThemeSection != null) {
            mHotThemeSection.removeAllViews();
            mHotThemeSection.addView(component);
            mDinamicComponent.bindView(component, mHotThemeData.getJSONObject("__value__"));
        }
    }

    private void initComponentModel(JSONObject component) {
        if (sComponentModel == null) {
            sComponentModel = new ComponentModel();
            sComponentModel.config = new HashMap<String, Object>();
            sComponentModel.config.put("template", component);
        }
    }

    @Override
    public void onShowShortCutView(ShortCutModel shortCutModel, String originalType) {
        if (MAGIC_CODE_TYPE.equals(originalType)) {
            if (mMagicCodeView == null) {
                mMagicCodeView = new MagicCodeView(getContext());
            }
            show(shortCutModel, originalType, mMagicCodeView);
        } else {
            if (mShortCutView == null) {
                mShortCutView = new ShortCutView(getContext());
            }
            show(shortCutModel, originalType, mShortCutView);
        }
    }

    @Override
    public void onLoadError() {
        mNetResultView.onError();
    }

    @Override
    public void onAdvertiseBanner(AdvertiseBannerModel advertiseBannerModel) {
        mAdvertiseBannerModel = advertiseBannerModel;
        if (advertiseBannerModel != null && !TextUtils.isEmpty(advertiseBannerModel.imgUrl)) {
            mAdvBannerLayout.setVisibility(View.VISIBLE);
            String imgUrl = advertiseBannerModel.imgUrl;
            String link = advertiseBannerModel.link;
            mAdvBanner.setImageUrl(imgUrl);
            SearchTracker.getInstance().bannerExpose(imgUrl, link);
        } else {
            mAdvBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once while mHasTopFloatView is set, so an active card or speech overlay blocks
     * this one. Otherwise the flag is taken until the delayed task below releases it.
     */
    private void show(final ShortCutModel shortCutModel, final String originalType, final BaseShortCutView view) {
        if (mHasTopFloatView) {
            return;
        }

        mHasTopFloatView = true;
        view.attach(mSearchLayoutRoot);
        view.bindData(shortCutModel);
        view.setOnClickListener(this);

        // Navigation is delayed 1400 ms so the shortcut card is visible first. The task is held in
        // mCompositeSubscription, so clearing it, as onDestroy does, cancels the
        // jump.
        mCompositeSubscription.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                NavigationService navService = ServiceManager.getOrCreate(NavigationService.class);
                if (navService != null) {
                    String url = shortCutModel.url;
                    // The spm parameter is rewritten to the page spm from getSpm, then the type,
                    // then 1. For example, type magiccode gives a26eq.8271127.magiccode.1.
                    url = SpmUrlUtils.replaceSpm(url, "a26eq.8271127." + originalType + ".1");
                    // Set before openUri so the next page records the shortcut's title under
                    // pre_magiccode.
                    PageTracker.getInstance().setNextPageProperty("pre_magiccode", shortCutModel.title);
                    navService.openUri(AppContext.getApplication(), Uri.parse(url));
                    SearchTracker.getInstance().codeHit(shortCutModel);
                }

                if (view != null) {
                    view.detach();
                }

                // Clearing the box fires onSearchTextChanged with empty text, which restores the
                // history and hot sections.
                mEditSearch.setText("");
                mHasTopFloatView = false;
            }
        }, 1400, TimeUnit.MILLISECONDS));
    }

    @Override
    public void startLoading() {
        mNetResultView.setVisibility(View.VISIBLE);
        if (mNetResultView != null) {
            mNetResultView.onLoading();
        }
    }

    @Override
    public void stopLoading() {
        mNetResultView.setVisibility(View.GONE);
        if (mNetResultView != null) {
            mNetResultView.onSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonClear) {
            mPresenter.clearHistory();
        } else if (v == mButtonSearch) {
            search(mEditSearch);
        } else if (v == mEditSearchFake) {
            beginSearch();
        } else if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mDeleteInputView) {
            mEditSearch.setText("");
        } else if (v == mNetResultView) {
            // 网络失败的时候 重试
            if (mNetResultView.isStateError()) {
                search(mEditSearch);
            }
        } else if (v == mScanCodeBtn) {
            // Opens the barcode page through its router URI.
            Services.getNavigationService().openUri(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
            SearchTracker.getInstance().clickScanInput(v);
        } else if (v == mAdvBanner) {
            // A banner without a link does nothing on click, even when its image is shown.
            if (mAdvertiseBannerModel != null && !TextUtils.isEmpty(mAdvertiseBannerModel.link)) {
                Services.getNavigationService().openUri(getContext(), Uri.parse(mAdvertiseBannerModel.link));
                SearchTracker.getInstance().bannerClick(mAdvertiseBannerModel.imgUrl, mAdvertiseBannerModel.link);
            }
        }
    }

    /**
     * An empty box falls back to mDefaultKeyword from prompt. For example, with the default milk
     * and nothing typed, this searches milk. If the default is also empty, the overload below
     * drops the search.
     */
    private void search(EditText edit) {
        CharSequence text = edit.getText();
        CharSequence keyword = TextUtils.isEmpty(text) ? mDefaultKeyword : text;

        // 跟踪占位词
        SearchTracker.getInstance().trackPlaceholder(mEditSearch, mShadingType, mDefaultKeyword, mLstm);

        search(keyword, NOT_FROM_SPEECH);
    }

    /**
     * Common end of every search path. It hides the keyboard even for a blank keyword, then
     * forwards only keywords with some non-whitespace text; three spaces, for example, are
     * ignored.
     */
    public void search(CharSequence keyword, Boolean fromSpeech) {
        FilterHelper.hideKeyboard((Activity) getContext());
        if (keyword == null || TextUtils.isEmpty(keyword.toString().trim())) {
            return;
        } else {
            mPresenter.search(keyword, fromSpeech);
        }
    }

    /**
     * Closes the keyboard, then hands the press to the Activity's own back handling; it always
     * returns true.
     */
    public boolean onBackPressed() {
        FilterHelper.closeKeyboard((Activity) getContext());
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

        return true;
    }

    @Override
    public String getPageName() {
        return "Page_LSTSearchInput";
    }

    @Override
    public String getSpm() {
        return "a26eq.8271127";
    }

    @Override
    public Map<String, String> getProperties() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("page_type", "se");
        // 来源类型
        String type = sourceType == null ? "otherpage" : sourceType;
        hashMap.put("sourcetype", type);
        return hashMap;
    }

    /**
     * Bottom padding is 20 dp when any section in the root is showing and 0 dp otherwise. The hot
     * section counts only when the global switch is on: no history, hot words present and the
     * switch false gives 0 dp.
     */
    private void setSectionPadding() {
        boolean isHideTop = !"true".equals(mLstGlobalRecommendSwitch);
        // 设置底部间距
        if (!mHasHistorySection && (!mHasHotSection || isHideTop)) {
            mSectionRoot.setPadding(mSectionRoot.getPaddingLeft(), mSectionRoot.getPaddingTop(), mSectionRoot.getPaddingRight(), ScreenUtil2.dpToPx(0));
        } else {
            mSectionRoot.setPadding(mSectionRoot.getPaddingLeft(), mSectionRoot.getPaddingTop(), mSectionRoot.getPaddingRight(), ScreenUtil2.dpToPx(20));
        }
    }

    /**
     * Holds the text and divider views of one suggestion row.
     */
    public static class HintViewHolder extends RecyclerView.ViewHolder {

        public TextView mHintText;

        public View mDivider;

        public HintViewHolder(View itemView) {
            super(itemView);

            mHintText = (TextView) itemView.findViewById(R.id.hint_text);
            mDivider = itemView.findViewById(R.id.divider);
        }
    }

    public interface HintClickListener {

        void onHintSelected(String keyword);
    }

    /**
     * Shows the presenter's hint strings for the typed keyword. The adapter itself is the click
     * listener of every row and reads the hint back from the row's tag.
     */
    public static class HintAdapter extends RecyclerView.Adapter<HintViewHolder> implements View.OnClickListener {

        public Context mContext;

        public String mKeyword;

        public String[] mHints;

        public HintClickListener mListener;

        public HintAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole list; a null array empties it through getItemCount.
         */
        public void bindHints(String keyword, String[] hints) {
            mKeyword = keyword;
            mHints = hints;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mHints == null ? 0 : mHints.length;
        }

        @Override
        public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View hintItemView = LayoutInflater.from(mContext).inflate(R.layout.hint_layout, parent, false);
            hintItemView.setOnClickListener(this);
            return new HintViewHolder(hintItemView);
        }

        @Override
        public void onBindViewHolder(HintViewHolder holder, int position) {
            // Highlights the typed keyword within the hint. Each bind also logs an exposure for
            // that position, so a row rebound while scrolling is reported again.
            holder.mHintText.setText(KeywordHighlighter.highlight(
                    mKeyword, mHints[position]
            ).build());
            // onClick sends this tag to the listener, so it must be set on every bind because rows
            // are recycled.
            holder.itemView.setTag(mHints[position]);
            SearchTracker.getInstance().suggestQuery(mKeyword, position);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onHintSelected(
                        (String) v.getTag()
                );
            }
        }

        public void setListener(HintClickListener listener) {
            mListener = listener;
        }
    }

    /**
     * Swaps the fake label for the real editor, focuses it and opens the keyboard. The context is
     * unwrapped before it is handed to FilterHelper.
     */
    private void beginSearch() {
        mEditSearchFake.setVisibility(View.GONE);
        mEditSearch.setVisibility(View.VISIBLE);
        mEditSearch.requestFocus();
        mEditSearch.performClick();
        FilterHelper.showKeyboard(ContextUtils.unwrapContext(getContext()), mEditSearch);
    }

    /**
     * Stores the prompt data only; it takes effect at the next init or when the hidden fragment is
     * shown again.
     */
    public void setPrePromptData(String keyword, String placeholder, String shading) {
        mPreKeyword = keyword;
        mPlaceholder = placeholder;
        mShadingType = shading;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            appear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            disappear();
        }
    }

    /**
     * Returns null when there is no UserManager, the default code when there is no user info, and
     * otherwise the user's address code path.
     */
    private String getAddressCode() {
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager == null) {
            return null;
        }
        UserInfo userInfo = userManager.getUserInfo();
        String addressCode = userInfo != null ? userInfo.getAddressCodePath() : UserInfo.DEFAULT_ADDRESS_CODE;
        return addressCode;
    }

    /**
     * Runs after every edit, including programmatic setText calls. Blank text, including
     * whitespace only, reloads history and replays the cached hot words, theme and banner through
     * the presenter. Any other text requests hints for the untrimmed string and shows the delete
     * button.
     */
    public void onSearchTextChanged(CharSequence keyword) {
        if (TextUtils.isEmpty(keyword.toString().trim())) {
            mPresenter.loadHistory();
            mPresenter.showHotSearch(mHotSearch);
            mPresenter.showHotTheme(mHotThemeData);
            mPresenter.showAdvertiseBanner(mAdvertiseBannerModel);

            mDeleteInputView.setVisibility(View.GONE);
        } else {
            mPresenter.loadHints(keyword.toString());
            SearchTracker.getInstance().queryExpose(keyword.toString());

            mDeleteInputView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecognizer();

        removeShortCutView(mMagicCodeView);
        removeShortCutView(mShortCutView);

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        mSpeechSubscription.clear();

        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * Clears mHasTopFloatView even when view is null.
     */
    private void removeShortCutView(BaseShortCutView view) {
        if (view != null) {
            view.detach();
        }

        mHasTopFloatView = false;
    }

    // 启动语音识别
    public void startRecognizer() {
        // 有顶部浮层的时候不要执行语音识别
        if (mHasTopFloatView) {
            return;
        }

        // Clearing the speech composite cancels the pending tasks of an earlier recognition.
        // Subscriptions added later still run, because clear() leaves the composite usable, unlike
        // unsubscribe().
        mSpeechSubscription.clear();

        // Guards against a second tap while a recognition is in flight. The flag is reset by
        // onCompleted, onError, the first onNext or stopRecognizer, and after an exception in the
        // try block.
        if (mRecognizing) {
            return;
        }

        mRecognizing = true;
        try {
            addFloatView();
            // Any exception from here to the end of the try, including from the service lookup, is
            // reported with its stack trace and undoes the overlay.
            final SpeechService speechService = ServiceManager.getOrCreate(SpeechService.class);
            // Events are moved to the main thread because the handler updates views.
            Subscription subscription = speechService.startRecognizer(true, false).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<SpeechResponse>() {
                        @Override
                        public void onCompleted() {
                            mRecognizing = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            removeFloatView();
                            mRecognizing = false;
                        }

                        @Override
                        public void onNext(final SpeechResponse speechResponse) {
                            mRecognizing = false;
                            int type = speechResponse.type;
                            final String message = speechResponse.message;
                            int code = speechResponse.code;

                            // Type 1 shows the start hint, type 2 is a failure whose code picks
                            // the hint text, and type 4 carries the result text. Any other type
                            // only resets mRecognizing.
                            switch (type) {
                                case 1:
                                    mSpeechWords.setText(R.string.speech_recognizer_start_hint);
                                    break;
                                case 2:
                                    SpeechReporter.getInstance().reportFailure("search", code);
                                    // Two specific codes get the texts named
                                    // speech_no_network_hint and speech_no_voice_hint; every other
                                    // code gets the generic failure text.
                                    if (code == 10000003) {
                                        mSpeechWords.setText(R.string.speech_no_network_hint);
                                    } else if (code == 41010105) {
                                        mSpeechWords.setText(R.string.speech_no_voice_hint);
                                    } else {
                                        mSpeechWords.setText(R.string.speech_recognizer_fail_hint);
                                    }
                                    backToInitState();
                                    break;
                                case 4:
                                    SpeechReporter.getInstance().reportSuccess("search", message, code);

                                    // An empty result counts as no voice and closes the overlay
                                    // after the usual delay.
                                    if (TextUtils.isEmpty(message)) {
                                        mSpeechWords.setText(R.string.speech_no_voice_hint);
                                        backToInitState();
                                    } else {
                                        if (mSearchFloatView != null) {
                                            mSearchFloatView.stopAnimation();
                                        }
                                        // Corrects the text with the map from
                                        // getASRErrorCorrectMap, then shows it for 500 ms before
                                        // filling the box and searching.
                                        final String refactorStr = speechService.translate(message, mASRErrorCorrectMap);
                                        mSpeechWords.setText(refactorStr);
                                        //延迟500ms后去关闭浮层
                                        mSpeechSubscription.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                            @Override
                                            public void call() {
                                                // setText runs before the search, so hints are
                                                // requested for the result too; removeFloatView then
                                                // releases the top-overlay flag.
                                                mEditSearch.setText(refactorStr);
                                                removeFloatView();
                                                search(refactorStr, FROM_SPEECH);
                                            }
                                        }, 500, TimeUnit.MILLISECONDS));
                                    }

                                    break;
                            }
                        }
                    });

            // Stored in the speech composite so the next startRecognizer or onDestroy cancels the
            // stream.
            mSpeechSubscription.add(subscription);

            SearchTracker.getInstance().speechStart();
        } catch (Exception ex) {
            // Reports the failure as a custom hit under the SearchPromptScene page.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SearchPromptScene");
            hitBuilder.setControlName("speech_recognizer_exception");
            hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(ex));
            hitBuilder.send2();

            removeFloatView();
            mRecognizing = false;
        }
    }

    /**
     * Covers the area below the header with the speech overlay, hides the microphone entry and
     * claims the top-overlay flag. Tapping the overlay stops recognition.
     */
    private void addFloatView() {
        mSearchFloatView = new SearchFloatView(getContext());
        mSearchFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTracker.getInstance().speechStop();
                stopRecognizer();
            }
        });
        mSpeechWords = (TextView) mSearchFloatView.findViewById(R.id.tv_speech_words);
        // 头部高度 + 分割线高度
        int top = HEADER_HEIGHT + 1;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 51 dp, converted to pixels for the top margin.
        lp.setMargins(0, ProcessUtils.dpToPx(top), 0, 0);
        mSearchLayoutRoot.addView(mSearchFloatView, lp);

        //隐藏录音入口
        hideRecognizerBar();
        mSearchFloatView.startAnimation();

        mHasTopFloatView = true;
    }

    /**
     * Repeated calls only re-show the bar and reset the flag, because the view reference is nulled
     * after the first removal.
     */
    private void removeFloatView() {
        if (mSearchFloatView != null) {
            mSearchLayoutRoot.removeView(mSearchFloatView);
            mSearchFloatView = null;
        }

        // 显示录音入口
        showRecognizerBar();

        mHasTopFloatView = false;
    }

    // 语音浮层 返回初始状态
    private void backToInitState() {
        if (mSearchFloatView != null) {
            mSearchFloatView.stopAnimation();
        }

        //延迟500ms后去关闭浮层
        mSpeechSubscription.add(AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                removeFloatView();
            }
        }, 500, TimeUnit.MILLISECONDS));
    }

    private void hideRecognizerBar() {
        if (mScrollview != null) {
            mScrollview.setVisibility(View.GONE);
        }

        if (mStartRecognizerBar != null) {
            mStartRecognizerBar.setVisibility(View.GONE);
        }
    }

    private void showRecognizerBar() {
        if (mScrollview != null) {
            mScrollview.setVisibility(View.VISIBLE);
        }

        if (mStartRecognizerBar != null) {
            mStartRecognizerBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tears down the overlay, then both stops and destroys the speech service instance from
     * ServiceManager. Called from onDestroy and from a tap on the overlay.
     */
    private void stopRecognizer() {
        if (mSearchFloatView != null) {
            mSearchFloatView.stopAnimation();
        }

        removeFloatView();

        SpeechService service = ServiceManager.getOrCreate(SpeechService.class);
        service.stopRecognizer();
        service.onDestroy();

        mRecognizing = false;
    }

    /**
     * Runs only when speech is enabled, after mStartRecognizerBar has been found. The cast
     * requires the host to be a NewSearchActivity. Each tap asks for microphone access and starts
     * recognition on grant; on denial nothing happens.
     */
    private void requestPermissions() {
        final Context context = getContext();

        final NewSearchActivity searchActivity = (NewSearchActivity) context;
        final String[] permissions = {Manifest.permission.RECORD_AUDIO};

        mStartRecognizerBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.requestPermissions(getContext(), permissions, PermissionType.MICROPHONE.getAuthType(), new JSONObject(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startRecognizer();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
    }

    // 判断是否有某种权限
    private boolean checkPermissionGranted(String permission) {
        // Below Android M permissions are granted at install, so true is returned. From M on, apps
        // targeting M or later use the runtime check, and older targets use PermissionChecker,
        // which also accounts for app-op state.
        boolean hasPermission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                hasPermission = getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = PermissionChecker.checkSelfPermission(getContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    // 获取从服务端下发的服务端纠错的数据
    public HashMap<String, String> getASRErrorCorrectMap() {
        ConfigService2 configService2 = ServiceManager.getOrCreate(ConfigService2.class);
        String config = null;

        if (configService2 != null) {
            config = configService2.getConfig(ORANGE_GROUP_NAME, ORANGE_KEY_ASR_ERROR_CORRECT, null);
        }

        // An empty or absent config leaves the previous map, and so does a parse failure, which is
        // reported; the method can therefore return null.
        if (!TextUtils.isEmpty(config)) {
            try {
                // Expects a flat JSON object mapping strings to strings.
                mASRErrorCorrectMap = JSON.parseObject(config, new TypeReference<HashMap<String, String>>() {
                });
            } catch (Exception ex) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_search");
                hitBuilder.setControlName("get_asr_error_correct_config");
                hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(ex));
                hitBuilder.send2();
            }
        }

        return mASRErrorCorrectMap;
    }
}
