/*
 * Builds one feature record per detail-page visit from stored behaviour nodes, saves it to a table
 * keyed by session, and then broadcasts it. execute gates on a config switch and on
 * isConditionHit, then calls generateFeature. That goes through generateIPV, which reads the
 * latest pv nodes and then enriches the same JSONObject with tap and expose data. If
 * makeUpModelName is set, the record is first passed to ComputeManager's model and the "result"
 * object it returns is used; on error the raw record is used instead. saveFeature updates the row
 * that already exists for the session, or inserts one, and uploads the record only when the write
 * succeeded.
 */
package com.taobao.android.behavix.feature;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BXLogger;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.testutils.TestConfigUtils;
import com.taobao.statistic.TBS;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class IPVFeature extends BaseFeature {

    public static final String     FEATURE_NAME                   = "IPV";

    /**
     * Column keys that prepareContent fills with copies of the RIGHT_* values below, so the row
     * carries each recommend list under both spellings.
     */
    public static final String     WRONG_RECOMMEND_ITEMS          = "recomendItems";
    public static final String     WRONG_SHOP_RECOMMEND_ITEMS     = "shopRecomendItems";

    public static final String     DETAIL_SCENE                   = "Page_Detail";

    // duration
    public static final String     DETAIL_PRODUCT_DURATION        = "detailProductDuration";
    /**
     * Accumulated in getIPVExposeFeatures as the sum of actionDuration over matching expose nodes.
     */
    public static final String     DETAIL_RECOMMEND_DURATION      = "detailRecommendDuration";

    // click
    public static final String     DETAIL_COMMENT                 = "detailComment";
    /**
     * Each click key holds an object of the form {"click": n}; n is 1 for every key except
     * DETAIL_PIC, which counts taps.
     */
    public static final String     DETAIL_SKU                     = "detailSKU";
    public static final String     DETAIL_SHOP                    = "detailShop";
    public static final String     DETAIL_WANGWANG                = "detailWangwang";
    public static final String     DETAIL_WDJ                     = "detailWDJ";
    public static final String     DETAIL_COUPON                  = "detailCoupon";
    public static final String     DETAIL_SHARE                   = "detailShare";
    public static final String     DETAIL_PIC                     = "detailPic";
    public static final String     DETAIL_CART                    = "detailCart";
    public static final String     DETAIL_BUY                     = "detailBuy";
    public static final String     DETAIL_FAV                     = "detailFav";

    public static final String     RIGHT_RECOMMEND_ITEMS          = "recommendItems";

    public static final String     RIGHT_SHOP_RECOMMEND_ITEMS     = "shopRecommendItems";

    /*
    * 关键字段（数据库 + upload）
    * */
    public static final String     SPM                            = "spm";
    /**
     * Values for these keys are read from the pv node's bizArgKVS JSON in getIPV, some from
     * differently named source keys such as "scm-url" or "seller_id".
     */
    public static final String     SCM                            = "scm";
    public static final String     BRAND_ID                       = "brandId";
    public static final String     SELLER_ID                      = "sellerId";
    public static final String     CATEGORY_ID                    = "categoryId";
    public static final String     ROOT_CATEGORY_ID               = "rootCategoryId";
    public static final String     BC_TYPE                        = "BCType";

    public static final String     CHILD_BIZ_NAME                 = "childBizName";
    public static final String     STAY_DURATION                  = "stayDuration";
    public static final String     ITEM_ID                        = "itemId";

    public static final String     UM_TAG_IPV_WRONG               = "IPV_Wrong";
    public static final String     MAKE_UP_MODEL_NAME             = "makeUpModelName";

    /**
     * When non-empty, execute sends the generated record through this model before saving, instead
     * of saving it directly.
     */
    public String                  makeUpModelName                = null;
    /**
     * Forwarded unchanged as the first argument of ComputerManager.runCompute.
     */
    public boolean                 isAliasPythonName              = false;

    /**
     * With a null pipeline both fields keep their defaults, so execute takes the direct save path.
     */
    public IPVFeature(JSONObject pipeline) {
        super(pipeline);

        if (pipeline == null) {
            return;
        }
        makeUpModelName = pipeline.getString(MAKE_UP_MODEL_NAME);
        isAliasPythonName = pipeline.getBooleanValue("isAlias");
    }

    /**
     * Returns null unless the trigger's scene is the detail page and a pv node exists for it. Tap
     * and expose enrichment then mutate the returned object in place.
     */
    private JSONObject generateIPV(JSONObject triggerFinal) {
        String scene = triggerFinal.getString("scene");
        String actionType = triggerFinal.getString("actionType");

        if (!TextUtils.equals(scene, DETAIL_SCENE)) {
            return null;
        }

        String sessionId = triggerFinal.getString("sessionId");
        // Only "pv" and "leave" triggers pin the lookup to a specific item. For other action types
        // the pv query is filtered by session alone.
        String itemId = TextUtils.equals(actionType, "pv") || TextUtils.equals(actionType, "leave") ? triggerFinal.getString("bizId") : null;

        List<BaseNode> pvNodes = getLatestPVNode(sessionId, itemId);
        if (pvNodes == null || pvNodes.size() == 0) {
            return null;
        }

        JSONObject ipv = getIPV(pvNodes);
        if (ipv == null || ipv.size() == 0) {
            return null;
        }

        getIPVTapFeatures(ipv);
        getIPVExposeFeatures(ipv);
        return ipv;
    }

    /**
     * Returns the seqId of any one row for the session, or -1 when the cursor is null, no row
     * matches, or the stored seqId is not positive. saveFeature treats any positive result as
     * "update this row".
     */
    private long getExistIPV(String sessionId, SQLiteDatabase db) {
        String query = "select seqId from " + getTableName() + " where sessionId=? limit 1";
        Cursor cursor = db.rawQuery(query, new String[]{sessionId});
        if (cursor == null) {
            BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, null, "checkIPVExist_cursor_null",
                    "checkIPVExist_cursor_null");
            return -1L;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return -1;
        }
        // getCount is already known to be positive here, so the first moveToNext lands on the
        // single row the query allows.
        cursor.moveToNext();
        long seqId = cursor.getLong(0);
        cursor.close();
        return seqId > 0 ? seqId : -1;
    }

    private List<BaseNode> getExposeNodes(String condition) {
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("expose"), condition);
    }

    /**
     * Filters are added only when non-empty, so an empty sessionId widens the query to every pv
     * node in the table.
     */
    private List<BaseNode> getLatestPVNode(String sessionId, String bizId) {
        Map<String, String> extMap = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            extMap.put("sessionId", sessionId);
        }

        if (!TextUtils.isEmpty(bizId)) {
            extMap.put("bizId", bizId);
        }

        extMap.put("actionType", "pv");
        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("pv"), extMap);
    }

    /**
     * Finds add-to-cart and buy taps on the SKU page for this item that happen after the pv. These
     * have their own scene, so the session-based tap query in getTapNodes would not be enough to
     * collect them.
     */
    private List<BaseNode> getSKUTapNode(String itemId, long pvCreateTime) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        // The item id is quote-escaped before being placed in the literal, while the time is
        // formatted as a quoted string of milliseconds; for example 1700 becomes createTime >
        // '1700'.
        String condition = String.format(" where scene= '%s' and actionName in %s and bizId='%s' and createTime > '%s'",
                "Page_New_SKU",
                "('addCartClicked','buyNowNormal','addCartWithJHSClicked','buyNowWithCoupon')",
                escapeSqlLiteral(itemId),
                "" + pvCreateTime);

        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), condition);
    }

    /**
     * Doubles each single quote so the value stays inside one SQL string literal; for example a'b
     * becomes a''b.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private List<BaseNode> getTapNodes(String sessionId) {
        Map<String, String> extMap = new HashMap<>();
        if (!TextUtils.isEmpty(sessionId)) {
            extMap.put("sessionId", sessionId);
        }

        return NodeStoreHelper.getLatestNodes(NodeStoreHelper.getTableNameByActionType("tap"), extMap);
    }

    /**
     * Only the first node supplies the common fields; every node contributes to stayDuration.
     */
    private JSONObject getIPV(List<BaseNode> pvNodes) {
        if (pvNodes == null || pvNodes.size() == 0) {
            return null;
        }

        BaseNode pvBaseNode = pvNodes.get(0);
        JSONObject pvFeature = new JSONObject();
        long stayDuration = 0;
        // A node without a recorded duration counts as still open, so its time is measured up to
        // now. For example, durations of 3000 and 0, with the second node created 2000 ms ago,
        // give a stayDuration of 5000.
        for (BaseNode pv : pvNodes) {
            long duration = pv.actionDuration;
            if (duration <= 0) {
                duration = System.currentTimeMillis() - pv.createTime;
            }
            stayDuration += duration;
        }

        pvFeature.put(STAY_DURATION, stayDuration);

        // common
        pvFeature.put("sessionId", pvBaseNode.sessionId);
        pvFeature.put(ITEM_ID, pvBaseNode.bizId);
        pvFeature.put("scene", pvBaseNode.scene);
        pvFeature.put("createTime", pvBaseNode.createTime);
        pvFeature.put("periodSessionId", pvBaseNode.periodSessionId);
        // Always written as an empty string, so the key is present in every record.
        pvFeature.put(CHILD_BIZ_NAME, "");
        pvFeature.put("fromScene", pvBaseNode.fromScene);
        pvFeature.put("bizArgs", pvBaseNode.bizArgKVS);

        JSONObject bizArgs = null;
        // A malformed bizArgKVS is only recorded. The record is still returned, without the key
        // fields listed below.
        try {
            if (!TextUtils.isEmpty(pvBaseNode.bizArgKVS)) {
                bizArgs = JSON.parseObject(pvBaseNode.bizArgKVS);
            }
        } catch (Throwable e) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, e);
        }

        if (bizArgs != null && bizArgs.size() > 0) {
            pvFeature.put(SCM, bizArgs.getString("scm-url"));
            pvFeature.put(SPM, bizArgs.getString("spm-url"));
            pvFeature.put(BRAND_ID, bizArgs.getString(BRAND_ID));
            pvFeature.put(SELLER_ID, bizArgs.getString("seller_id"));
            pvFeature.put(CATEGORY_ID, bizArgs.getString(CATEGORY_ID));
            pvFeature.put(ROOT_CATEGORY_ID, bizArgs.getString(ROOT_CATEGORY_ID));
            pvFeature.put(BC_TYPE, bizArgs.getString("BC_type"));
        }

        return pvFeature;
    }

    /**
     * Adds DETAIL_RECOMMEND_DURATION and DETAIL_PRODUCT_DURATION only when matching expose nodes
     * exist; otherwise those keys stay absent.
     */
    private JSONObject getIPVExposeFeatures(JSONObject pvFeature) {
        if (pvFeature == null || pvFeature.size() == 0) {
            return pvFeature;
        }

        final String actionProductDetail = "Page_Detail_Show_ProductDetail";
        final String actionRecommend = "Page_Detail_Show_Recommend";

        String sessionId = pvFeature.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return pvFeature;
        }

        // The session id is escaped like the item id in getSKUTapNode, while the two action names
        // are fixed literals joined into an IN list.
        String condition = String.format(" where sessionId='%s' and actionName in %s ", escapeSqlLiteral(sessionId), "('" + actionProductDetail + "','" + actionRecommend + "')");

        List<BaseNode> exposeNodes = getExposeNodes(condition);
        if (exposeNodes == null) {
            return pvFeature;
        }

        for (BaseNode expose : exposeNodes) {
            switch (expose.actionName) {
            case actionRecommend:
                // getLongValue reads an absent key as 0, so the first matching node starts the
                // sum. Two recommend exposes of 1200 and 800 ms store 2000.
                long recommendDuration = pvFeature.getLongValue(DETAIL_RECOMMEND_DURATION);
                recommendDuration += expose.actionDuration;
                pvFeature.put(DETAIL_RECOMMEND_DURATION, recommendDuration);
                break;
            case actionProductDetail:
                long productDuration = pvFeature.getLongValue(DETAIL_PRODUCT_DURATION);
                productDuration += expose.actionDuration;
                pvFeature.put(DETAIL_PRODUCT_DURATION, productDuration);
                break;
            default:
            }
        }
        return pvFeature;
    }

    /**
     * Merges session taps with SKU-page taps and marks each matched action group once; only
     * picture and video taps are counted.
     */
    private JSONObject getIPVTapFeatures(JSONObject pvFeature) {
        if (pvFeature == null || pvFeature.size() == 0) {
            return pvFeature;
        }

        String sessionId = pvFeature.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return pvFeature;
        }

        String pvItemId = pvFeature.getString(ITEM_ID);
        // The pv creation time bounds the SKU tap query, so that only SKU actions after this visit
        // started are counted.
        long pvCreateTime = pvFeature.getLongValue("createTime");
        List<BaseNode> taps = new ArrayList<>();
        List<BaseNode> tapsPv = getTapNodes(sessionId);
        if (tapsPv != null) {
            taps.addAll(tapsPv);
        }

        List<BaseNode> tapsSku = getSKUTapNode(pvItemId, pvCreateTime);
        if (tapsSku != null) {
            taps.addAll(tapsSku);
        }

        if (taps.size() == 0) {
            return pvFeature;
        }

        int detailPicCount = 0;

        // Each action group writes a fresh {"click":1}, so repeated taps in one group still store
        // 1. Names that match no case are ignored.
        for (BaseNode tap : taps) {
            switch (tap.actionName) {
            case "Page_Detail_Button-AddToCart":
            case "Button-AddToCart":
            case "addCartClicked":
            case "addCartWithJHSClicked":
            case "Page_Detail_Button-SKU-SkuCart":
            case "Button-AddToCart_ms_vip":
            case "Button-AddToCart_ms_normal":
            case "Page_Detail_Button-AddToCart_ms_vip":
            case "Page_Detail_Button-AddToCart_ms_normal":
                pvFeature.put(DETAIL_CART, getClickJSON(1));
                break;
            case "Page_Detail_Button-Buy":
            case "Button-Buy":
            case "buyNowNormal":
            case "buyNowWithCoupon":
            case "Page_Global_Detail_Button-Buy":
            case "Page_Detail_Button-SKU-SkuBuy":
                pvFeature.put(DETAIL_BUY, getClickJSON(1));
                break;
            case "Page_Detail_Button-AddToFavorite":
            case "Button-AddToFavorite":
                pvFeature.put(DETAIL_FAV, getClickJSON(1));
                break;
            case "Page_Detail_Button-Comments":
            case "Button-Comments":
                pvFeature.put(DETAIL_COMMENT, getClickJSON(1));
                break;
            case "Page_Detail_Button-Wdj":
            case "Button-Wdj":
                JSONObject wdj = getClickJSON(1);
                // The WDJ entry also carries an empty WDJTag array beside its click count.
                wdj.put("WDJTag", new JSONArray());
                pvFeature.put(DETAIL_WDJ, wdj);
                break;
            case "Page_Detail_Button-SKU":
            case "Button-SKU":
                pvFeature.put(DETAIL_SKU, getClickJSON(1));
                break;
            case "Page_Detail_Button-BarShop":
            case "Button-BarShop":
            case "Page_Global_Detail_Button-BarShop":
            case "Page_Detail_Button-NewShopcard-Click":
            case "Page_Detail_Button-NewShopcard-ShopPage":
            case "Page_Detail_Button-NewShopcard-AllItem":
            case "Page_Detail_Button-NewShopcard-MemberCenter":
                pvFeature.put(DETAIL_SHOP, getClickJSON(1));
                break;
            case "Page_Detail_Button-TitleShare":
            case "Page_Detail_Button-Navigation-Share":
            case "Page_Detail_Button-Share":
            case "Page_Detail_Button-kapbar_share":
            case "Button-TitleShare":
            case "Button-Navigation-Share":
            case "Button-Share":
                pvFeature.put(DETAIL_SHARE, getClickJSON(1));
                break;
            case "Page_Detail_Button_Detail_RightsModule":
            case "Page_Detail_Button-Coupons":
            case "Button-Coupons":
            case "Page_Global_Detail_Show_NewCoupons":
            case "Button-NeweRightsModule":
            case "Page_Detail_Button-NeweRightsModule":
                pvFeature.put(DETAIL_COUPON, getClickJSON(1));
                break;
            case "Page_Detail_Button-BarWangWang":
            case "Button-BarWangWang":
            case "Page_Global_Detail_Button-BarWangWang":
                pvFeature.put(DETAIL_WANGWANG, getClickJSON(1));
                break;
            case "Page_Detail_Button_MovePic":
            case "Page_Detail_Button_BigPic":
            case "Page_Detail_Button_DetailVideo":
            case "Button-MovePic":
            case "Button-BigPic":
                // Picture, big-picture and video taps share one counter. For example, three such
                // taps give detailPic {"click":3}, written after the loop.
                detailPicCount++;
                break;
            default:
            }
        }

        if (detailPicCount > 0) {
            pvFeature.put(DETAIL_PIC, getClickJSON(detailPicCount));
        }

        return pvFeature;
    }

    private JSONObject getClickJSON(int count) {
        JSONObject clickJSON = new JSONObject();
        clickJSON.put("click", count);
        return clickJSON;
    }

    /**
     * Non-leave triggers always pass. A leave trigger passes when the pipeline has no "destroy"
     * setting, or when the trigger's destroy flag equals 1 exactly as the pipeline's boolean says
     * it should.
     */
    private boolean isConditionHit(JSONObject triggerFinal) {
        if (triggerFinal == null) {
            return false;
        }

        JSONObject pipeline = getInitParams();
        if (pipeline == null) {
            return false;
        }

        if (!TextUtils.equals("leave", triggerFinal.getString("actionType"))) {
            return true;
        }

        // getString tests whether the key is set at all. getBooleanValue then reads its value, so
        // "true" requires destroy==1 on the trigger and "false" requires any other value.
        String destroyCondition = pipeline.getString("destroy");
        if (TextUtils.isEmpty(destroyCondition)) {
            return true;
        }

        boolean hasDestroy = pipeline.getBooleanValue("destroy");

        return (triggerFinal.getIntValue("destroy") == 1) == hasDestroy;
    }

    /**
     * Returns without calling back if any argument is null, in which case neither save nor
     * broadcast happens for this record. The feature and trigger go to the model as JSON strings
     * under fixed keys.
     */
    private void makeUpFeature(String modelName, final JSONObject trigger, JSONObject featureContent,
                               final ComputerCallback callback) {
        if (modelName == null) {
            return;
        }

        if (trigger == null) {
            return;
        }

        if (featureContent == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        Map<String, Object> bizArgs = new HashMap<>();
        String triggerJSON = trigger.toJSONString();
        String featureJSON = featureContent.toJSONString();
        bizArgs.put("featureContent", featureJSON);
        bizArgs.put("triggerContent", triggerJSON);
        ComputerManager.runCompute(isAliasPythonName, "BehaviX", modelName, bizArgs, callback);
    }

    /**
     * Works on a shallow copy so that the caller's record is not given the extra keys. Every key
     * of the copy becomes a column name, and every value is stored as a string.
     */
    private ContentValues prepareContent(JSONObject ipv) {
        if (ipv == null || ipv.size() == 0) {
            return null;
        }
        JSONObject ipvClone = new JSONObject(new HashMap<String, Object>(ipv));
        ipvClone.put(WRONG_RECOMMEND_ITEMS, ipvClone.getString(RIGHT_RECOMMEND_ITEMS));
        ipvClone.put(WRONG_SHOP_RECOMMEND_ITEMS, ipvClone.getString(RIGHT_SHOP_RECOMMEND_ITEMS));

        ContentValues contentValues = new ContentValues();
        for (String k : ipvClone.keySet()) {
            contentValues.put(k, UserActionUtils.stringNotNull(ipvClone.getString(k)));
        }

        return contentValues;
    }

    /**
     * Returns the insert result, which is negative on failure, or -1 when the record is empty or
     * an exception is caught. Failures are recorded along with the record's JSON.
     */
    private long saveDB(JSONObject ipv, SQLiteDatabase db) {
        try {
            if (ipv == null || ipv.size() == 0) {
                return -1;
            }

            ContentValues contentValues = prepareContent(ipv);

            long ret = db.insertWithOnConflict(getTableName(), "", contentValues, 0);
            if (ret < 0) {
                Map<String, String> errorDatas = new HashMap<>();
                errorDatas.put("ipvContent", ipv.toJSONString());
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, errorDatas, "save_error", "save_error");
            }
            return ret;
        } catch (Throwable e) {
            Map<String, String> errorDatas = new HashMap<>();
            errorDatas.put("ipvContent", ipv.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, errorDatas, e);
        }
        return -1;
    }

    /**
     * The return value is a positive seqId or row id on success and -1 otherwise. Upload happens
     * only on success, so failed writes are never uploaded.
     */
    private long saveFeature(JSONObject ipv) {
        if (ipv == null || ipv.size() == 0) {
            return -1;
        }

        long writeStatus = -1;
        String sessionId = ipv.getString("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return -1;
        }

        // All reads and writes in this class go through the shared collector database. Without it
        // nothing is saved or uploaded.
        SQLiteDatabase sqLiteDatabase = DataCollectorAdapter.getInstance().getDB();
        if (sqLiteDatabase == null) {
            BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, null, "walle_db_null", "walle_db_null");
            return writeStatus;
        }

        // One row per session: a later trigger in the same session overwrites the earlier record
        // instead of adding a new row.
        long seqId = getExistIPV(sessionId, sqLiteDatabase);
        if (seqId > 0) {
            long ret = updateDB(ipv, seqId, sqLiteDatabase);
            // An update reports the affected row count, so success is turned back into the
            // existing seqId, keeping the return value consistent with the insert path.
            if (ret > 0) {
                writeStatus = seqId;
            }
        } else {
            writeStatus = saveDB(ipv, sqLiteDatabase);
        }

        if (writeStatus > 0) {
            NodeStoreHelper.uploadBehaviXDataToUT(ipv.getInnerMap(), "BehaviFeatureIPV");

        }

        return writeStatus;
    }

    /**
     * Rewrites every column of the record on the row with the given seqId; the condition is built
     * from a long, so it needs no quoting.
     */
    private long updateDB(JSONObject ipv, long seqId, SQLiteDatabase db) {
        try {
            if (ipv == null || ipv.size() == 0) {
                return -1;
            }
            ContentValues contentValues = prepareContent(ipv);
            String whereCondition = "seqId=" + seqId;
            long ret = db.updateWithOnConflict(getTableName(), contentValues, whereCondition, null, 0);
            if (ret < 0) {
                Map<String, String> errorDatas = new HashMap<>();
                errorDatas.put("ipvContent", ipv.toJSONString());
                BehaviXMonitor.recordCommonError(UM_TAG_IPV_WRONG, null, errorDatas, "update_error", "update_error");
            }
            return ret;
        } catch (Throwable e) {
            Map<String, String> errorDatas = new HashMap<>();
            errorDatas.put("ipvContent", ipv.toJSONString());
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, errorDatas, e);
        }
        return -1;
    }

    @Override
    public String getFeatureName() {
        return FEATURE_NAME;
    }

    @Override
    public JSONObject generateFeature(JSONObject triggerFinal) {
        return generateIPV(triggerFinal);
    }

    @Override
    public boolean execute(final JSONObject triggerFinal, final FeatureListener featureListener) {
        // step 0 check open
        try {
            // The switch defaults to whether the build is a gray version when no configuration
            // value is present.
            if (!BehaviXSwitch.getBoolConfig("enableNewIPV", TestConfigUtils.getInstance().isGrayVersion())) {
                return false;
            }

            // step 1 check condition
            if (!isConditionHit(triggerFinal)) {
                return false;
            }

            // step 2 create feature
            preGenerate(triggerFinal);
            final JSONObject featureContentFinal = generateFeature(triggerFinal);
            // preGenerate and postGenerate bracket generation; postGenerate receives the result
            // even when it is null.
            postGenerate(triggerFinal, featureContentFinal);

            // step 3 save + broadcast
            if (featureContentFinal == null || featureContentFinal.size() == 0) {
                return false;
            }

            if (TextUtils.isEmpty(makeUpModelName)) {
                saveFeature(featureContentFinal);
                broadcastFeature(triggerFinal, featureContentFinal);

                onFeatureComplete(getInternalEventArgs(triggerFinal, featureContentFinal), featureListener);

            } else {
                // Saving, broadcasting and completion move into the callback. Both branches end in
                // the same three steps, differing only in which JSON they use.
                makeUpFeature(makeUpModelName, triggerFinal, featureContentFinal, new ComputerCallback() {
                    @Override
                    public void onSuccess(String modelName, JSONObject contentFinal) {
                        try {
                            // The model's output must carry the final record under "result";
                            // saveFeature and broadcastFeature ignore a null or empty result.
                            JSONObject data = contentFinal.getJSONObject("result");

                            saveFeature(data);
                            broadcastFeature(triggerFinal, data);

                            onFeatureComplete(getInternalEventArgs(triggerFinal, data), featureListener);
                        } catch (Throwable e) {
                            BehaviXMonitor.recordThrowable("makeUpFeature", null, null, e);
                        }
                    }

                    @Override
                    public void onError(String model, String msg, String traceString, JSONObject contentFinal) {
                        try {
                            // The unmodified feature is stored on model failure, so a record is
                            // still written and broadcast.
                            saveFeature(featureContentFinal);
                            broadcastFeature(triggerFinal, featureContentFinal);

                            onFeatureComplete(getInternalEventArgs(triggerFinal, featureContentFinal), featureListener);

                            BXLogger.loge("makeUpFeature", "IPV makeUpFeature onError");
                            BehaviXMonitor.recordCommonError("makeUpFeature", null, null, msg, traceString);

                        } catch (Throwable e) {
                            BehaviXMonitor.recordThrowable("makeUpFeature", null, null, e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            BehaviXMonitor.recordThrowable(UM_TAG_IPV_WRONG, null, null, e);
        }
        return true;
    }

    @Override
    public boolean broadcastFeature(JSONObject triggerFinal, JSONObject featureContentFinal) {
        if (featureContentFinal == null || featureContentFinal.size() == 0) {
            return false;
        }

        if (super.broadcastFeature(triggerFinal, featureContentFinal)) {
            TBS.Ext.commitEvent("BehaviX", 19999, "ipv_broadcast", null, null, new String[]{"ipvFeatures=" + featureContentFinal.toJSONString()});
        }

        final BehaviXFeature behaviXFeature = new BehaviXFeature();
        // createTime and fromScene come from the pv node through getIPV, or from the model's
        // result when that path is taken.
        behaviXFeature.createTime = featureContentFinal.getLongValue("createTime");
        behaviXFeature.featureName = FEATURE_NAME;
        behaviXFeature.fromScene = featureContentFinal.getString("fromScene");
        behaviXFeature.featureContent = featureContentFinal;

        BehaviXFeatureManager.getInstance().addFeature(behaviXFeature);

        return true;
    }

    @Override
    public JSONObject getInternalEventArgs(JSONObject trigger, JSONObject feature) {
        JSONObject extras = super.getInternalEventArgs(trigger, feature);
        if (extras == null) {
            return null;
        }
        extras.put("destroy", trigger.getString("destroy"));
        extras.put("isFirstEnter", trigger.getString("isFirstEnter"));

        return extras;
    }

    /**
     * The same table is read by getExistIPV and written by saveDB and updateDB.
     */
    private String getTableName() {
        return "dc_userBehavior_ipv";
    }
}
