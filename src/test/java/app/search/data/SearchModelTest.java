package app.search.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.holder.AppHolder;

/**
 * Search history: newest first, each keyword once, at most ten, kept across restarts (keywords with spaces
 * included); keywords that were searched directly are left out of the filtered history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchModelTest {

    @Before
    public void setUp() {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
        SearchModel.instance = null;
        // History is kept per signed-in user; with no user service registered it is the guest's.
        app.service3.ServiceManager.instance.services.remove(app.account.UserManager.class.getCanonicalName());
    }

    @After
    public void tearDown() {
        SearchModel.instance = null;
    }

    private static List<String> texts(List<TipWordModel> models) {
        List<String> texts = new ArrayList<>();
        for (TipWordModel model : models) {
            texts.add(model.text);
        }
        return texts;
    }

    @Test
    public void historyKeepsTheLatestTenKeywordsOnceEachAcrossRestarts() {
        SearchModel model = new SearchModel();
        model.clearHistory();
        for (int i = 1; i <= 11; i++) {
            model.addHistory("word" + i);
        }
        model.addHistory("word5");
        model.addHistory("coca cola");
        model.addHistory("");

        List<String> history = texts(model.getHistory());
        assertEquals(10, history.size());
        assertEquals("coca cola", history.get(0));
        assertEquals("word5", history.get(1));
        assertEquals("word11", history.get(2));
        // word1 and word2 were the oldest and dropped off
        assertEquals("word3", history.get(9));

        assertEquals(history, texts(new SearchModel().getHistory()));

        model.clearHistory();
        assertEquals(0, new SearchModel().getHistory().size());
    }

    @Test
    public void directlySearchedKeywordsAreLeftOutOfTheFilteredHistory() {
        SearchModel model = new SearchModel();
        model.clearHistory();
        model.addHistory("milk");
        model.addHistory("rice");
        model.onDirectSearch("milk");

        assertEquals(2, model.getHistory().size());
        List<String> filtered = texts(model.getFilteredHistory());
        assertEquals(1, filtered.size());
        assertEquals("rice", filtered.get(0));
    }
}
