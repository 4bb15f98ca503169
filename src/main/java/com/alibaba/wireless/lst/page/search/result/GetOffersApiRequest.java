/*
 * Builds, copies and compares the query object for a paged offer search call. Each instance is
 * both a HashMap, which keeps extra URI query parameters that have no typed field, and a set of
 * public typed fields for filters, paging and flags. buildFromIntent turns an intent's data URI
 * into an instance. The category and brand factories and RequestBuilder2 first compose such a URI
 * and then run it through buildFromIntent, so they all share one set of parsing rules. merge and
 * cloneRequest carry filter state between instances, while equals and hashCode combine the map
 * entries with the typed fields.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOffersApiRequest extends HashMap<String, String> implements IMTOPDataObject {

    /**
     * The API name, version and flags are static and final, so every instance shares them and none
     * can change them per request.
     */
    public static final String API_NAME = "mtop.lstdatacenter.packagesearch.getresult";
    public static final String VERSION = "1.0";
    public static final boolean NEED_ECODE = false;
    public static final boolean NEED_SESSION = false;


    public String originalCountry;
    public String aliDelivery;
    public String priceStart;
    public String priceEnd;
    public String descendOrder;
    public String sortType;
    /**
     * When set by buildFromIntent this holds a small JSON string such as {"id":"123"} built by
     * makeCategoryString, not the bare id; getInnerCategoryId reads the bare id back.
     */
    public String categoryId;

    public String enableCommonSort;

    /**
     * When parsed from a URI this holds the JSON text of the collected feature map, for example an
     * object with a brandId entry and a 10000 entry, not the raw feature parameter.
     */
    public String feature;
    public String keywords;
    public String exposeOffers;
    public String tags;
    public String filtOfferTags;
    public int pageSize;
    /**
     * Paging starts at 1, and cloneRequest carries the current page over to the copy.
     */
    public int beginPage = 1;
    /**
     * Set only by buildFromIntent when a non-blank brandId parameter is present; getSceneBrandId
     * and equals read it through its brandId.
     */
    public BrandContainer mBrandContainer;
    /**
     * Set from the ma query parameter by isFromMa before any other parsing happens.
     */
    public boolean isRequestByBarCode = false;
    public String barcode;
    public String extendProperties;
    public String newVersion = "1";
    public String addrcodeList;
    public String extendWords;
    public boolean needDefaultOfferResult = true;
    public boolean needRealTimeSearch = false;
    public String sourceScene;
    public boolean themeEnable;

    /**
     * Goes through RequestBuilder2, so the id is wrapped as category JSON; a null or blank id
     * gives no parameter and the result is null.
     */
    public static GetOffersApiRequest buildFromCategory(String categoryId) {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.setCategoryId(categoryId);
        return builder.build();
    }

    /**
     * A non-blank brand id lands in two places: mBrandContainer and the feature JSON. If both ids
     * are null or blank the result is null.
     */
    public static GetOffersApiRequest buildFromCategoryAndBrand(String categoryId, String brandId) {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.setCategoryId(categoryId);
        builder.setBrandId(brandId);
        return builder.build();
    }

    /**
     * Copies the differing filter fields from the given request and reports whether anything changed.
     */
    public boolean merge(GetOffersApiRequest readyRequest) {
        // Only these ten filter fields are compared; keywords, brand, paging, flags and map
        // entries are left as they are. TextUtils.equals treats two nulls as equal, so null
        // against null is no change. For example, priceStart "10" against "20" copies "20" and
        // returns true, while "10" against "10" leaves changed false.
        boolean changed = false;
        if (!TextUtils.equals(aliDelivery, readyRequest.aliDelivery)) {
            aliDelivery = readyRequest.aliDelivery;
            changed = true;
        }
        if (!TextUtils.equals(filtOfferTags, readyRequest.filtOfferTags)) {
            filtOfferTags = readyRequest.filtOfferTags;
            changed = true;
        }
        if (!TextUtils.equals(enableCommonSort, readyRequest.enableCommonSort)) {
            enableCommonSort = readyRequest.enableCommonSort;
            changed = true;
        }
        if (!TextUtils.equals(priceStart, readyRequest.priceStart)) {
            priceStart = readyRequest.priceStart;
            changed = true;
        }
        if (!TextUtils.equals(priceEnd, readyRequest.priceEnd)) {
            priceEnd = readyRequest.priceEnd;
            changed = true;
        }
        if(!TextUtils.equals(sortType, readyRequest.sortType)) {
            sortType = readyRequest.sortType;
            changed = true;
        }
        if(!TextUtils.equals(feature, readyRequest.feature)) {
            feature = readyRequest.feature;
            changed = true;
        }
        if(!TextUtils.equals(categoryId, readyRequest.categoryId)) {
            categoryId = readyRequest.categoryId;
            changed = true;
        }
        if(!TextUtils.equals(originalCountry, readyRequest.originalCountry)) {
            originalCountry = readyRequest.originalCountry;
            changed = true;
        }
        if(!TextUtils.equals(extendWords, readyRequest.extendWords)) {
            extendWords = readyRequest.extendWords;
            changed = true;
        }
        return changed;
    }

    /**
     * Returns null when there is no intent, no data URI or no query names, and also when no
     * parameter produced a non-blank value, so callers must handle null for an empty URI.
     */
    public static GetOffersApiRequest buildFromIntent(Intent intent) {
        if(intent == null || intent.getData() == null) {
            return null;
        }

        Uri data = intent.getData();
        boolean hasParam = false;
        GetOffersApiRequest getOffersApiRequest = new GetOffersApiRequest();
        // Read before the loop. The ma key itself is not skipped below, so a non-blank ma value
        // also ends up as a map entry.
        getOffersApiRequest.isRequestByBarCode = isFromMa(intent);
        // Brand and feature parameters are collected here and then serialized once, after the
        // loop, into the feature field.
        Map<String, JSONObject> featureMap = new HashMap<>();

        if (data.getQueryParameterNames() == null) {
            return null;
        }

        // Each distinct name is visited once, and getQueryParameter returns the first value for a
        // name that repeats, so later duplicates are ignored.
        for (String key : data.getQueryParameterNames()) {
            if (key == null) {
                continue;
            }
            // Tracking and routing keys (tracelog, spm, sourcetype, shadingtype and any extra_
            // prefix) are dropped, so they never reach the map or count as a parameter.
            if (TextUtils.equals(key, "tracelog")) {
                continue;
            }
            if (TextUtils.equals(key, "spm")) {
                continue;
            }
            if (TextUtils.equals("sourcetype", key)) {
                continue;
            }
            if (key.startsWith("extra_")) {
                continue;
            }
            if (TextUtils.equals(key, "shadingtype")) {
                continue;
            }
            // categoryId wins over retailCategoryId. Both keys re-read categoryId first, so when
            // both are present each visit yields the same value. For example, categoryId=123 gives
            // {"id":"123"}.
            if (TextUtils.equals(key, "categoryId") || TextUtils.equals(key, "retailCategoryId")) {
                String categoryId = data.getQueryParameter("categoryId");
                if (categoryId == null) {
                    categoryId = data.getQueryParameter("retailCategoryId");
                }
                if (makeCategoryString(categoryId) != null) {
                    getOffersApiRequest.categoryId = makeCategoryString(categoryId);
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "brandId")) {
                String brandId = data.getQueryParameter("brandId");
                if (!TextUtils.isEmpty(brandId) && !brandId.trim().isEmpty()) {
                    getOffersApiRequest.mBrandContainer = new BrandContainer(brandId);
                    featureMap.put("brandId", makeBrandObject(brandId));
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "feature")) {
                String feature = data.getQueryParameter("feature");
                if (!TextUtils.isEmpty(feature) && !feature.trim().isEmpty()) {
                    JSONObject value = new JSONObject();
                    value.put("id", feature);
                    featureMap.put("10000", value);
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "sortType")) {
                String sortType = data.getQueryParameter("sortType");
                if (!TextUtils.isEmpty(sortType) && !sortType.trim().isEmpty()) {
                    getOffersApiRequest.sortType = sortType;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "searchKeyword")) {
                String keyword = data.getQueryParameter("searchKeyword");
                if (!TextUtils.isEmpty(keyword) && !keyword.trim().isEmpty()) {
                    getOffersApiRequest.keywords = keyword;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "keywords")) {
                String keyword = data.getQueryParameter("keywords");
                if (!TextUtils.isEmpty(keyword) && !keyword.trim().isEmpty()) {
                    getOffersApiRequest.keywords = keyword;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "descendOrder")) {
                String descendOrder = data.getQueryParameter("descendOrder");
                if (!TextUtils.isEmpty(descendOrder) && !descendOrder.trim().isEmpty()) {
                    getOffersApiRequest.descendOrder = descendOrder;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "aliDelivery")) {
                String aliDelivery = data.getQueryParameter("aliDelivery");
                if (!TextUtils.isEmpty(aliDelivery) && !aliDelivery.trim().isEmpty()) {
                    getOffersApiRequest.aliDelivery = aliDelivery;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "enableCommonSort")) {
                String enableCommonSort = data.getQueryParameter("enableCommonSort");
                if (!TextUtils.isEmpty(enableCommonSort) && !enableCommonSort.trim().isEmpty()) {
                    getOffersApiRequest.enableCommonSort = enableCommonSort;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "priceStart")) {
                String priceStart = data.getQueryParameter("priceStart");
                if (!TextUtils.isEmpty(priceStart) && !priceStart.trim().isEmpty()) {
                    getOffersApiRequest.priceStart = priceStart;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "priceEnd")) {
                String priceEnd = data.getQueryParameter("priceEnd");
                if (!TextUtils.isEmpty(priceEnd) && !priceEnd.trim().isEmpty()) {
                    getOffersApiRequest.priceEnd = priceEnd;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "originalCountry")) {
                String originalCountry = data.getQueryParameter("originalCountry");
                if (!TextUtils.isEmpty(originalCountry) && !originalCountry.trim().isEmpty()) {
                    getOffersApiRequest.originalCountry = originalCountry;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "barcode")) {
                String barcode = data.getQueryParameter("barcode");
                if (!TextUtils.isEmpty(barcode) && !barcode.trim().isEmpty()) {
                    getOffersApiRequest.barcode = barcode;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "extendProperties")) {
                String extendProperties = data.getQueryParameter("extendProperties");
                if (!TextUtils.isEmpty(extendProperties) && !extendProperties.trim().isEmpty()) {
                    getOffersApiRequest.extendProperties = extendProperties;
                    hasParam = true;
                }
            } else if (TextUtils.equals(key, "fromImport")) {
                String fromImport = data.getQueryParameter("fromImport");
                if (!TextUtils.isEmpty(fromImport) && !fromImport.trim().isEmpty()) {
                    try {
                        boolean _fromImport = "1".equals(fromImport) || "true".equals(fromImport);
                        if (_fromImport) {
                            getOffersApiRequest.filtOfferTags = "72514";
                        }
                        hasParam = true;
                    } catch (Exception e) {
                    }
                }
            } else if (TextUtils.equals(key, "extendWords")) {
                String extendWords = data.getQueryParameter("extendWords");
                if (!TextUtils.isEmpty(extendWords) && !extendWords.trim().isEmpty()) {
                    getOffersApiRequest.extendWords = extendWords;
                    hasParam = true;
                }
            } else {
                String value = data.getQueryParameter(key);
                if (!TextUtils.isEmpty(value) && !value.trim().isEmpty()) {
                    getOffersApiRequest.put(key, value.trim());
                    hasParam = true;
                }
            }
        }

        // feature is written only if a brand or feature parameter was seen; otherwise it stays
        // null.
        if (featureMap.size() > 0) {
            getOffersApiRequest.feature = JSON.toJSONString(featureMap);
            hasParam = true;

        }

        if (hasParam) {
            return getOffersApiRequest;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null intent. It is true only for the exact lowercase value true, so True or 1
     * give false, as does a missing data URI.
     */
    public static boolean isFromMa(Intent intent) {
        boolean isFromMa = false;
        Uri uri = intent.getData();
        if (uri != null) {
            String ma = uri.getQueryParameter("ma");
            if (ma != null && ma.equals("true")) {
                isFromMa = true;
            }
        }
        return isFromMa;
    }

    /**
     * name and id come from the item, while the brandId argument is stored as title.
     */
    public static JSONObject makeFeatureObject(String brandId, SNBusinessResult.SNItem item) {
        JSONObject value = new JSONObject();
        value.put("name", item.getName());
        value.put("id", item.getId());
        value.put("title", brandId);
        return value;
    }

    /**
     * Same object as makeFeatureObject, with isBrand set to "1" to mark it as a brand.
     */
    public static JSONObject makeBrandObject(String brandId, SNBusinessResult.SNItem item) {
        JSONObject value = makeFeatureObject(brandId, item);
        value.put("isBrand", "1");
        return value;
    }

    /**
     * The minimal brand entry used by buildFromIntent: only isBrand "1" and the id.
     */
    public static JSONObject makeBrandObject(String brandId) {
        JSONObject value = new JSONObject();
        value.put("isBrand", "1");
        value.put("id", brandId);
        return value;
    }

    /**
     * False for null, empty or whitespace-only text; anything else is accepted without further
     * checks.
     */
    public static boolean isCategoryValid(String category) {
        if (category == null) {
            return false;
        }
        if (TextUtils.isEmpty(category.trim())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The raw category is inserted verbatim by text replacement into the template. For example,
     * "123" gives {"id":"123"}, and invalid input gives null.
     */
    public static String makeCategoryString(String category) {
        if (isCategoryValid(category)) {
            String finalCategory = "{\"id\":\"{category}\"}";
            return finalCategory.replace("{category}", category);
        }
        return null;
    }

    /**
     * Immutable holder for the brand id; equals and hashCode use only its brandId, never its
     * identity.
     */
    public static class BrandContainer {
        public final String brandId;

        public BrandContainer(String brandId) {
            this.brandId = brandId;
        }
    }

    /**
     * Builds a new instance and assigns the filter, paging, query and flag fields listed below one
     * by one, then copies the map entries.
     */
    public GetOffersApiRequest cloneRequest() {
        GetOffersApiRequest request = new GetOffersApiRequest();
        request.beginPage = beginPage;
        request.categoryId = categoryId;
        request.aliDelivery = aliDelivery;
        request.filtOfferTags = filtOfferTags;
        request.enableCommonSort = enableCommonSort;
        request.priceStart = priceStart;
        request.priceEnd = priceEnd;
        request.descendOrder = descendOrder;
        request.sortType = sortType;
        request.categoryId = categoryId;
        request.feature = feature;
        request.keywords = keywords;
        request.exposeOffers = exposeOffers;
        request.tags = tags;
        request.pageSize = pageSize;
        request.originalCountry = originalCountry;
        request.extendWords = extendWords;
        request.needDefaultOfferResult = needDefaultOfferResult;
        request.needRealTimeSearch = needRealTimeSearch;
        request.extendProperties = extendProperties;
        request.themeEnable = themeEnable;

        // Copies every extra URI parameter into the clone's own map, so later puts on either
        // request do not affect the other.
        for (String key : keySet()) {
            request.put(key, get(key));
        }

        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetOffersApiRequest)) return false;
        // super.equals compares the map entries first, so two requests whose typed fields match
        // but whose extra parameters differ are unequal.
        if (!super.equals(o)) return false;
        GetOffersApiRequest that = (GetOffersApiRequest) o;
        if (pageSize != that.pageSize) return false;
        if (beginPage != that.beginPage) return false;
        if (isRequestByBarCode != that.isRequestByBarCode) return false;
        if (needDefaultOfferResult != that.needDefaultOfferResult) return false;
        if (needRealTimeSearch != that.needRealTimeSearch) return false;
        if (themeEnable != that.themeEnable) return false;
        if (originalCountry != null ? !originalCountry.equals(that.originalCountry) : that.originalCountry != null)
            return false;
        if (aliDelivery != null ? !aliDelivery.equals(that.aliDelivery) : that.aliDelivery != null)
            return false;
        if (filtOfferTags != null ? !filtOfferTags.equals(that.filtOfferTags) : that.filtOfferTags != null)
            return false;
        if (enableCommonSort != null ? !enableCommonSort.equals(that.enableCommonSort) : that.enableCommonSort != null)
            return false;
        if (priceStart != null ? !priceStart.equals(that.priceStart) : that.priceStart != null)
            return false;
        if (priceEnd != null ? !priceEnd.equals(that.priceEnd) : that.priceEnd != null) return false;
        if (descendOrder != null ? !descendOrder.equals(that.descendOrder) : that.descendOrder != null)
            return false;
        if (sortType != null ? !sortType.equals(that.sortType) : that.sortType != null)
            return false;
        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null)
            return false;
        if (feature != null ? !feature.equals(that.feature) : that.feature != null) return false;
        if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null)
            return false;
        if (exposeOffers != null ? !exposeOffers.equals(that.exposeOffers) : that.exposeOffers != null)
            return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        // Brand containers are compared by their brandId, so two requests are equal here if both
        // have none or both carry the same brand id.
        if (mBrandContainer != null ? (that.mBrandContainer == null || !TextUtils.equals(mBrandContainer.brandId, that.mBrandContainer.brandId)) : that.mBrandContainer != null)
            return false;
        if (barcode != null ? !barcode.equals(that.barcode) : that.barcode != null) return false;
        if (extendProperties != null ? !extendProperties.equals(that.extendProperties) : that.extendProperties != null)
            return false;
        if (newVersion != null ? !newVersion.equals(that.newVersion) : that.newVersion != null)
            return false;
        if (addrcodeList != null ? !addrcodeList.equals(that.addrcodeList) : that.addrcodeList != null)
            return false;
        if (extendWords != null ? !extendWords.equals(that.extendWords) : that.extendWords != null)
            return false;
        return sourceScene != null ? sourceScene.equals(that.sourceScene) : that.sourceScene == null;

    }

    /**
     * Mixes in the same fields that equals compares, with the brand reduced to its id, so equal
     * requests hash alike. Because the fields and map are public and mutable, the hash changes
     * after any edit, so an instance should not change while it is a key in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (originalCountry != null ? originalCountry.hashCode() : 0);
        result = 31 * result + (aliDelivery != null ? aliDelivery.hashCode() : 0);
        result = 31 * result + (filtOfferTags != null ? filtOfferTags.hashCode() : 0);
        result = 31 * result + (enableCommonSort != null ? enableCommonSort.hashCode() : 0);
        result = 31 * result + (priceStart != null ? priceStart.hashCode() : 0);
        result = 31 * result + (priceEnd != null ? priceEnd.hashCode() : 0);
        result = 31 * result + (descendOrder != null ? descendOrder.hashCode() : 0);
        result = 31 * result + (sortType != null ? sortType.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (feature != null ? feature.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (exposeOffers != null ? exposeOffers.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + pageSize;
        result = 31 * result + beginPage;
        result = 31 * result + (mBrandContainer != null && mBrandContainer.brandId != null ? mBrandContainer.brandId.hashCode() : 0);
        result = 31 * result + (isRequestByBarCode ? 1 : 0);
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + (extendProperties != null ? extendProperties.hashCode() : 0);
        result = 31 * result + (newVersion != null ? newVersion.hashCode() : 0);
        result = 31 * result + (addrcodeList != null ? addrcodeList.hashCode() : 0);
        result = 31 * result + (extendWords != null ? extendWords.hashCode() : 0);
        result = 31 * result + (sourceScene != null ? sourceScene.hashCode() : 0);
        result = 31 * result + (needDefaultOfferResult ? 1 : 0);
        result = 31 * result + (needRealTimeSearch ? 1 : 0);
        result = 31 * result + (themeEnable ? 1 : 0);
        return result;
    }

    /**
     * Reverses makeCategoryString. For example, {"id":"123"} gives "123". It returns null for
     * empty text, for JSON without an id, or on any parse failure.
     */
    public String getInnerCategoryId() {
        if (TextUtils.isEmpty(categoryId)) {
            return null;
        }

        try {
            JSONObject categoryIdObject = JSON.parseObject(categoryId);
            String id = categoryIdObject.getString("id");
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    public String getSceneBrandId() {
        if (mBrandContainer != null) {
            return mBrandContainer.brandId;
        }

        return null;
    }

    /**
     * Builds a request by composing a router URI and then parsing it with buildFromIntent, so it
     * follows exactly the same rules and may also return null.
     */
    public static class RequestBuilder2 {
        /**
         * If a caller presets this, its data URI is extended and the intent itself is overwritten
         * with the new data by build.
         */
        public Intent intent;
        public String categoryId;
        public boolean aliDelivery;
        public String brandId;
        /**
         * Has no setter and is not put into the URI; build assigns it after parsing.
         */
        public String sourceScene;

        public RequestBuilder2 setBrandId(String brandId) {
            this.brandId = brandId;
            return this;
        }

        public RequestBuilder2 setCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public RequestBuilder2 setAliDelivery(boolean aliDelivery) {
            this.aliDelivery = aliDelivery;
            return this;
        }

        public GetOffersApiRequest build() {
            if (intent == null) {
                intent = new Intent();
            }
            Uri.Builder builder = null;
            // Appending to an existing URI keeps its parameters. If the URI already has categoryId
            // or brandId, the appended value becomes a duplicate, and the first, existing one is
            // the value that gets read.
            if (intent.getData() != null) {
                builder = intent.getData().buildUpon();
            } else {
                Uri data = Uri.parse("router://lst_page_search");
                builder = data.buildUpon();
            }
            if (categoryId != null) {
                builder.appendQueryParameter("categoryId", categoryId);
            }
            if (brandId != null) {
                builder.appendQueryParameter("brandId", brandId);
            }
            // The parameter is added only when the flag is true, so its value is always "1" here.
            if (aliDelivery) {
                builder.appendQueryParameter("aliDelivery", aliDelivery ? "1" : "0");
            }
            intent.setData(builder.build());
            GetOffersApiRequest getOffersApiRequest = GetOffersApiRequest.buildFromIntent(intent);
            // sourceScene is applied only if parsing produced a request; an empty builder returns
            // null without it.
            if (getOffersApiRequest != null && sourceScene != null) {
                getOffersApiRequest.sourceScene = sourceScene;
            }
            return getOffersApiRequest;
        }
    }
}
