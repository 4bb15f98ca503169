/*
 * Holds the user's enrolment config parsed from an MTOP response, with helpers to read JSON fields
 * leniently and to convert level strings like "S4" to numbers and back. setData takes the "model"
 * object out of the response data and fills level, redirect address, check status, two flags and
 * shop address, using defaults for absent keys. The JSON helpers return the given default for
 * missing keys and print JSON errors instead of throwing them. HomeConfig uses the static
 * getLevelInt to turn its stored level into a number.
 */
package com.alibaba.lst.business.userconfig;

import android.text.TextUtils;

import app.log.Logger2;

import mtopsdk.mtop.domain.BaseOutDo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConfigResponse extends BaseOutDo {

    /**
     * Check-status values; setData assigns NONE when the model has no checkStatus.
     */
    public final static String CHECKING = "CHECKING";
    public final static String PASS = "PASS";
    public final static String REJECT = "REJECT";
    public final static String NONE = "NONE";
    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_9 = 9;

    public static final boolean DEFAULT_S9 = true;

    public JSONObject data;

    /**
     * Returns the data field; setData reads its argument without storing it here.
     */
    @Override
    public JSONObject getData() {
        return data;
    }

    public boolean activeBuyer1688;
    public String leadsBizId;
    public String level; // S0-S9
    public String retailFormName;
    public JSONArray retailForm;
    public String checkStatus;
    public boolean lstAuth;

    public int leftCount;

    public boolean isLstUser;
    public int leftDays;
    public String redirectUrl;
    public String shopAddress;
    public boolean isNeedVerify4S9;

    public UserConfigResponse() {
    }

    public UserConfigResponse(JSONObject data) {
        setData(data);
    }

    /**
     * Leaves every field untouched when data is null, has no "model" key, or "model" is not an
     * object. Otherwise level defaults to "S9", checkStatus to NONE, both flags to false and the
     * two addresses to null; retailForm, leadsBizId and the other fields are not set here.
     */
    public void setData(JSONObject data) {
        if (data != null) {
            if (data == null || !data.has("model")) {
                return;
            }
            JSONObject model;
            try {
                model = data.getJSONObject("model");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Logger2.logMessage(UserConfigResponse.class, "model : " + model);
            if (model != null) {
                level = getString(model, "level", "S9");
                redirectUrl = getString(model, "redirectUrl", null);
                checkStatus = getString(model, "checkStatus", NONE);
                isLstUser = getBoolean(model, "isLstUser", false);
                lstAuth = getBoolean(model, "lstAuth", false);
                shopAddress = getString(model, "shopAddress", null);
            }
        }
    }

    public static String getJSONArray(JSONObject model, String key, String def) {
        try {
            if (model.has(key)) {
                return model.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * JSONObject.getString turns a non-string value into text, so a number 4 comes back as "4".
     */
    public static String getString(JSONObject model, String key, String def) {
        try {
            if (model.has(key)) {
                return model.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so other text such as "yes" or "1"
     * gives false rather than def.
     */
    public static boolean getBoolean(JSONObject model, String key, boolean def) {
        try {
            return Boolean.parseBoolean(getString(model, key, String.valueOf(def)));
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * A value that is not a whole number, such as "4.5" or "abc", makes parseInt throw and def is
     * returned.
     */
    public static int getInt(JSONObject model, String key, int def) {
        try {
            return Integer.parseInt(getString(model, key, String.valueOf(def)));
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * @return "S" 后面的数字, 为空时返回 -1
     */
    public static int getLevelInt(String level) {
        // Drops the first character and parses the rest, so "S4" gives 4; text that is not one
        // letter followed by digits, such as "S" or "Sx", throws NumberFormatException to the
        // caller.
        if (TextUtils.isEmpty(level)) {
            return -1;
        }
        return Integer.parseInt(level.substring(1));
    }

    /**
     * Inverse of getLevelInt: 9 gives "S9" and LEVEL_NONE gives "S-1".
     */
    public static String getLevelString(int level) {
        return "S" + Integer.toString(level);
    }

    public int getLevelInt() {
        return getLevelInt(getLevel());
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Joins the items with commas and no spaces, so ["a","b"] gives "a,b"; a null or empty array
     * gives "", and if reading an item fails the text built so far is returned.
     */
    public String retailFormString() {
        StringBuilder sb = new StringBuilder();
        if (retailForm != null) {
            try {
                final int length = retailForm.length();
                for (int i = 0; i < length; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(retailForm.getString(i));
                }
            } catch (JSONException e) {
            }
        }
        return sb.toString();
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        // Joins the fields with no separators, and null fields show as "null".
        return "level" + level + retailFormName + retailForm + checkStatus + leadsBizId;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }
}
