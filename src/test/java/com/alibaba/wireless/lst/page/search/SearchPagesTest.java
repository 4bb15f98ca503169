package com.alibaba.wireless.lst.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.filter.FilterTabView;
import com.alibaba.wireless.lst.page.search.newSearch.NewSearchActivity;
import com.alibaba.wireless.lst.page.search.newSearch.SearchPromptFragment;
import com.alibaba.wireless.lst.page.search.newSearch.SearchResultFragment;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.c.f.j0.c.match.ActivityResolver;
import mtopsdk.mtop.intf.MtopStandIn;
import search.filter.FilterPopup;
import start.ProgramServices;
import start.StartTest;

/**
 * The search page as its link opens it: a link with a placeholder opens the prompt tab with that
 * hint, a link with a query opens the result tab and asks the search service; with the downgrade
 * switch on the page hands over to the old search page, which opens with its prompt, and whose
 * result scene's filter button opens and closes its filter panel. The pages
 * are opened by a signed-in user (they read the user's level and address).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    @Before
    public void setUp() throws InterruptedException {
        new StartTest().signOut();
        OrangeConfig.getInstance().putConfig("lst_search_config", "search_downgrade_old", "false");
        StartTest.startLaunchJobs();
        ProgramServices.signIn("u1", "S1", "330000,330100,330106");
    }

    @After
    public void tearDown() {
        // the page's last layout pass runs while the app is there (KeyboardVisibilityListener)
        shadowOf(Looper.getMainLooper()).idle();
        OrangeConfig.getInstance().putConfig("lst_search_config", "search_downgrade_old", "false");
        new StartTest().signOut();
    }

    private NewSearchActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(RuntimeEnvironment.getApplication(), NewSearchActivity.class.getName());
        return Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
    }

    @Test
    public void theSearchLinkOpensThePromptWithItsPlaceholder() {
        ResolveInfo page = ActivityResolver.resolveByUri("router://lst_page_search?placeholder=x");
        assertEquals(NewSearchActivity.class.getName(), page.activityInfo.name);

        NewSearchActivity activity = open("router://lst_page_search?sourcetype=classificationpage&placeholder=%E7%89%9B%E5%A5%B6&keywords=%E7%89%9B%E5%A5%B6");
        shadowOf(Looper.getMainLooper()).idle();

        SearchPromptFragment prompt = (SearchPromptFragment) activity.searchFragmentManager.getPage(0);
        assertEquals(0, activity.searchFragmentManager.getCurrentPage());
        EditText box = prompt.getView().findViewById(R.id.edit_search);
        assertEquals("牛奶", box.getHint().toString());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aQueryLinkOpensTheResultsAndAsksTheSearchService() throws Exception {
        NewSearchActivity activity = open("router://lst_page_search?keywords=cola");
        for (int i = 0; i < 300 && MtopStandIn.lastCall(GetOffersApiRequest.API_NAME) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, activity.searchFragmentManager.getCurrentPage());
        SearchResultFragment result = (SearchResultFragment) activity.searchFragmentManager.getPage(1);
        TextView box = result.getView().findViewById(R.id.edit_search_fake);
        assertEquals("cola", box.getText().toString());
        assertNotNull(MtopStandIn.lastCall(GetOffersApiRequest.API_NAME));
    }

    @Test
    public void theDowngradeSwitchHandsOverToTheOldSearchPage() throws Exception {
        OrangeConfig.getInstance().putConfig("lst_search_config", "search_downgrade_old", "true");

        NewSearchActivity activity = open("router://lst_page_search?keywords=cola");

        assertTrue(activity.isFinishing());
        Intent intent = StartTest.await(SearchActivity.class);
        assertEquals("lst_page_search_old", intent.getData().getHost());
        SearchActivity old = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.isFinishing());
        assertNotNull(old.findViewById(R.id.edit_search));
    }

    @Test
    public void theOldSearchResultsFilterButtonOpensAndClosesItsFilterPanel() throws Exception {
        // A failed search closes the panel (FilterPanel.postPanelState): the search is answered.
        MtopStandIn.put(GetOffersApiRequest.API_NAME, "1.0", "{\"type\":\"offer\",\"offerResult\":{\"items\":["
                + "{\"itemType\":\"offer\",\"id\":\"51001\",\"title\":\"Cola\"},{\"itemType\":\"offer\",\"id\":\"51002\",\"title\":\"Cola zero\"}]}}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_search_old?keywords=cola"));
        intent.setClassName(RuntimeEnvironment.getApplication(), SearchActivity.class.getName());
        SearchActivity old = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        StartTest.await(() -> MtopStandIn.lastCall(GetOffersApiRequest.API_NAME) != null);
        MtopStandIn.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        View filterButton = old.findViewById(R.id.layout_show_filter_panel);

        filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FilterPopup.isPanelShowing());

        filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FilterPopup.isPanelShowing());
    }

    @Test
    public void cancellingAPromotionTheServerSelectedClearsIt() throws Exception {
        MtopStandIn.put(GetOffersApiRequest.API_NAME, "1.0", "{\"type\":\"offer\",\"offerResult\":{\"trace\":{\"objs\":\"o\"},\"promotionFiltResult\":["
                + "{\"tagType\":\"activityType\",\"tagId\":\"a1\",\"tagName\":\"Deal\",\"tagAliasName\":\"Deal\",\"selected\":\"true\"}],"
                + "\"items\":[{\"itemType\":\"offer\",\"id\":\"51001\",\"title\":\"Cola\"}]}}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("router://lst_page_search_old?keywords=cola"));
        intent.setClassName(RuntimeEnvironment.getApplication(), SearchActivity.class.getName());
        SearchActivity old = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        FilterTabView promotions = old.findViewById(R.id.choose_order_promotion);
        StartTest.await(() -> promotions.getFilterTab().getFilterAdapter().getColumnSpan(0) > 0);
        promotions.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the options: the selected promotion, then the cancel option
        ListView options = promotions.getDropdownView().findViewById(R.id.childList);
        options.performItemClick(null, 1, 1);

        TextView title = old.findViewById(R.id.choose_order_promotion_title);
        assertEquals(old.getString(R.string.search_promotion), title.getText().toString());
    }
}
