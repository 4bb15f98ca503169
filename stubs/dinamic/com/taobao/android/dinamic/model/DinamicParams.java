package com.taobao.android.dinamic.model;

import com.taobao.android.dinamic.view.ViewResult;

/**
 * Stand-in for Dinamic's binding parameters (com.taobao.android.dinamic): the data expressions
 * read, and the render they belong to.
 */
public class DinamicParams {

    private final Object originalData;
    private final ViewResult viewResult;

    private DinamicParams(Builder b) {
        originalData = b.originalData;
        viewResult = b.viewResult;
    }

    public Object getOriginalData() {
        return originalData;
    }

    public ViewResult getViewResult() {
        return viewResult;
    }

    public static class Builder {
        private Object originalData;
        private ViewResult viewResult;

        public Builder withOriginalData(Object data) {
            this.originalData = data;
            return this;
        }

        public Builder withViewResult(ViewResult viewResult) {
            this.viewResult = viewResult;
            return this;
        }

        public DinamicParams build() {
            return new DinamicParams(this);
        }
    }
}
