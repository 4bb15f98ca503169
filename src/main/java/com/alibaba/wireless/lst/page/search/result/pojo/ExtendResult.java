/*
 * Holds the expansion-word bar: a display text, the expansion words each with a selected flag, and
 * the current query. ExtendBoard turns the ExtendItem list into buttons.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

import java.util.ArrayList;

@Pojo
public class ExtendResult extends PojoParent {

    /**
     * 扩展搜索词文本
     */
    public String extendText;

    public String scm;

    public ArrayList<ExtendItem> extendWords;

    public String extendWordTrace;

    /**
     * 当前query
     */
    public String currentKeywords;

    /**
     * ExtendItem is a non-static inner class, so each instance is bound to an enclosing
     * ExtendResult, and creating one needs an outer instance.
     */
    @Pojo
    public class ExtendItem {

        /**
         * 扩展词
         */
        public String extendWord;

        /**
         * 扩展词是否被选中
         */
        public boolean selected;

        public String getExtendWord() {
            return extendWord;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setExtendWord(String extendWord) {
            this.extendWord = extendWord;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
