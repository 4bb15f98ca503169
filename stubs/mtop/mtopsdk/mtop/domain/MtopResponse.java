// Stand-in for mtopsdk.mtop.domain.MtopResponse (Alibaba MTOP SDK): the answer to a request: the
// response JSON bytes ({"api","v","ret":["CODE::msg"],"data"}), the ret code and message taken from
// them, the HTTP status and headers.
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse implements Serializable {
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String mappingCode;
    private String[] ret;
    private byte[] bytedata;
    private org.json.JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private MtopStatistics mtopStat;
    private boolean parsed;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data out of the response bytes, once. */
    public void parseJsonByte() {
        if (parsed || bytedata == null || bytedata.length == 0) {
            return;
        }
        parsed = true;
        try {
            org.json.JSONObject json = new org.json.JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) {
                api = json.optString("api", null);
            }
            if (v == null) {
                v = json.optString("v", null);
            }
            org.json.JSONArray retArray = json.optJSONArray("ret");
            if (retArray != null && retArray.length() > 0) {
                ret = new String[retArray.length()];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = retArray.optString(i);
                }
                String first = ret[0];
                int sep = first.indexOf("::");
                if (sep >= 0) {
                    retCode = first.substring(0, sep);
                    retMsg = first.substring(sep + 2);
                } else {
                    retCode = first;
                }
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (org.json.JSONException e) {
            if (retCode == null) {
                retCode = "FAIL_SYS_SERVICE_INNER_FAULT";
                retMsg = "response json error";
            }
        }
    }

    public String getApi() {
        parseJsonByte();
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        parseJsonByte();
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getFullKey() {
        return getApi() == null || getV() == null ? null : api.toLowerCase() + "$" + v.toLowerCase();
    }

    public String getRetCode() {
        parseJsonByte();
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        parseJsonByte();
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getMappingCode() {
        return mappingCode != null ? mappingCode : getRetCode();
    }

    public void setMappingCode(String mappingCode) {
        this.mappingCode = mappingCode;
    }

    public String[] getRet() {
        parseJsonByte();
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        this.parsed = false;
    }

    public org.json.JSONObject getDataJsonObject() {
        parseJsonByte();
        return dataJsonObject;
    }

    public void setDataJsonObject(org.json.JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public void setMtopStat(MtopStatistics mtopStat) {
        this.mtopStat = mtopStat;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(getRetCode()) && bytedata != null;
    }

    public boolean isNetworkError() {
        String code = getRetCode();
        return code != null && code.startsWith("ANDROID_SYS_NETWORK_ERROR");
    }

    public boolean isSessionInvalid() {
        String code = getRetCode();
        return "FAIL_SYS_SESSION_EXPIRED".equals(code) || "ERR_SID_INVALID".equals(code);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(getRetCode());
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(getRetCode());
    }

    public boolean isSystemError() {
        String code = getRetCode();
        return code != null && code.startsWith("FAIL_SYS_");
    }

    public boolean isMtopSdkError() {
        String code = getRetCode();
        return code != null && code.startsWith("ANDROID_SYS_");
    }

    public boolean isMtopServerError() {
        return isSystemError();
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + getApi() + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}
