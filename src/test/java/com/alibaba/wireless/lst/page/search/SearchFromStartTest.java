package com.alibaba.wireless.lst.page.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.StartTest.await;
import static start.StartTest.texts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.mvvm.resultlist.ResultAdapter;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import initengine.log.StartupManager;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartTest;

/**
 * A search from the start: the category tab's search box opens the search page, a keyword typed
 * there asks the search service, and the answer's offers fill the result list, on the new page and,
 * with the downgrade switch on, on the classic page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFromStartTest {

    @Before
    @After
    public void reset() {
        new StartTest().signOut();
        OrangeConfig.getInstance().putConfig("lst_search_config", "search_downgrade_old", "false");
    }

    @Test
    public void aKeywordTypedOnTheNewAndTheClassicSearchPageShowsTheAnswersOffers() throws Exception {
        // The offers' template config (scene and key that ResultAdapter reads by default), asked at start.
        MtopStandIn.put("mtop.alibaba.lstviot.resource.content.get", "1.0", "{\"search-tpls\":[{\"tplId\":"
                + "\"offer_bucket_1\",\"content\":{\"name\":\"search_offer\",\"version\":\"1\"}}]}");
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        await(() -> jobsDone.getCount() == 0);
        // Its extend bar (ExtendResult) declares "scm" again over its parent's field of that name.
        MtopStandIn.put(GetOffersApiRequest.API_NAME, "1.0", "{\"type\":\"offer\",\"offerResult\":{"
                + "\"trace\":{\"objs\":\"o\",\"offerCount\":\"2\"},\"scm\":\"list\","
                + "\"extendBarVO\":{\"scm\":\"bar\",\"extendText\":\"Also\",\"extendWords\":[{\"extendWord\":\"cola zero\"}]},"
                + "\"items\":[{\"itemType\":\"offer\",\"id\":\"51001\",\"title\":\"Cola 24 x 330ml\"},"
                + "{\"itemType\":\"offer\",\"id\":\"51002\",\"title\":\"Cola zero 12 x 500ml\"}]}}");

        assertEquals("[51001, 51002]", search("cola").toString());
        OrangeConfig.getInstance().putConfig("lst_search_config", "search_downgrade_old", "true");
        assertEquals("[51001, 51002]", search("cola").toString());
    }

    /** Opens the search page from the category tab's search box, searches the keyword, returns the offers shown. */
    private static List<String> search(String keyword) throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.mBottomTabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.p_category_search_txt).performClick();
        Activity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (page.isFinishing()) {
            // the downgrade switch hands the link over to the classic page
            page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        EditText box = page.findViewById(R.id.edit_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View root = page.getWindow().getDecorView();
        await(() -> results(root) != null && results(root).offers != null);
        assertEquals(View.VISIBLE, results(root).listWrapper.recyclerView.getVisibility());
        assertEquals("bar", results(root).extendResult.scm);
        // The extend bar, the footer and two offer rows (template rows; the renderer draws their templates).
        ViewGroup list = results(root).listWrapper.recyclerView.getRecyclerView();
        List<String> texts = texts(list);
        texts.removeIf(String::isEmpty);
        assertEquals("[Also, cola zero, Scroll no more]", texts.toString());
        int offerRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            offerRows += row.getVisibility() == View.VISIBLE && row.findViewById(R.id.search_dinamic_offer_item) != null ? 1 : 0;
        }
        assertEquals(2, offerRows);
        List<String> ids = new ArrayList<>();
        for (JSONObject offer : results(root).offers) {
            ids.add(offer.getString("id"));
        }
        // An empty list under the extend bar shows the empty row just below that bar.
        results(root).setOffers(new ArrayList<JSONObject>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results(root).getItemViewType(1));
        return ids;
    }

    private static Activity open(Intent link) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(link.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity page = Robolectric.buildActivity(type, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The result list's adapter in the page, or null. */
    private static ResultAdapter results(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ResultAdapter) {
            return (ResultAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ResultAdapter found = results(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
