package com.ali.money.shield.mssdk.app.api;

import android.content.Context;

import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.alibaba.wlc.service.scan.model.ScanRecord;

import java.util.List;

public class AppCheckManager {

	public static AppCheckManager sInstance = null;
	public static AppCheckImpl sImpl;

	public Context mContext;

	/**
	 * Synchronized: concurrent first calls build a single instance, and the impl is only
	 * fetched on that first creation.
	 */
	public static synchronized AppCheckManager getInstance(Context context) {
		if (sInstance == null) {
			sImpl = AppCheckImpl.getInstance(context);
			sInstance = new AppCheckManager(context);
		}
		return sInstance;
	}

	public AppCheckManager(Context context) {
		mContext = context;
	}

	/**
	 * Calls through the static impl, which is set only by getInstance; constructing directly
	 * leaves it null unless getInstance ran earlier.
	 */
	public AppCheckResult checkDeviceRiskSync(long timeout) {
		return sImpl.checkDeviceRiskImpl(mContext, timeout);
	}

	public List<ScanRecord> checkVirusRisk() {
		return sImpl.checkVirusRisk();
	}

}
