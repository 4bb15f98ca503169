/*
 * Abstract contract for the cloud backend: send a scan request and get JSON back, post one
 * uninstalled app's data and get a success flag, and sync config into a RiskInfo.
 */
package com.ali.money.shield.mssdk.util.network;

import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.kgb.bean.RiskInfo;

import org.json.JSONObject;

public abstract class CloudRequestSender {
	public abstract JSONObject cloudScan(KgbRequest requestParams);

	public abstract boolean postUninstallAppData(AppParameter appParameter);

	public abstract RiskInfo synchronizeConfig();
}
