/*
 * Writes 1-based display positions into offer lists, either into the Offer __index__ field or
 * under an "__index__" key in JSON objects, as an int or as a string. Each position is the list
 * position plus one plus a base offset. A negative base counts as 0, and a null or empty list is
 * left untouched.
 */
package app.offer.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

import app.util2.CollectionUtils;

import java.util.List;

public class OfferIndexer {

    public static void assignIndex(List<Offer> offers) {
        assignIndex(0, offers);
    }

    public static void assignIndexes(int baseIndex, List<JSONObject> offers) {

        int offsetX = 0;

        // For example, base 20 over three items gives 21, 22, 23; base -5 gives 1, 2, 3.
        if (baseIndex >= offsetX) {
            offsetX = baseIndex;
        }

        if (!CollectionUtils.isEmptyCollection(offers)) {
            for (int i = 0; i < offers.size(); i++) {
                JSONObject offer = offers.get(i);
                offer.put("__index__", i+1+offsetX);
            }
        }
    }

    public static void assignIndexAsStrings(int baseIndex, List<JSONObject> offers) {

        int offsetX = 0;

        if (baseIndex >= offsetX) {
            offsetX = baseIndex;
        }

        if (!CollectionUtils.isEmptyCollection(offers)) {
            for (int i = 0; i < offers.size(); i++) {
                JSONObject offer = offers.get(i);
                // Null entries are skipped but still use up a position, since the index comes from
                // i.
                if (offer != null) {
                    offer.put("__index__", String.valueOf(i+1+offsetX));
                }
            }
        }
    }

    public static void assignIndex(int baseIndex, List<Offer> offers) {

        int offsetX = 0;

        if (baseIndex >= offsetX) {
            offsetX = baseIndex;
        }

        if (!CollectionUtils.isEmptyCollection(offers)) {
            for (int i = 0; i < offers.size(); i++) {
                Offer offer = offers.get(i);
                offer.__index__ = i+1+offsetX;
            }
        }

    }
}
