/*
 * Walks a data JSON object alongside a property tree with the same shape and collects offer id,
 * quantity and priority entries. When a tree object holds an "offerId" key, its string value, and
 * that of an optional "quantity" key, are dotted paths resolved from the matching data object.
 * Other keys recurse into matching nested objects or arrays, and for arrays the first tree element
 * is the template for every data element. Any exception stops the whole walk, sends a tracking hit
 * and returns the entries collected so far.
 */
package app.cart.offersync;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.tracking2.PageTracker;
import lst.wireless.alibaba.com.cart.OfferIdCount;

/**
 * 数据解析
 */

public class OfferTreeParser {

    public static List<OfferIdCount> parseOfferIds(JSONObject jsonObject,
            JSONObject jsonPropertyTreeObject) {
        if (jsonObject != null && jsonPropertyTreeObject != null) {
            List rets = new ArrayList();
            rets = collectOfferIds(jsonObject, jsonPropertyTreeObject, rets);
            // The null check is defensive; collectOfferIds returns the list it was given,
            // including on failure.
            return rets == null ? new ArrayList() : rets;
        } else {
            return new ArrayList();
        }
    }

    public static List<OfferIdCount> collectOfferIds(JSONObject jsonObject,
            JSONObject jsonPropertyTreeObject, List<OfferIdCount> offerIds) {
        try {
            Iterator keyIterator = jsonPropertyTreeObject.keySet().iterator();

            // The outer loop runs only once, because the method returns after the key iterator is
            // exhausted.
            while (true) {
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    if ("offerId".equals(key)) {
                        String offerIdPath = jsonPropertyTreeObject.getString("offerId");
                        String quantityPath = jsonPropertyTreeObject.getString("quantity");
                        // getIntValue yields 0 when "priority" is absent.
                        int priority = jsonPropertyTreeObject.getIntValue("priority");
                        // For example "item.id" splits into ["item","id"], resolvePath steps into
                        // "item", and "id" is read there; a single segment such as "id" is read
                        // from the current object.
                        String[] offerIdPaths = offerIdPath.split("\\.");
                        JSONObject rootObj = resolvePath(offerIdPaths, jsonObject);
                        String offerId = rootObj
                                .getString(offerIdPaths[offerIdPaths.length - 1]);
                        // Quantity defaults to 1 when the tree gives no quantity path; if the path
                        // resolves to a missing value the entry is skipped.
                        Integer quantity = 1;
                        if (quantityPath != null) {
                            String[] quantityPaths = quantityPath.split("\\.");
                            JSONObject targetObj = resolvePath(quantityPaths, jsonObject);
                            quantity = targetObj
                                    .getInteger(quantityPaths[quantityPaths.length - 1]);
                        }

                        if (quantity != null) {
                            offerIds.add(new OfferIdCount(offerId, quantity, priority));
                        }

                    } else {
                        Object treeValue = jsonPropertyTreeObject.get(key);
                        Object dataValue = jsonObject.get(key);
                        // A key is followed only when the tree has a value for it and the data
                        // value is an array or object; other data values are ignored.
                        if (dataValue instanceof JSONArray && treeValue != null) {
                            collectFromArrays(jsonObject.getJSONArray(key), (JSONArray) treeValue, offerIds);
                        } else if (dataValue instanceof JSONObject && treeValue != null) {
                            collectOfferIds((JSONObject) dataValue, (JSONObject) treeValue, offerIds);
                        }
                    }
                }

                return offerIds;
            }
        } catch (Throwable e) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("AddCartComponent");
            hit.setControlName("parseJsonTree");
            hit.putProperty("excep", Log.getStackTraceString(e));
            hit.send2();
            return offerIds;
        }
    }

    /**
     * Follows every segment except the last and returns the object holding the final field; a
     * missing intermediate yields null, and the caller's catch block handles the resulting
     * exception.
     */
    public static JSONObject resolvePath(String[] paths, JSONObject root) {
        JSONObject result = root;
        if (paths.length > 1) {
            for (int i = 0; i < paths.length - 1; ++i) {
                result = result.getJSONObject(paths[i]);
            }
        }

        return result;
    }

    /**
     * 属性树数组只取第一个元素作为每个数据元素的模板
     */
    public static void collectFromArrays(JSONArray jsonObjectArray,
            JSONArray jsonPropertyTreeArrays, List<OfferIdCount> offerIds) {
        Iterator treeIterator = jsonPropertyTreeArrays.iterator();
        // An empty tree array makes next throw, and so does a template of the wrong type in the
        // casts below; either aborts the walk through the catch in collectOfferIds.
        Object treeTemplate = treeIterator.next();
        Iterator dataIterator = jsonObjectArray.iterator();

        while (dataIterator.hasNext()) {
            Object element = dataIterator.next();
            if (element instanceof JSONObject) {
                collectOfferIds((JSONObject) element, (JSONObject) treeTemplate, offerIds);
            } else if (element instanceof JSONArray) {
                collectFromArrays((JSONArray) element, (JSONArray) treeTemplate, offerIds);
            }
        }

    }
}
