package app.shortvideo.page;

import com.alibaba.fastjson.JSONObject;

/**
 * Q&A data taken from the first element's staticData in the target ad response.
 */
public class QaInfo {
    public String finishUrl;
    public String activityId;
    /**
     * The raw staticData object with "finishResId" added, or null when the response lacks it.
     */
    public JSONObject staticData;
    /**
     * The questions array serialized as a JSON string, or null when absent or empty.
     */
    public String questions;
    /**
     * Read by the short video page: the task parameters put into its popup url, the popup url, and
     * the red packet and question entry icons; this presenter does not fill them.
     */
    public JSONObject params;
    public String popupUrl;
    public String hongbao;
    public String qa;

    public QaInfo() {

    }
}
