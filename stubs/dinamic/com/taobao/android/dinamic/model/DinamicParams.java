package com.taobao.android.dinamic.model;

import com.taobao.android.dinamic.view.ViewResult;

/**
 * Stand-in for Dinamic's binding parameters (com.taobao.android.dinamic): the data expressions
 * read, and the render they belong to.
 */
public class DinamicParams {

    private final Object originalData;
    private final ViewResult viewResult;
    private final String module;
    private final Object dinamicContext;

    private DinamicParams(Builder b) {
        originalData = b.originalData;
        viewResult = b.viewResult;
        module = b.module;
        dinamicContext = b.dinamicContext;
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
        private String module;
        private Object dinamicContext;

        public Builder withModule(String module) {
            this.module = module;
            return this;
        }

        public Builder withDinamicContext(Object dinamicContext) {
            this.dinamicContext = dinamicContext;
            return this;
        }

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
