package app.search.data;

import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;

/**
 * Search page navigation event posted on the page's bus: 10001 shows the prompt, 9999 runs a
 * search, 10002 goes back one scene, 10000 closes the page.
 */
public class SearchEvent {
    public int type;
    public String keyword;
    public OffersResult data;
    public boolean submit;
    public boolean fromSpeech;

    public SearchEvent(int type) {
        this.type = type;
    }

    /**
     * A search for the keyword, with the offers already loaded for it.
     */
    public SearchEvent(OffersResult data, String keyword, boolean submit) {
        this(9999);
        this.data = data;
        this.keyword = keyword;
        this.submit = submit;
    }
}
