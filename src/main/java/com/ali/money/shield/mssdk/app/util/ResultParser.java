/*
 * Turns a JSON scan response into a list of AppVirusScanInfo records, one for each non-null object
 * in the "appResults" array. Each record takes its package name from "id", the virus flag from
 * "resultCode" matched against ThreatDefs.ResultCode2, the type and level codes plus name and
 * description from "virusInfo", and flags from "extraInfos". A null input returns null. Any
 * exception the outer handler catches is logged, and the records parsed before the failure are
 * returned.
 */
package com.ali.money.shield.mssdk.app.util;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.alibaba.wlc.service.app.bean.ThreatDefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {

    public static List<AppVirusScanInfo> parseToScanResult(final JSONObject jsonResult) {

        if (jsonResult == null) {
            LogUtil.info("MS-SDK", "parseToScanResult input is null");
            return null;
        }

        List<AppVirusScanInfo> appVirusList = null;
        try {
            appVirusList = new ArrayList<AppVirusScanInfo>();
            LogUtil.info("MS-SDK", "========parse app scan result data======");
            // A missing "gid" throws here, so the outer catch returns the empty list.
            LogUtil.info("MS-SDK", "gid:" + jsonResult.getString("gid") + ",can be used for check log.");
            if (jsonResult.opt("appResults") == null) {
                return appVirusList;
            }
            JSONArray appResultsArray = jsonResult.getJSONArray("appResults");
            if (appResultsArray.length() == 0) {
                return appVirusList;
            }
            

            for (int i = 0; i < appResultsArray.length(); i++) {
                AppVirusScanInfo appVirusInfo = new AppVirusScanInfo();
                JSONObject obj = appResultsArray.getJSONObject(i);
                if (obj != null) {
                    if (!obj.isNull("id")) {
                        appVirusInfo.pkgName = obj.getString("id");
                    }
                    if (!obj.isNull("resultCode")) {
                        // The value is converted with toString so that its text can be looked up
                        // by enum constant name.
                        String resultCode = obj.get("resultCode").toString();
                        try {
							if (ThreatDefs.ResultCode2.valueOf(resultCode.toString()) == ThreatDefs.ResultCode2.UNSAFE) {
							    appVirusInfo.isVirus = true;
							} else {
							    appVirusInfo.isVirus = false;
							}
						} catch (Exception e) {
							// unknown result code: isVirus keeps its default
						}
                    }
                    if (!obj.isNull("virusInfo")) {
                        JSONObject virusInfoObj = obj.getJSONObject("virusInfo");

                        // The assignments run in order, so if the level is unknown, virusType is
                        // already set but level, name and description stay unset.
                        try {
                            appVirusInfo.virusType = ThreatDefs.ThreatType.valueOf(virusInfoObj.get("type").toString()).getCode();
                            appVirusInfo.virusLevel = ThreatDefs.RiskLevel.valueOf(virusInfoObj.get("level").toString()).getCode();
                            appVirusInfo.virusName = virusInfoObj.getString("name");
                            appVirusInfo.virusDesc = virusInfoObj.getString("desc");
                        } catch (Exception e) {
                            LogUtil.error("MS-SDK", "parseToScanResult get info from virusInfoObj : " + e.getMessage());
                        }
                    }
                    if (!obj.isNull("extraInfos")) {
                        // The value is re-parsed from its text, so "extraInfos" is accepted either
                        // as a nested object or as a string that holds JSON.
                        String json = obj.get("extraInfos").toString();
                        JSONObject extraInfo = new JSONObject(json);
                        if (!extraInfo.isNull("ctu")) {
                            // If "ctu" is not numeric, the parse throws and the outer catch ends
                            // the whole loop. Any other number, such as 0 or 2, gives false.
                            if (Integer.valueOf(extraInfo.getString("ctu")) == 1) {
                                appVirusInfo.isCtu = true;
                            } else {
                                appVirusInfo.isCtu = false;
                            }
                        }
                        if (!extraInfo.isNull("official")) {
                            // This keeps the second comma-separated field, so "x,com.example"
                            // gives "com.example". A value with no comma throws, and the current
                            // record is never added.
                            appVirusInfo.genuinePkgName = extraInfo.getString("official").split(",")[1];
                        }
                    }
                    appVirusList.add(appVirusInfo);
                }
            }
            LogUtil.info("MS-SDK", "==========parse app scan result finished==========");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return appVirusList;
    }
}
