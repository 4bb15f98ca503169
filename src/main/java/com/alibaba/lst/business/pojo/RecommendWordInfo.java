/*
 * Recommended-word data: a description, scm, type and a list of keyword entries.
 */
package com.alibaba.lst.business.pojo;

import java.util.ArrayList;

@Pojo
public class RecommendWordInfo {
    public String description;
    public String recommendWordScm;
    public String type;
    public ArrayList<ThemeKeyWord> keywords;

    /**
     * Each entry pairs an origin word with a recommended word and a result word, with its own scm.
     */
    @Pojo
    public static class ThemeKeyWord {
        public String originWord;
        public String recommendWord;
        public String recommendWordScm;
        public String resultWord;
    }
}
