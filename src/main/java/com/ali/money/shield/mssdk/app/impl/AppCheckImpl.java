/*
 * Checks installed apps for virus risk and reports the outcome as a result code plus two JSON
 * strings. checkDeviceRiskImpl runs one pooled job that gathers the apps needing a check and their
 * local virus flags. When the network is up and the timeout exceeds 1, the job calls doScan, which
 * sends a request built by buildCloudScanKgbRequest, merges the cloud verdicts into the app map,
 * stores them and returns the flagged apps. The caller waits on a latch up to the timeout,
 * converts mVirusInfo into mAppRisksRes, and resultParser turns that list into a ResultInfo and
 * the JSON text. The instance fields carry state between the job thread and the caller, and
 * checkVirusRisk separately turns stored scan rows into ScanRecords.
 */
package com.ali.money.shield.mssdk.app.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.api.ResultInfo;
import com.ali.money.shield.mssdk.app.bean.AppInfo;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.bean.VirusInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.AppUtil;
import com.ali.money.shield.mssdk.app.util.ResultParser;
import com.ali.money.shield.mssdk.app.util.traffic.TrafficStatsUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.ali.money.shield.mssdk.util.PackagesUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.ali.money.shield.mssdk.util.thread.MssdkThreadPool;
import com.alibaba.wlc.service.app.bean.ThreatDefs;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.scan.model.ScanRecord;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application behavior detection class
 *
 */
public class AppCheckImpl {

    /**
     * Current virus list: written by the pool job and read by the caller after the wait, so after
     * a timeout it may still hold the local list, or null if the job has not reached that point.
     */
    public List<AppVirusScanInfo> mVirusInfo = null;
    /**
     * Message of the last throwable caught during a check; cleared at the start of each
     * checkDeviceRiskImpl call.
     */
    public String mDetailMessage = null;

    /**
     * Set by getInstance on its first call; the constructor is public, so other instances can
     * exist beside this one.
     */
    public static AppCheckImpl sInstance;
    /**
     * Latch count: each check submits exactly one job.
     */
    public static final int TASK_NUMBER = 1;
    /**
     * Held by the job for its whole run, so jobs from overlapping checks run one after another
     * instead of interleaving writes to the shared fields.
     */
    public Object mTaskLock = new Object();
    /**
     * Reset to 0 at the start of each doScan and set to -4 when the cloud scan throws.
     */
    public int mCheckResultCode = 0;

    public Context mContext;
    /**
     * The job replaces this reference at the start of each run; the caller reads through the field
     * in its finally block, so it sees whichever reference is current then.
     */
    public AtomicReference<List<AppsRiskInfo>> mAppRisksRes = new AtomicReference<>(null);

    public AppCheckImpl(Context context) {
        mContext = context;
    }

    /**
     * Get instance of AppCheckImpl
     *
     */
    public static AppCheckImpl getInstance(Context context) {
        // Only the first caller's context is kept; later calls ignore their argument.
        if (sInstance == null) {
            sInstance = new AppCheckImpl(context);
        }
        return sInstance;
    }

