/*
 * Response holder whose model carries three strings: a display word, a search word and a type.
 */
package com.alibaba.wireless.lst.page.category.shadingword;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShadingWordResponse implements IMTOPDataObject {
    public Model model;

    @Pojo
    public static class Model {
        public String displayWord;

        public String searchWord;

        public String type;
    }
}
