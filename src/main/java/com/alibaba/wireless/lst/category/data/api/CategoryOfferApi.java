/*
 * Request parameters for the offer call, created only through the nested Builder because the
 * constructor is private. The Builder fills one instance through chained setters, and build checks
 * the two required fields and applies defaults before returning that same instance.
 * CategoryOfferRepository.getOffers sends it unchanged.
 */
package com.alibaba.wireless.lst.category.data.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CategoryOfferApi implements IMTOPDataObject {

    public static final String API_NAME = "mtop.lstdatacenter.category.recommend.getMixingItems";
    public static final String VERSION = "1.0";
    public static final boolean NEED_ECODE = false;
    public static final boolean NEED_SESSION = false;

    private CategoryOfferApi() {
    }

    public String categoryId;
    public String categoryName;
    public String categoryType;
    public String categoryLevel;
    public String sessionId;
    public String addressCode;

    public int pageSize;
    public int pageNum;

    public String sortType;
    public String exposeInfo;

    public String filterInfo;

    public boolean isAliWarehouse;

    public String clickedOffers;

    public static class Builder {

        public static final String DEFAULT_SORT_TYPE = "recommend";
        public static final int DEFAULT_PAGE_SIZE = 10;
        public static final int DEFAULT_PAGE_NUM = 1;

        /**
         * build returns this very object, so calling a setter after build changes the request
         * already handed out.
         */
        public CategoryOfferApi data = new CategoryOfferApi();

        /**
         * categoryId and categoryType must be non-empty, else a NullPointerException is thrown
         * even for an empty string. A pageSize or pageNum of zero and an empty sortType take
         * defaults; negative page values pass through unchanged. Example: a builder given only an
         * id and a type yields pageSize 10, pageNum 1 and sortType recommend.
         */
        public CategoryOfferApi build() {

            if (TextUtils.isEmpty(data.categoryId)) {
                throw new NullPointerException("categoryId can not be null !");
            }

            if (TextUtils.isEmpty(data.categoryType)) {
                throw new NullPointerException("categoryType can not be null !");
            }

            if (data.pageSize == 0) {
                data.pageSize = DEFAULT_PAGE_SIZE;
            }

            if (data.pageNum == 0) {
                data.pageNum = DEFAULT_PAGE_NUM;
            }

            if (TextUtils.isEmpty(data.sortType)) {
                data.sortType = DEFAULT_SORT_TYPE;
            }

            return data;
        }

        public Builder categoryId(String categoryId) {
            data.categoryId = categoryId;
            return this;
        }

        public Builder categoryName(String categoryName) {
            data.categoryName = categoryName;
            return this;
        }

        public Builder categoryType(String categoryType) {
            data.categoryType = categoryType;
            return this;
        }

        public Builder categoryLevel(String categoryLevel) {
            data.categoryLevel = categoryLevel;
            return this;
        }

        public Builder sessionId(String sessionId) {
            data.sessionId = sessionId;
            return this;
        }

        public Builder addressCode(String addressCode) {
            data.addressCode = addressCode;
            return this;
        }

        public Builder pageSize(int pageSize) {
            data.pageSize = pageSize;
            return this;
        }

        public Builder pageNum(int pageNum) {
            data.pageNum = pageNum;
            return this;
        }

        public Builder sortType(String sortType) {
            data.sortType = sortType;
            return this;
        }

        public Builder exposeInfo(String exposeInfo) {
            data.exposeInfo = exposeInfo;
            return this;
        }

        public Builder isAliWarehouse(boolean isAliWarehouse) {
            data.isAliWarehouse = isAliWarehouse;
            return this;
        }

        /**
         * Stored as the fastjson serialization of the list, not as the list itself.
         */
        public Builder filterInfo(List propertyValuesList) {
            data.filterInfo = JSON.toJSONString(propertyValuesList);
            return this;
        }

        public Builder clickedOffers(String offerIds) {
            data.clickedOffers = offerIds;
            return this;
        }
    }
}
