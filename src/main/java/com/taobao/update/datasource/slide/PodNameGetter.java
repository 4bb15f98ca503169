/*
 * Builds configuration pod names by joining a fixed prefix, the product name and a suffix, and
 * keeps one shared instance that is created on the first request.
 */
package com.taobao.update.datasource.slide;

public class PodNameGetter {
    public static PodNameGetter podNameGetter;
    public String productName;

    public PodNameGetter(String productName) {
        this.productName = productName;
    }

    /**
     * Lazily creates the shared instance. Later calls return that first instance and ignore their
     * argument, so the first product name wins.
     */
    public static PodNameGetter create(String productName) {
        if (podNameGetter == null) {
            podNameGetter = new PodNameGetter(productName);
        }
        return podNameGetter;
    }


    public String getPodName(String suffixName) {
        return "com.alibaba.mtl.mudp." + productName + "." + suffixName;
    }

    public String[] getPodNames() {
        return new String[]{
                "com.alibaba.mtl.mudp." + productName + ".main",
                "com.alibaba.mtl.mudp." + productName + ".dynamic",
                "com.alibaba.mtl.mudp." + productName + ".instantpatch",
                "com.alibaba.mtl.mudp." + productName + ".dexpatch"
        };
    }
}
