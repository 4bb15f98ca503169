/*
 * Contract for the search prompt presenter. It loads hints, history and banners, runs searches,
 * and passes hot words, themes and banners to the view; subscribe and unsubscribe bracket the
 * period in which loaded results are delivered.
 */
package search.prompt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.List;

public interface SearchPromptPresenter {
    void loadHints(String keyword);

    void clearHistory();

    void subscribe();

    void unsubscribe();

    void search(CharSequence s, boolean submit);

    void loadHistory();

    void showHotSearch(List<TipWordModel> tipWordModels);

    void showHotTheme(JSONObject hotTheme);

    void showAdvertiseBanner(AdvertiseBannerModel advertiseBannerModel);

    void loadAdvertiseBanner(String resourceId);
}
