/*
 * Response shape whose nested model carries the list of hot keyword entries, each a TipWordModel.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import androidx.annotation.Keep;

import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.List;

@Keep
public class HotSearchResponse {

    public static class Model {
        public List<TipWordModel> hotKeywords;
    }

    public Model model;

}
