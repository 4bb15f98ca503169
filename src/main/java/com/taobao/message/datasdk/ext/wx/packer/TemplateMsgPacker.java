/*
 * Parses template message JSON into a template message model and decides whether the message is
 * kept. unpackData reads an optional "header" object through unpackBiz into a Business holder, and
 * a required "template" object with an id, data and userData. It copies all of these into mMessage
 * through its setters. handleDegradeType then applies the degrade strategy for the current app id:
 * it either sets a degrade type or clears mMessage to discard the message, which unpackData
 * reports as failure. packData does no serialising of its own and returns the model's stored
 * content.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

public class TemplateMsgPacker implements JsonPacker{

    public static final String TAG="TemplateMsgPacker";

    public final static String ACTION = "action";
    public final static String TITLE="title";
    public final static String SUMMARY="summary";
    public final static String ICON="icon";
    public final static String TMP="template";
    public final static String BIZ="header";
    public final static String DATA="data";
    public final static String TMPID="id";
    public final static String USERDATA="userData";
    public static final String GROUPID = "groupid";
    public static final String GROUPTYPE = "groupType";

    public static final String BIZTYPE = "pipeType";
    public final static String DEGRADE="degrade";
    public final static String DEGREETYPE="strategy";
    public final static String DEGREETEXT="alternative";
    public static final String DEGRADEDEFALUTTYPE = "default";

    public static final String EXPIRETIME="expiretime";
    public static final String LAYOUT="layout";
    public static final String WD="wd";
    public static final String BG_LEFT="bgl";
    public static final String BG_RIGHT="bgr";
    public static final String BG_CENTER="bgc";

    public static final String MSGDATA="msgData";

    /**
     * handleDegradeType sets this to null when a message is discarded. From then on, packData
     * returns an empty string for this packer.
     */
    public ITemplatePackerMsg mMessage;

    public TemplateMsgPacker(ITemplatePackerMsg message){
        this.mMessage=message;
    }

    /**
     * Reads the optional header fields into a new Business. Each key is copied only if present, so
     * absent keys keep whatever Business starts with. Any exception outside the action block makes
     * the whole result null, and unpackData then applies no header fields.
     */
    public static Business unpackBiz(JSONObject info) {

        Business business = new Business();
        try {

            if (info.containsKey(TITLE)) {
                business.mTitle = info.getString(TITLE);
            }

            if (info.containsKey(SUMMARY)) {
                business.mSummary = info.getString(SUMMARY);
            }

            if (info.containsKey(ICON)) {
                business.mIcon = info.getString(ICON);
            }

            if (info.containsKey(GROUPID)) {
                business.mGroupid = info.getString(GROUPID);
            }

            if (info.containsKey(GROUPTYPE)) {
                // getIntValue yields a primitive int, so a present but null groupType becomes 0;
                // the same holds for expiretime.
                business.mGroupType = info.getIntValue(GROUPTYPE);
            }

            if (info.containsKey(DEGRADE)) {

                JSONObject degreeInfo = info.getJSONObject(DEGRADE);
                if (degreeInfo.containsKey(DEGREETEXT)) {
                    business.mDegreeText = degreeInfo.getString(DEGREETEXT);
                }

                if (degreeInfo.containsKey(DEGREETYPE)) {
                    // The strategy is kept in two forms. Its JSON text is parsed later by
                    // handleDegradeType for a per-app-id lookup, and its "default" entry supplies
                    // the fallback type. Example: {"default":1,"21":2} stores that text and a
                    // default of 1.
                    business.mDegreeType = degreeInfo.getString(DEGREETYPE);
                    JSONObject degradeTypeJson = degreeInfo.getJSONObject(DEGREETYPE);
                    if(degradeTypeJson.containsKey(DEGRADEDEFALUTTYPE)) {
                        business.mDegradeDefaultType = degradeTypeJson.getIntValue(DEGRADEDEFALUTTYPE);
                    }
                }
            }

            if (info.containsKey(EXPIRETIME)) {
                business.mExpTime = info.getIntValue(EXPIRETIME);
            }

            if (info.containsKey(ACTION)) {
                // An unreadable action array drops only the action. This inner catch stops the
                // outer one from nulling business, so the other header fields survive.
                try {
                    JSONArray jsonArray = info.getJSONArray(ACTION);
                    // Re-wraps the array under its key, e.g. [{"a":1}] becomes
                    // {"action":[{"a":1}]}.
                    business.mActionJson = "{\"" + ACTION + "\":" + jsonArray.toString() + "}";
                } catch (Exception e) {
                    business.mActionJson = null;
                    WxLog.e("WxException",e.getMessage(),e);
                }
            }

        } catch (Exception e) {
            business=null;
            WxLog.e(TAG,e.getMessage(),e);
        }

        return business;
    }

    @Override
    public String packData() {
        ITemplatePackerMsg message=mMessage;
        if(message == null){
            return "";
        }
         // Returns the model's content unchanged; no JSON is built here.
         return message.getContent();
    }

    /**
     * 反序列化
     *
     * @param msg
     * @return
     */
    @Override
    public int unpackData(String msg) {

        // Return contract: 0 when the message is parsed and kept. It returns 1 for empty input, a
        // missing template or template id, a header whose value is JSON null, any exception, or a
        // discarded message.
        if (!TextUtils.isEmpty(msg)) {

            ITemplatePackerMsg message = mMessage;
            Business business = null;

            try {
                int tmpid = 0;
                String tmp = null;
                String userData = null;
                String layout = null;
                String bgl = null;
                String bgr = null;
                String bgc = null;
                double wd = 0;

                JSONObject jsonObject = JSON.parseObject(msg);

                // The header is optional, but a header key whose value is null fails the whole
                // message.
                if (jsonObject.containsKey(BIZ)) {
                    JSONObject biz = jsonObject.getJSONObject(BIZ);
                    if (biz == null) {
                        return 1;
                    }
                    business = unpackBiz(biz);
                }

                if (jsonObject.containsKey(TMP)) {

                    JSONObject tmpObj = jsonObject.getJSONObject(TMP);

                    // A template without an id returns 1 before the model is touched, even if a
                    // header was parsed.
                    if (tmpObj.containsKey(TMPID)) {
                        tmpid = tmpObj.getIntValue(TMPID);
                        if (tmpObj.containsKey(DATA)) {
                            Object dataObj = tmpObj.get(DATA);
                            // data is used only when it is an object. Any other type leaves
                            // layout, the backgrounds, wd and tmp at their null or zero defaults.
                            if (dataObj instanceof JSONObject) {
                                JSONObject dataJsonObj = (JSONObject) dataObj;

                                if (dataJsonObj.containsKey(LAYOUT)) {
                                    layout = dataJsonObj.getString(LAYOUT);
                                }

                                if (dataJsonObj.containsKey(BG_LEFT)) {
                                    bgl = dataJsonObj.getString(BG_LEFT);
                                }

                                if (dataJsonObj.containsKey(BG_RIGHT)) {
                                    bgr = dataJsonObj.getString(BG_RIGHT);
                                }

                                if (dataJsonObj.containsKey(BG_CENTER)) {
                                    bgc = dataJsonObj.getString(BG_CENTER);
                                }

                                if (dataJsonObj.containsKey(WD)) {
                                    wd = dataJsonObj.getDoubleValue(WD);
                                }

                                // tmp holds the whole data object re-serialised, including the
                                // layout, background and wd keys that were also pulled out above.
                                tmp = dataJsonObj.toString();
                            }
                        }
                        if (tmpObj.containsKey(USERDATA)) {
                            userData = tmpObj.getString(USERDATA);
                        }
                    } else {
                        return 1;
                    }

                    // Template fields are written even when absent, so missing values overwrite
                    // the model with null or 0.
                    message.setTmpid(tmpid);
                    message.setTmp(tmp);
                    message.setData(userData);
                    message.setLayout(layout);
                    message.setBgCenter(bgc);
                    message.setBgLeft(bgl);
                    message.setBgRight(bgr);
                    message.setWd(wd);

                    // Header fields are applied only if a header was present and unpackBiz did not
                    // return null. Without a header, no degrade strategy is checked.
                    if (business != null) {
                        message.setTitle(business.mTitle);
                        message.setIcon(business.mIcon);
                        message.setSummary(business.mSummary);
                        message.setGroupid(business.mGroupid);
                        message.setGroupType(business.mGroupType);
                        message.setDegradeText(business.mDegreeText);
                        message.setExpireTime(business.mExpTime);
                        message.setAction(business.mActionJson);

                        // This must run after the setters. It may replace mMessage, and a discard
                        // is detected only by the null check that follows it.
                        handleDegradeType(business.mDegreeType, business.mDegradeDefaultType);

                        // handleDegradeType clears mMessage when the message is to be discarded
                        if(mMessage == null){
                            return 1;
                        }
                    }

                } else {
                    return 1;
                }
            }catch (Exception e){
                WxLog.e("WxException",e.getMessage(),e);
                return 1;
            }
        } else {
            return 1;
        }

        return 0;
    }

    /**
     * 根据appid处理降级类型
     * @param strategy
     * @param defaultDegradeType
     */
    private void handleDegradeType(String strategy, int defaultDegradeType){

        // Looks up the current app id, as a string key, in the strategy JSON. A value found there
        // takes priority over defaultDegradeType. A value of 2 clears mMessage; any other value is
        // stored as its decimal string. Example: with strategy {"default":1,"21":2}, app id 21
        // discards the message, while app id 30 falls back to the default and sets degrade type
        // "1". With no strategy, defaultDegradeType alone decides.
        try {
            /**
             * 针对appid采用不同的降级类型，2：丢弃消息
             */
            if (strategy != null) {
                JSONObject jsonObject = JSON.parseObject(strategy);
                String appId = String.valueOf(SysUtil.getAppId());
                if (jsonObject.containsKey(appId)) {
                    int type = jsonObject.getIntValue(appId);
                    if (type == 2) {
                        mMessage = null;
                    } else {
                        mMessage.setDegradeType(String.valueOf(type));
                    }
                } else if (!jsonObject.containsKey(appId)) {
                    if (defaultDegradeType == 2) {
                        //丢弃消息
                        mMessage = null;
                    } else {
                        mMessage.setDegradeType(String.valueOf(defaultDegradeType));
                    }
                }
            } else {
                if (defaultDegradeType == 2) {
                    //丢弃消息
                    mMessage = null;
                } else {
                    mMessage.setDegradeType(String.valueOf(defaultDegradeType));
                }
            }
        }catch (Exception e){
            // Any exception, such as strategy text that is not a JSON object, also discards the
            // message.
            mMessage = null;
        }
    }

}
