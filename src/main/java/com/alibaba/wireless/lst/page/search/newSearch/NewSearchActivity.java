/*
 * Runs a search screen that swaps between a prompt page (switcher index 0) and a result page
 * (index 1) held in a FragmentSwitcher. onCreate may first redirect to the old search page based
 * on a remote config flag. Otherwise it subscribes to two event bus channels: SearchEvent messages
 * pick the prompt or result page, and JSON strings on the "lst_new_search" channel become a
 * GetOffersApiRequest for the result page. initScene chooses the first page from the launch URI,
 * and the subscriptions are kept in a CompositeSubscription that onDestroy releases.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchActivity;
import com.alibaba.wireless.lst.page.search.SearchModule;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.taobao.orange.OrangeConfig;

import app.search.data.SearchEvent;
import app.search.data.SearchInitializer;
import app.service2.Services;
import app.dx.reminder.model.EmptyHolder;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import app.feedback.ToastUtils2;
import app.log.Logger2;
import app.event2.EventBus2;
import search.page.FragmentSwitcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class NewSearchActivity extends BaseActivity {

    public static final String TAG = "NewSearchActivity";
    public CompositeSubscription mCompositeSubscription;
    /**
     * Keyword of the last search delivered by a type 9999 SearchEvent; shareInfo reads it, and the
     * JSON channel does not update it.
     */
    public String mSearchText;

    @Override
    public boolean enableLightStatusBar() {
        return false;
    }

    /**
     * Builds a share URL from the URL-encoded keyword, e.g. "red pen" becomes keywords=red+pen.
     * Falls back to the parent's value when no keyword is set or encoding fails, and reports the
     * failure as a custom tracking hit.
     */
    @Override
    public String shareInfo() {
        if (mSearchText != null) {
            try {
                return String.format("https://m.8.1688.com/search.html?keywords=%s", URLEncoder.encode(mSearchText, "UTF-8"));
            } catch (UnsupportedEncodingException excep) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit(TAG);
                hit.setControlName("shareInfo");
                hit.putProperty("excep", Logger2.stackTraceOf(excep));
                hit.send2();
            }
        }
        return super.shareInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A LayoutInflater accepts its factory only once, so this must run before super.onCreate
        // installs another one; wrapping getDelegate() keeps the delegate's view inflation while
        // adding icon support.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        // When redirected, the activity is already finishing, so layout, module setup and
        // subscriptions are skipped and mCompositeSubscription stays null.
        if (downgradeToOld()) return;

        setContentView(R.layout.activity_new_search);

        SearchModule.get().init();
        SearchInitializer.getInstance().init();
        mCompositeSubscription = new CompositeSubscription();
        mCompositeSubscription.add(EventBus2.getInstance(this).publishSubject(SearchEvent.class)
                .subscribe(new Subscriber<SearchEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logError(SearchActivity.class, "error", e);
                    }

                    @Override
                    public void onNext(SearchEvent searchEvent) {
                        // Type 10001 shows the prompt page prefilled with the keyword; type 9999
                        // shows results; any other type is ignored.
                        switch (searchEvent.type) {
                            case 10001: {
                                // The cast relies on the switcher placing a SearchPromptFragment
                                // at index 0 and a SearchResultFragment at index 1.
                                SearchPromptFragment fragment = (SearchPromptFragment) changeTabFragment(0);
                                fragment.setPrePromptData(searchEvent.keyword, null, null);
                                break;
                            }
                            case 9999: {
                                //关闭弹窗
                                EventBus2.getInstance("lst_yoyo_click_closelstSearchListCouponIa" + NewSearchActivity.this.hashCode()).post(Object.class, "close");
                                SearchResultFragment fragment = (SearchResultFragment) changeTabFragment(1);
                                fragment.setFromSpeech(searchEvent.fromSpeech);
                                fragment.setSearchData(searchEvent.data);
                                // Only the keyword is set here; every other request parameter
                                // keeps its default.
                                GetOffersApiRequest request = new GetOffersApiRequest();
                                request.keywords = searchEvent.keyword;
                                fragment.setSearchRequest(request);

                                mSearchText = searchEvent.keyword;
                                break;
                            }
                        }
                    }
                }));
        mCompositeSubscription.add(EventBus2.getInstance("lst_new_search").subscribe3(String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // Expects a JSON object string, e.g. {"keywords":"pen","sort":"price"} puts both
                // pairs into the request as strings and sets request.keywords to "pen"; a null
                // value is stored as the text "null" by String.valueOf.
                JSONObject searchCondition = JSON.parseObject(s);
                if (searchCondition == null) {
                    return;
                }
                Set<Map.Entry<String, Object>> entries = searchCondition.entrySet();
                if (entries == null || entries.isEmpty()) {
                    return;
                }
                Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                GetOffersApiRequest request = new GetOffersApiRequest();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    Object value = entry.getValue();
                    request.put(entry.getKey(), String.valueOf(value));
                    if ("keywords".equals(entry.getKey())) {
                        request.keywords = String.valueOf(value);
                    }
                }
                SearchResultFragment fragment = (SearchResultFragment) changeTabFragment(1);
                fragment.setFromSpeech(false);
                fragment.setSearchData(null);
                fragment.setSearchRequest(request);
                // Posts an EmptyHolder on this activity's bus after the result page has its new
                // request.
                EventBus2.getInstance(NewSearchActivity.this).post2(EmptyHolder.class, new EmptyHolder());
            }
        }));
        setMaxNumOfPageInstance(getLocalClassName(), 4);
        initScene();
    }

    /**
     * Only the exact string "true" triggers the redirect; a missing key yields the default
     * "false".
     */
    private boolean downgradeToOld() {
        String isOld = OrangeConfig.getInstance().getConfig("lst_search_config", "search_downgrade_old", "false");
        if ("true".equals(isOld)) {
            Services.getNavigationService().navigate(this, Uri.parse("router://lst_page_search_old"));
            finish();
            return true;
        }
        return false;
    }

    public FragmentSwitcher searchFragmentManager;

    /**
     * Created lazily so changeTabFragment and onBackPressed share one switcher over the support
     * fragment manager.
     */
    private FragmentSwitcher getSearchFragmentManager() {
        if(searchFragmentManager == null){
            searchFragmentManager = new FragmentSwitcher(getSupportFragmentManager());
        }
        return searchFragmentManager;
    }

    /**
     * Shows the page and returns whatever the switcher reports as current, so callers cast it to
     * the type expected at that index.
     */
    public Fragment changeTabFragment(int position) {
        FragmentSwitcher fragmentManager = getSearchFragmentManager();
        fragmentManager.showPage(position);
        return fragmentManager.getPage(fragmentManager.getCurrentPage());
    }

    /**
     * A launch URI without a placeholder parameter is tried as a result request, e.g.
     * ?keywords=pen opens results when buildFromIntent returns a request. Otherwise, or when it
     * returns null, the prompt page opens with the keyword, placeholder and shading type, any of
     * which may be null.
     */
    private void initScene() {
        String placeholder = null;
        String searchText = null;
        String mShadingType = null;
        GetOffersApiRequest mGetOffersApiRequest = null;
        if (getIntent().getData() != null) {
            placeholder = getIntent().getData().getQueryParameter("placeholder");
            searchText = getIntent().getData().getQueryParameter("keywords");
            mShadingType = getIntent().getData().getQueryParameter("shadingtype");
            if (TextUtils.isEmpty(placeholder)) {
                mGetOffersApiRequest = GetOffersApiRequest.buildFromIntent(getIntent());
            }
        }
        if (mGetOffersApiRequest != null) {
            SearchResultFragment fragment = (SearchResultFragment) changeTabFragment(1);
            fragment.setFromSpeech(false);
            fragment.setSearchData(null);
            fragment.setSearchRequest(mGetOffersApiRequest);
        } else {
            SearchPromptFragment fragment = (SearchPromptFragment) changeTabFragment(0);
            fragment.setPrePromptData(searchText, placeholder, mShadingType);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one back stack entry, back on the prompt page pops it and returns to
        // results, while back on the result page closes the activity; any other fragment type
        // makes back do nothing. With one entry or none, the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment fragment = getSearchFragmentManager().getPage(getSearchFragmentManager().getCurrentPage());
            if (fragment instanceof SearchPromptFragment) {
                getSupportFragmentManager().popBackStack();
                changeTabFragment(1);
            } else if (fragment instanceof SearchResultFragment) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is null when onCreate redirected to the old page.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        EventBus2.unregister(this);
    }

    /**
     * Lets a fragment run code after the user grants the permission requested with code 1.
     */
    public interface OnGrantResultsCallback {
        void onPermissionGranted();
    }

    public OnGrantResultsCallback onGrantResultsCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. An empty result array, which can happen when the request
        // is interrupted, counts as a denial and shows the toast; a grant calls the callback only
        // if one is registered.
        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils2.makeToastFromResource(AppContext.getApplication(), R.string.search_record_audio_denied);
            } else if (onGrantResultsCallback != null) {
                onGrantResultsCallback.onPermissionGranted();
            }
        }
    }

    public void setOnGrantResultsCallback(OnGrantResultsCallback onGrantResultsCallback) {
        this.onGrantResultsCallback = onGrantResultsCallback;
    }

}
