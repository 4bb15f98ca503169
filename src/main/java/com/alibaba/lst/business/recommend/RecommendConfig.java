/*
 * Static predicates over a recommendation page-type string. needRecommendBottomItem is false for
 * the four listed types and true for any other value, including null. needAddCart is true for
 * every input.
 */
package com.alibaba.lst.business.recommend;

import android.text.TextUtils;

public class RecommendConfig {

    public static boolean needRecommendBottomItem(String recommendPageType) {
        if (TextUtils.equals("PURCHASE", recommendPageType)) {
            return false;
        } else if (TextUtils.equals("ORDER", recommendPageType)) {
            return false;
        } else if (TextUtils.equals("MIX_SERCH_INPUT", recommendPageType)) {
            return false;
        } else if (TextUtils.equals("RECOMMEND_DETAIL", recommendPageType)) {
            return false;
        }
        return true;
    }

    public static boolean needAddCart(String recommendPageType) {
        return true;
    }
}
