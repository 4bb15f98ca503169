/*
 * Hosts the search page as a stack of scenes, a prompt scene and a result scene, inside one
 * FrameLayout, driven by events on EventBus2. Subscriptions made in onCreate turn SearchEvent
 * codes, TextTriple posts and JSON strings on the "lst_new_search" bus into scene switches and
 * searches; onDestroy unsubscribes them. switchScene, popupStack, addToStack and clearStack change
 * mSceneStack and the container's children together, one child view per stack entry with the top
 * entry's view last. Activity lifecycle steps reach the scenes as the codes 0 to 3, and initScene
 * picks the first scene from the launching intent's URI.
 */
package com.alibaba.wireless.lst.page.search;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.LayoutInflaterCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.search.prompt.SearchPromptScene;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultScene;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import app.cargo.CartNavigator;
import app.event2.EventBus2;
import app.search.data.Scene2;
import app.search.data.SearchEvent;
import search.offers.TextTriple;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import app.log.Logger2;
import app.feedback.ToastUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SearchActivity extends BaseActivity {

    public static final String TAG = "SearchActivity";

    public SearchPromptScene mSearchPromptScene;
    public SearchResultScene mSearchResultScene;

    /**
     * Scenes in the order they were shown; entry n's view is child n of mContentView, and only the
     * current scene's view is made visible.
     */
    public Stack<Scene2> mSceneStack = new Stack<>();
    /**
     * The scene whose view is visible and which gets the back key first; clearStack does not reset
     * it.
     */
    public Scene2 mCurrentScene;

    public FrameLayout mContentView;
    public CompositeSubscription mCompositeSubscription;

    /**
     * Keyword of the latest search event, used by shareInfo to build the share link.
     */
    public String mSearchText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate, since a LayoutInflater's factory can be set only once;
        // the Iconics factory wraps the activity delegate so its view creation still applies.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        mContentView = new FrameLayout(this);
        setContentView(mContentView);

        // Runs the module init on every activity creation, on top of the call made when the
        // singleton is first built.
        SearchModule.get().init();

        mSearchPromptScene = new SearchPromptScene(this);

        mCompositeSubscription = new CompositeSubscription();

        // Dispatches SearchEvent by numeric type: 10001 shows the prompt scene with the keyword,
        // 9999 starts a fresh result scene, 10002 pops the top scene and 10000 finishes the
        // activity; other types are ignored.
        mCompositeSubscription.add(EventBus2.getInstance(this)
                .publishSubject(SearchEvent.class)
                .subscribe(new Subscriber<SearchEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logError(SearchActivity.class, "error", e);
                    }

                    @Override
                    public void onNext(SearchEvent event) {
                        switch (event.type) {
                            case 10001:
                                SearchPromptScene searchPromptScene = getSearchPromptScene();
                                searchPromptScene = switchScene(searchPromptScene);
                                searchPromptScene.prompt(event.keyword);
                                break;
                            case 9999:
                                // Posts "close" on a bus whose key ends with this activity's hash
                                // code, so only listeners registered for this instance receive it,
                                // before the scenes are torn down.
                                EventBus2.getInstance("lst_yoyo_click_closelstSearchListCouponIa" + SearchActivity.this.hashCode()).post(Object.class, "close");
                                // Drops both scenes and all views, so getSearchResultScene below
                                // builds a new result scene; mCurrentScene still points at the old
                                // scene, which switchScene then hides.
                                clearStack();
                                SearchResultScene searchResultScene = getSearchResultScene();
                                searchResultScene.setKeyword(event.keyword);
                                searchResultScene.setFromSpeech(event.fromSpeech);
                                searchResultScene = switchScene(searchResultScene);
                                searchResultScene.onSearch(event.keyword, event.data);
                                // Stored so shareInfo shares the keyword now shown.
                                mSearchText = event.keyword;
                                break;
                            case 10002:
                                popupStack();
                                break;
                            case 10000:
                                finish();
                                break;
                        }
                    }
                }));

        // Each TextTriple passes its three values to CartNavigator.navigateTo, then, if a result
        // scene exists, calls clearSeriesOffers and searchSeries with the first value.
        mCompositeSubscription.add(EventBus2.getInstance(this)
                .behaviorSubject(TextTriple.class)
                .subscribe(new Subscriber<TextTriple>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logError(SearchActivity.class, "error", e);
                    }

                    @Override
                    public void onNext(TextTriple textTriple) {
                        CartNavigator.navigateTo(SearchActivity.this, textTriple.first, textTriple.second, textTriple.third);
                        if (mSearchResultScene != null) {
                            mSearchResultScene.clearSeriesOffers(textTriple.first);
                            mSearchResultScene.searchSeries(textTriple.first);
                        }
                    }
                }));

        // Builds a search request from a JSON object string: each entry is copied as a string
        // parameter, and the "keywords" entry also fills the request's keywords field. For
        // {"keywords":"tea","sortType":"1"} the request gets both parameters and keywords "tea"; a
        // null parse or an empty object starts no search.
        mCompositeSubscription.add(EventBus2.getInstance("lst_new_search")
                .subscribe3(String.class, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        JSONObject object = JSON.parseObject(s);
                        if (object == null) {
                            return;
                        }
                        Set<Map.Entry<String, Object>> sets = object.entrySet();

                        if (sets != null && !sets.isEmpty()) {
                            Iterator<Map.Entry<String, Object>> iterator = sets.iterator();

                            GetOffersApiRequest getOffersApiRequest = new GetOffersApiRequest();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> obj = iterator.next();
                                if (obj == null) {
                                    continue;
                                }
                                Object objValue = obj.getValue();
                                // String.valueOf turns a JSON null value into the text "null".
                                getOffersApiRequest.put(obj.getKey(), String.valueOf(objValue));
                                if ("keywords".equals(obj.getKey())) {
                                    getOffersApiRequest.keywords = String.valueOf(objValue);
                                }
                            }
                            SearchResultScene searchResultScene = getSearchResultScene();
                            searchResultScene = switchScene(searchResultScene);
                            searchResultScene.onSearchByRequest(getOffersApiRequest);
                        }
                    }
                }));

        setMaxNumOfPageInstance(getLocalClassName(), 4);

        // Only the prompt scene exists at this point, so it alone receives code 0; a result scene
        // created by initScene never gets this call.
        onLifeCycle(0);

        // Runs after mSearchPromptScene already exists, so the prompt path reuses that instance
        // instead of creating another.
        initScene();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing all three bus subscriptions stops events from reaching the scenes after
        // destruction.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        // Sent before the prompt and current scene references are dropped, so both existing scenes
        // still get code 3.
        onLifeCycle(3);
        mSearchPromptScene = null;
        mCurrentScene = null;
        EventBus2.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Code 1 on resume and code 2 on pause go to whichever scenes exist.
        onLifeCycle(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        onLifeCycle(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1: an empty result array counts as denied and shows a toast; a grant starts
        // speech recognition in the prompt scene.
        switch (requestCode) {
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils2.makeToastFromResource(AppContext.getApplication(), R.string.search_record_audio_denied);
                } else {
                    if (mSearchPromptScene != null) {
                        mSearchPromptScene.startRecognizer();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The current scene returns true to consume the key; only otherwise does the activity take
        // its default back action.
        boolean consume = false;
        if (mCurrentScene != null) {
            consume = mCurrentScene.onBackPressed();
        }
        if (!consume) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean enableLightStatusBar() {
        return false;
    }

    @Override
    public String shareInfo() {
        // URL-encodes the last keyword into the share link, e.g. "green tea" becomes "green+tea";
        // if encoding fails the stack trace is sent as a custom tracking hit and the base class's
        // share info is returned, as it is when no search has run.
        if (mSearchText != null) {
            String format = "https://m.shop.example/search.html?keywords=%s";
            try {
                String encoded = URLEncoder.encode(mSearchText, "UTF-8");
                String url = String.format(format, encoded);
                return url;
            } catch (UnsupportedEncodingException e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SearchActivity");
                hitBuilder.setControlName("shareInfo");
                hitBuilder.putProperty("excep", Logger2.stackTraceOf(e));
                hitBuilder.send2();
            }
        }
        return super.shareInfo();
    }

    /**
     * Lazily creates the prompt scene; after clearStack has nulled it, the next call builds a
     * fresh instance.
     */
    public SearchPromptScene getSearchPromptScene() {
        if (mSearchPromptScene == null) {
            mSearchPromptScene = new SearchPromptScene(this);
        }
        return mSearchPromptScene;
    }

    /**
     * Same lazy rule for the result scene, so after clearStack event 9999 searches in a new result
     * scene.
     */
    public SearchResultScene getSearchResultScene() {
        if (mSearchResultScene == null) {
            mSearchResultScene = new SearchResultScene(this);
        }
        return mSearchResultScene;
    }

    /**
     * Makes scene the visible top of the stack and returns it for chaining. Already current:
     * nothing changes. Already in the stack: every entry above it is popped with its view, so with
     * [prompt, result] switching to prompt leaves [prompt]. Otherwise its view is added and it is
     * pushed. The previous current scene is hidden and gets onHide before the new one is shown and
     * gets onShow.
     */
    private <T extends Scene2> T switchScene(T scene) {
        if (mCurrentScene == scene) {
            return scene;
        }
        if (mSceneStack.contains(scene)) {
            // Ends because scene was just found in the stack; each pop removes the last child,
            // which belongs to the popped entry.
            while (mSceneStack.peek() != scene) {
                mSceneStack.pop();
                mContentView.removeViewAt(mContentView.getChildCount() - 1);
            }
        }

        if (mCurrentScene != null) {
            mCurrentScene.getView().setVisibility(View.GONE);
            mCurrentScene.onHide();
        }

        // Must be set before addToStack, which pushes mCurrentScene rather than its argument.
        mCurrentScene = scene;
        if (!mSceneStack.contains(scene)) {
            addToStack(scene);
        }
        mCurrentScene.getView().setVisibility(View.VISIBLE);
        mCurrentScene.onShow();
        return scene;
    }


    /**
     * Removes the top scene and its view, then shows the new top; finishes the activity when the
     * stack is or becomes empty. With [prompt, result] it leaves [prompt] and shows the prompt
     * scene, and that switchScene call hides the removed result scene.
     */
    private void popupStack() {
        if (mSceneStack.isEmpty()) {
            finish();
            return;
        }
        mSceneStack.pop();
        mContentView.removeViewAt(mContentView.getChildCount() - 1);
        if (mSceneStack.isEmpty()) {
            finish();
        } else {
            switchScene(mSceneStack.peek());
        }
    }

    /**
     * Appends the scene's view as the last child and pushes mCurrentScene, which switchScene has
     * already set to this scene; a scene already in the stack throws.
     */
    private void addToStack(Scene2 scene) {
        if (mSceneStack.contains(scene)) {
            throw new RuntimeException("already in stack");
        }
        View view = scene.getView();
        mContentView.addView(view);

        mSceneStack.add(mCurrentScene);
    }

    /**
     * Hides both scenes and drops them so the getters create new ones, then empties the stack and
     * the container together so they stay aligned.
     */
    private void clearStack() {
        if (mSearchResultScene != null) {
            mSearchResultScene.onHide();
        }
        if (mSearchPromptScene != null) {
            mSearchPromptScene.onHide();
        }

        mSearchResultScene = null;
        mSearchPromptScene = null;

        mSceneStack.clear();
        mContentView.removeAllViews();
    }

    /**
     * Codes are 0 from onCreate, 1 from onResume, 2 from onPause and 3 from onDestroy; null scenes
     * are skipped.
     */
    private void onLifeCycle(int event) {
        if (mSearchResultScene != null) {
            mSearchResultScene.onLifeCycle(event);
        }
        if (mSearchPromptScene != null) {
            mSearchPromptScene.onLifeCycle(event);
        }
    }

    /**
     * Chooses the first scene from the intent's data URI. Without a placeholder parameter, the
     * result scene opens if GetOffersApiRequest.buildFromIntent yields a request; otherwise, or
     * with no URI at all, the prompt scene opens with the keywords, placeholder and shadingtype
     * parameters, all null when there is no URI. A non-empty placeholder always leads to the
     * prompt scene.
     */
    private void initScene(){
        Uri uri = getIntent().getData();
        GetOffersApiRequest request = null;
        String placeHolder = null;
        String keyword = null;
        String shadingtype = null;
        if (uri != null) {
            placeHolder = getIntent().getData().getQueryParameter("placeholder");
            keyword = getIntent().getData().getQueryParameter("keywords");
            shadingtype = getIntent().getData().getQueryParameter("shadingtype");
            // A missing and an empty placeholder are treated alike.
            if (TextUtils.isEmpty(placeHolder)) {
                request = GetOffersApiRequest.buildFromIntent(getIntent());
            }
        }
        if (request != null) {
            SearchResultScene searchResultScene = getSearchResultScene();
            searchResultScene = switchScene(searchResultScene);
            searchResultScene.onSearchByRequest(request);
        }else {
            SearchPromptScene searchPromptScene = getSearchPromptScene();
            searchPromptScene = switchScene(searchPromptScene);
            searchPromptScene.prompt(keyword, placeHolder, shadingtype);
        }
    }
}