    /**
     * Check device app whether virus.
     *
     */
    public List<ScanRecord> checkVirusRisk() {
        // Stays empty if the database read throws; records added before a later exception are
        // still returned.
        List<ScanRecord> scanRecords = new ArrayList<ScanRecord>();
        try {
            List<AppVirusScanInfo> scanInfos = AppVirusDBHelper.getInstance(mContext)
                    .getVirusScanInfoList();
            for (AppVirusScanInfo scanInfo : scanInfos) {
            	ScanRecord scanRecord = new ScanRecord();
                // skip apps that are no longer installed
                if (!AppUtil.isInstalled(mContext, scanInfo.pkgName)) {
                    continue;
                }
                scanRecord.name = scanInfo.appName;
                scanRecord.path = scanInfo.pkgName;
                scanRecord.level = scanInfo.virusType;
                scanRecord.hash = scanInfo.virusName;
                scanRecord.type = scanInfo.virusLevel;
                scanRecord.size = scanInfo.firstInstallTime;
                scanRecord.flagged = scanInfo.isCtu;
                scanRecord.packageName = scanInfo.fileMD5String;
                scanRecords.add(scanRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scanRecords;
    }

    /**
     * Check device risk.
     *
     */
    public AppCheckResult checkDeviceRiskImpl(final Context context, long timeout) {
        // startTime feeds both the success log and the final cost log.
        LogUtil.info("MS-SDK", "Enter checkDeviceRiskImpl");
        mDetailMessage = null;
        final long startTime = System.currentTimeMillis();
        // Atomic so the pool thread and the caller can share it: 0 means done, -3 no network, -2 a
        // throwable, -1 the wait timed out.
        AtomicInteger checkResult = new AtomicInteger(0);
        AppCheckResult result;
        try {
            final CountDownLatch checktask = new CountDownLatch(TASK_NUMBER);
            // The job gets the same timeout the caller waits for.
            final MssdkThreadPool.PriorityJob innerTask = new MssdkThreadPool.PriorityJob(
                    4, timeout, false) {
                @Override
                public void process() {
                    synchronized (mTaskLock) {
                        // A fresh reference per run, so the next read of the field sees this run's
                        // result.
                        mAppRisksRes = new AtomicReference<List<AppsRiskInfo>>(null);
                        try {
                            // get the list of apps that need to be checked
                            Map<String, AppVirusScanInfo> installedApps = AppUtil.getNeedCheckAppList(context);
                            // apps already known as virus
                            mVirusInfo = AppUtil.getVirus(installedApps);

                            // check network
                            boolean networkConnect = CommonUtil.isNetWorkConnect(context);
                            // Without a network, mVirusInfo keeps the locally flagged apps found
                            // above.
                            if (!networkConnect) {
                                // Network connection is unavailable
                                LogUtil.info("MS-SDK", "In virus check, network is disconnection");
                                checkResult.set(-3);
                            } else {
                                // cloud scan only when the timeout leaves time for it
                                if (timeout > 1) {
                                    // doScan runs on the singleton, so it uses that instance's
                                    // context and resets that instance's mCheckResultCode.
                                    AppCheckImpl checkImpl = AppCheckImpl.getInstance(mContext);
                                    // doScan returns null for an empty map, which leaves
                                    // mVirusInfo null and the risk list built from null.
                                    mVirusInfo = checkImpl.doScan(installedApps);
                                }
                            }
                        } catch (Throwable throwable) {
                            checkResult.set(-2);
                            mDetailMessage = throwable.getMessage();
                        } finally {
                            // Done in finally so the risk list is published and the latch released
                            // even after a throwable; without countDown the caller would wait the
                            // full timeout.
                            mAppRisksRes.set(AppUtil.virusInfo2RiskInfo(mVirusInfo));
                            checktask.countDown();
                        }
                    }
                }
            };

            // add task to threadpool
            MssdkThreadPool.getInstance().execute(innerTask);

            // waite for task complete.
            String infoStr;
            // A false return means the timeout passed while the job keeps running; for example, a
            // 3000 ms timeout with a 5000 ms job gives code -1 and whatever mVirusInfo holds at
            // that moment.
            if (!checktask.await(timeout, TimeUnit.MILLISECONDS)) {
            	// save the current result first
            	mAppRisksRes.set(AppUtil.virusInfo2RiskInfo(mVirusInfo));
                // The job may still finish later and update the shared fields after this result is
                // built.
                checkResult.set(-1);
                infoStr = "Device check is timeout";
            } else {
                infoStr = "Device check is " + (System.currentTimeMillis() - startTime) + "ms";
            }
            LogUtil.info("MS-SDK", infoStr);
        } catch (Throwable e) {
            // Reached when submitting the job or waiting fails, for example on interruption; the
            // current virus list is still published.
            mAppRisksRes.set(AppUtil.virusInfo2RiskInfo(mVirusInfo));
            checkResult.set(-2);
            mDetailMessage = e.getMessage();
            LogUtil.info("MS-SDK", "Device check Exception");
        } finally {
            // Built in finally so a result object is returned on every path; jsonBuilder receives
            // the sync JSON and requestBuilder the request JSON.
            StringBuilder jsonBuilder = new StringBuilder();
            StringBuilder requestBuilder = new StringBuilder();
            ResultInfo resultInfo = resultParser(context, mAppRisksRes.get(), checkResult.get(), mDetailMessage, jsonBuilder, requestBuilder);
            result = new AppCheckResult(resultInfo.result, mDetailMessage, jsonBuilder.toString(), requestBuilder.toString());
            // do some finalization work.
            LogUtil.info("MS-SDK", "Leave checkDeviceRiskImpl, cost: " + (System.currentTimeMillis() - startTime));
        }
        return result;
    }

    /**
     * Runs the cloud scan, updates the isVirus flag and stores the apps in the virus scan database.
     *
     * @return the virus apps found; if the cloud scan fails, the apps already flagged as virus
     */
    public List<AppVirusScanInfo> doScan(Map<String, AppVirusScanInfo> appMap) {
        LogUtil.info("MS-SDK", "start doScan");
        // Starts each scan at 0 so only this scan's failure leaves -4.
        mCheckResultCode = 0;
        List<AppVirusScanInfo> cloudScanList = null;

        // Returns null, not an empty list, for a null or empty map.
        if (appMap == null || appMap.isEmpty()) {
        	return null;
        }

        List<AppVirusScanInfo> vlist = new ArrayList<>();
        List<AppInfo> alist = new ArrayList<>();
        for (Map.Entry<String, AppVirusScanInfo> mapEntry : appMap.entrySet()) {
            AppVirusScanInfo info = mapEntry.getValue();
            // apps already flagged as virus are kept as the result if the cloud scan fails
            if (info.isVirus) {
                // These are the same objects as in the map, so later flag changes by the cloud
                // merge show up here.
                vlist.add(info);
                LogUtil.info("MS-SDK", "Skip " + info.pkgName + " check, info: " + info.toString());
            }

            // Every app, flagged or not, is added to the request.
            AppInfo ainfo = new AppInfo();
            ainfo.apkmd5 = info.fileMD5String; // app md5
            ainfo.pkgname = info.pkgName; // package name
            ainfo.appname = info.appName; // app name
            ainfo.certmd5 = info.sigMD5String; // signature
            ainfo.size = info.fileSize; // app size
            ainfo.installtime = CommonUtil.getDateStr(info.latestUpdateTime); // latest update time
            ainfo.vername = info.verName; // app version
            // The extra field carries the app's traffic stats as JSON, plus the first install time
            // when it can be formatted.
            com.alibaba.fastjson.JSONObject trafficStats = TrafficStatsUtil.getAppTrafficStats(mContext, info.uid);
            // add first install time to extra data
            try {
                // A formatting failure is only logged; extra then keeps just the traffic stats.
                trafficStats.put("firstInstallTime", CommonUtil.getDateStr(info.firstInstallTime));
            } catch (Exception e) {
            	LogUtil.error("MS-SDK", "doScan format firstInstallTime : "+e.getMessage());
            }
            ainfo.extra = trafficStats.toString();
            alist.add(ainfo);
        }
        if (LogUtil.DEBUG) {
            LogUtil.info("MS-SDK", "========= start scan app list =========");
            for (AppInfo appInfo : alist) {
                LogUtil.info("ms-sdk", "TestData, packagename: " + appInfo.pkgname + ", appname: " + appInfo.appname + "extra: " + appInfo.extra);
            }
            LogUtil.info("MS-SDK", "========= end scan app list =========");
        }
        // cloud scan
        List<AppVirusScanInfo> vlist2 = new ArrayList<>();
        try {
            long start = System.currentTimeMillis();
            LogUtil.info("MS-SDK","===========start cloud scan===========");
            // Builds the request from alist with MD5 APK hashes, sends it, and parses the reply
            // into scan infos.
            cloudScanList = ResultParser.parseToScanResult(NetWorkManager.getCloudRequestSender(mContext).cloudScan(buildCloudScanKgbRequest(ThreatDefs.HashType.APK_HASH_MD5, alist)));
            LogUtil.info("MS-SDK", "TestData, cloud scan cost: " + (System.currentTimeMillis() - start));
            if (cloudScanList == null) {
            	LogUtil.error("MS-SDK", "cloudScan return null value");
            	// A null reply is thrown so that the catch branch returns the local flags instead.
            	throw new NullPointerException("");
            }
            // merge the cloud scan result into the app map
            for (AppVirusScanInfo scanInfo : cloudScanList) {
                String pkgName = scanInfo.pkgName; // app package name
                // Cloud results are matched by package name; unmatched entries are skipped and get
                // no checkTime.
                AppVirusScanInfo appScanInfo = appMap.get(pkgName);
                if (appScanInfo == null) {
                    LogUtil.info("MS-SDK", "Cannot find app from cloud scan, flag: " + pkgName);
                    continue;
                }
                if (scanInfo.isVirus) {
                    VirusInfo info = new VirusInfo();
                    info.desc = scanInfo.virusDesc;
                    info.level = scanInfo.virusLevel;
                    info.name = scanInfo.virusName;
                    info.type = scanInfo.virusType;
                    info.isCTU = scanInfo.isCtu;
                    info.genuinePkgName = scanInfo.genuinePkgName;
                    // addVirusInfo always returns its first argument, so this branch is always
                    // taken here.
                    if (addVirusInfo(appScanInfo, info) != null) {
                        appScanInfo.isVirus = true;
                        vlist2.add(appScanInfo);
                    }
                } else {
                    // safe app
                    appScanInfo.isVirus = false;
                }

                // Only apps answered by the cloud get a new check time.
                appScanInfo.checkTime = System.currentTimeMillis();
                appMap.put(pkgName, appScanInfo); // update new value to map
            }
            // update to database
            AppUtil.updateAppsToDB(this.mContext, appMap);
            // Closes the shared database helper once the update is written.
            AppVirusDBHelper.getInstance(mContext).close();
        } catch (Throwable e) {
            // Reached on any throwable, including the null reply above.
            mCheckResultCode = -4;
            LogUtil.error("MS-SDK", "cloudScan Error");
            // On any failure, the local flags that the cloud did not clear are added to the cloud
            // hits found so far, each app once.
            if (vlist.size() > 0) {
                for (AppVirusScanInfo info : vlist) {
                    // Because vlist shares objects with the map, apps the cloud cleared before
                    // failing drop out, and contains prevents duplicates. For example, local flags
                    // A and B, the cloud flags A and then throws: the result is A, B; if the cloud
                    // had cleared B, the result is A.
                    if (info.isVirus && !vlist2.contains(info)) {
                        vlist2.add(info);
                    }
                }
            }
        } finally {
            Iterator<AppVirusScanInfo> iterator = vlist2.iterator();
            while (iterator.hasNext()) {
                LogUtil.info("MS-SDK", "TestData, scan result: " + iterator.next().toString());
            }
            if (appMap != null) {
                // Clears the caller's map, so the installed-app map passed in is empty after this
                // returns.
                appMap.clear();
            }
            if (cloudScanList != null) {
                cloudScanList.clear();
            }
            alist.clear();
        }
        // On success this holds only cloud hits; apps flagged only locally are not included.
        return vlist2;
    }

    /**
     * Copies the verdict into scanInfo and returns it; genuinePkgName is copied only when the type
     * is 9.
     */
    private AppVirusScanInfo addVirusInfo(AppVirusScanInfo scanInfo, VirusInfo info) {
        if (info != null) {
            scanInfo.virusLevel = info.level;
            scanInfo.virusType = info.type;
            scanInfo.virusName = info.name;
            scanInfo.virusDesc = info.desc;
            scanInfo.isCtu = info.isCTU;
            if (9 == info.type) {
                scanInfo.genuinePkgName = info.genuinePkgName;
            }
        }
        return scanInfo;
    }
    
    /**
     * Builds one AppParameter per app; on an exception the request is returned with whatever was
     * set before it.
     */
    private KgbRequest buildCloudScanKgbRequest(ThreatDefs.HashType hashType, List<AppInfo> alist) {
        KgbRequest request = new KgbRequest();
        try {
            /* set app paramenters */
            List<AppParameter> params = new ArrayList<>();
            for(AppInfo appInfo : alist) {
                AppParameter parameter = new AppParameter();
                parameter.type = hashType;
                parameter.data = appInfo.apkmd5;
                parameter.size = appInfo.size;
                // id and pkgName both carry the package name, matching the package-name lookup in
                // doScan.
                parameter.id = appInfo.pkgname;
                parameter.pkgName = appInfo.pkgname;
                parameter.installTime = appInfo.installtime;
                parameter.version = appInfo.vername;
                parameter.certMd5 = appInfo.certmd5;
                parameter.appName = appInfo.appname;
                parameter.extraData = appInfo.extra;
                params.add(parameter);
            }
            request.apps = params;
            AppVirusDBHelper appDBHelper = AppVirusDBHelper.getInstance(mContext);
            // if equal then full scan, or part scan
            long allInstalledAppNum = appDBHelper.getAllInstalledApps().size();
            if(request.apps.size() >= allInstalledAppNum) {
                request.fullScan = true;
            } else {
                request.fullScan = false;
            }

        } catch (Exception e) {
            LogUtil.error("MS-SDK", e.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Builds the result info and the sync and request JSON strings from the risk list.
     */
    private ResultInfo resultParser(Context context, List<AppsRiskInfo> risksList, int checkResult, String detailMsg, StringBuilder jsonBuilder, StringBuilder requestBuilder) {
        // Fills resultInfo and appends text to both builders; callers pass empty builders.
        ResultInfo resultInfo = new ResultInfo();
        JSONArray apparray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject extObject = new JSONObject();
        // Starts true and turns false only for a risk of level 1 or 2, so an empty or null list
        // counts as safe.
        boolean isSafe = true;
        boolean isCtu = false;
        if (risksList != null && risksList.size() > 0) {
            for (AppsRiskInfo item : risksList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("nm", item.appName);
                    obj.put("pn", item.pkgName);
                    obj.put("vn", item.virusName);
                    obj.put("vt", item.virusType);
                    obj.put("vl", item.virusLevel);
                    obj.put("vd", item.virusDesc);
                    obj.put("ctu", item.isCTU);
                    // The dig value is the CRC32 of package name, virus type and virus name,
                    // encrypted with the app key and then URL-encoded.
                    String la = item.pkgName + item.virusType + item.virusName;
                    String ui = SecurityGuard.staticEncrypt(context, SecurityGuard.getAppkey(context), MD5Util.getCRC32(la));
                    obj.put("dig", URLEncoder.encode(ui, "utf-8"));
                    apparray.put(obj);
                    // Flags are updated only after the entry is added, so an entry that threw
                    // affects neither flag.
                    if (item.virusLevel == 2 || item.virusLevel == 1) {
                        isSafe = false;
                    }
                    if (item.isCTU) {
                        isCtu = true;
                    }
                } catch (JSONException e) {
                    LogUtil.info("MS-SDK", "parser apps risk exception");
                } catch (Exception e) {
                    LogUtil.info("MS-SDK", "parser apps risk exception");
                    e.printStackTrace();
                }
            }
            if (apparray.length() > 0) {
                try {
                    extObject.put("apps", apparray);
                } catch (JSONException e) {
                    LogUtil.info("MS-SDK", "parser apps risk exception");
                    // The only place this method changes the incoming result code.
                    checkResult = -2;
                }
            }
        }
        resultInfo.result = checkResult;
        resultInfo.isSafe = isSafe;
        resultInfo.isCTU = isCtu;

        try {
            int isToSnInstalled = 0;
            int version = 0;
            // Checks a fixed package name; when it is installed but its info cannot be read, the
            // version stays 0.
            if (PackagesUtil.isAppInstalled(context, "com.ali.money.shield")) {
                PackageInfo info = PackagesUtil.getPackageInfo(context, "com.ali.money.shield");
                if (info != null) {
                    version = info.versionCode;
                }
                isToSnInstalled = 1;
            }
            resultInfo.msVersion = version;
            resultInfo.isMSInstalled = isToSnInstalled == 1 ? true : false;
            jsonObject.put("ms", resultInfo.isMSInstalled);
            jsonObject.put("result", resultInfo.result);
            jsonObject.put("message", detailMsg);
            jsonObject.put("safe", resultInfo.isSafe);
            jsonObject.put("ctu", resultInfo.isCTU);
            jsonObject.put("ver", resultInfo.msVersion);
            jsonObject.put("ctype", "android");
            // The sync string is taken before ext is added, so it never contains the app list;
            // only the request string can.
            String result = jsonObject.toString();
            jsonBuilder.append(result);
            if (extObject.length() > 0) {
            	jsonObject.put("ext", extObject);
            }
            String requestString = jsonObject.toString();
            requestBuilder.append(requestString);
            LogUtil.info("MS-SDK", "TestData, Sync json: " + result);
            LogUtil.info("MS-SDK", "TestData, Origin param: " + requestString);
        } catch (JSONException e) {
            LogUtil.info("MS-SDK", "Device check JSONException");
        }
        return resultInfo;
    }
}
