/*
 * Callbacks the search prompt presenter uses to drive its screen: loading start and stop, load
 * errors, hint lists tied to their keyword, history, hot words and themes, advertising banners,
 * and a shortcut view for direct-search results. getContext supplies the context that owns the
 * event bus.
 */
package search.prompt;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.ArrayList;
import java.util.List;

public interface SearchPromptView {
    Context getContext();

    /**
     * The presenter passes the shortcut's type as the second argument.
     */
    void onShowShortCutView(ShortCutModel shortCut, String directSearchKeyword);

    void onLoadError();

    void stopLoading();

    void onHotSearch(List<TipWordModel> hotSearch);

    void onHotTheme(JSONObject hotTheme);

    void onHistory(ArrayList<TipWordModel> rtn);

    void onHintList(String s, String[] keywords);

    void onAdvertiseBanner(AdvertiseBannerModel bannerModel);

    void startLoading();
}
