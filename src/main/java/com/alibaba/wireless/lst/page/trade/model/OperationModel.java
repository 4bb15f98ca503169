/*
 * Describes one action offered on an order, with its code, name, tag, target URL and extra
 * parameters; available and visible default to the string "true". buildUri turns the URL and
 * parameters into an Android Uri, while equals and hashCode compare code, name, tag, URL and
 * parameters and ignore available and visible.
 */
package com.alibaba.wireless.lst.page.trade.model;

import android.net.Uri;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.HashMap;

@Pojo
public class OperationModel {

    public String operationCode;
    public String operationName;
    public String operationWapUrl;
    public HashMap<String, String> operationParam;
    public String operationTag;

    public String available = "true";
    public String visible = "true";

    public Uri buildUri() {
        Uri.Builder builder = null;

        if (operationWapUrl != null) {
            builder = Uri.parse(operationWapUrl).buildUpon();

            if (operationParam != null) {
                for (String key : operationParam.keySet()) {
                    String value = operationParam.get(key);
                    builder.appendQueryParameter(key, value);
                }
            }
        }

        if (builder == null) {
            return null;
        }

        return builder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OperationModel)) {
            return false;
        }

        OperationModel that = (OperationModel) o;

        if (operationCode != null ? !operationCode.equals(that.operationCode) : that.operationCode != null) {
            return false;
        }
        if (operationTag != null ? !operationTag.equals(that.operationTag) : that.operationTag != null) {
            return false;
        }
        if (operationName != null ? !operationName.equals(that.operationName) : that.operationName != null) {
            return false;
        }
        if (operationWapUrl != null ? !operationWapUrl.equals(that.operationWapUrl) : that.operationWapUrl != null) {
            return false;
        }
        // Maps are compared by their entries, so two params maps with the same pairs are equal
        // whatever their insertion order.
        return operationParam != null ? operationParam.equals(that.operationParam) : that.operationParam == null;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects always get equal hashes.
        int result = operationCode != null ? operationCode.hashCode() : 0;
        result = 31 * result + (operationName != null ? operationName.hashCode() : 0);
        result = 31 * result + (operationTag != null ? operationTag.hashCode() : 0);
        result = 31 * result + (operationWapUrl != null ? operationWapUrl.hashCode() : 0);
        result = 31 * result + (operationParam != null ? operationParam.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OperationModel{" +
                "operationCode='" + operationCode + '\'' +
                "tag='" + operationTag + '\'' +
                ", operationName='" + operationName + '\'' +
                ", operationWapUrl='" + operationWapUrl + '\'' +
                ", operationParam=" + operationParam +
                '}';
    }
}
