/*
 * Decides whether a questionnaire should be shown. judgeShowQuestionnaire asks the server through
 * the RPC proxy and returns 1 to show, otherwise 0. readTestData reads a local override file and
 * returns 1 or 0, or -1 when the file is absent.
 */
package com.alipay.mobile.columbus.common;

import android.os.Environment;
import android.os.SystemClock;

import com.alipay.antuxsys.mobilerpc.QuestionnaireSdkFacade;
import com.alipay.antuxsys.mobilerpc.request.sdk.JudgeShowSdkQuestRequestPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.JudgeShowSdkQuestResultPB;
import com.alipay.mobile.columbus.AppDataProvider;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.config.ConfigService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class StrategyResolver {
    public static final String TAG = "StrategyResolver";


    /**
     * Any throwable, such as a null AppDataProvider, a null proxy or a null result, falls through
     * to 0, as does an unsuccessful result. Example: success with showFlag true after 1200 ms
     * gives 1; the same after 3500 ms gives 0.
     */
    public static int judgeShowQuestionnaire(String uuid) {
        try {
            // results arriving after 3s are treated as "do not show"
            long start = SystemClock.elapsedRealtime();

            AppDataProvider appDataProvider = ColumbusService.getInstance()
                    .getAppDataProvider();
            JudgeShowSdkQuestRequestPB requestPB = new JudgeShowSdkQuestRequestPB();

            requestPB.appVersion = appDataProvider.getProductVersion();
            requestPB.collectionUuid = ConfigService.getInstance().getCollectionUuid(uuid);
            requestPB.deviceId = appDataProvider.getUtdid();
            requestPB.platform = "android";
            requestPB.sdkVersion = "1.0.1";
            requestPB.userId = appDataProvider.getCurrentUserId();
            requestPB.uuid = uuid;

            JudgeShowSdkQuestResultPB resultPB = RpcResolver.getRpcProxy(QuestionnaireSdkFacade.class)
                    .judgeShowSdkQuest(requestPB);

            LogUtil.info(TAG, "查询用户结果：" + resultPB);
            if (resultPB.success) {
                // The elapsed time covers building the request and the RPC, measured on
                // elapsedRealtime so wall-clock changes do not affect it.
                long duration = SystemClock.elapsedRealtime() - start;
                LogUtil.info(TAG, "查询用户结果耗时:" + duration);

                if (duration <= 3000) {
                    return resultPB.showFlag ? 1 : 0;
                }
            }
        } catch (Throwable tr) {
            LogUtil.warn(TAG, tr);
        }

        return 0;
    }

    /**
     * Reads only the first line of judgeShowQuestionnaire.txt at the external storage root.
     * Exactly "true" gives 1, and any other line, including "TRUE" or the null returned for an
     * empty file, gives 0. A missing file or a read error gives -1.
     */
    public static int readTestData() {
        try {
            // 本地文件 true or false 表示当前rpc查询结果
            File file = new File(Environment.getExternalStorageDirectory(), "judgeShowQuestionnaire.txt");
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String data = reader.readLine();
                int doJudgeSdkQuest = "true".equals(data) ? 1 : 0;
                LogUtil.info(TAG, "mock圈亿rpc数据:" + data);
                reader.close();
                return doJudgeSdkQuest;
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "ConfigLoaderTask " + e);
        }
        return -1;
    }
}
