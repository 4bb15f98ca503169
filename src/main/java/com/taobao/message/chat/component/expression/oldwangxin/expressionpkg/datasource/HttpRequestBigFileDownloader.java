/*
 * Downloads a resource with HTTP GET, either into an in-memory buffer (no destination path) or
 * into a temp file that is copied to the destination path once the stream ends. requestBigResource
 * drives internalRequestResource for at most two attempts with a one-second pause between them.
 * mCurrentPos survives a failed attempt, so the second attempt sends a Range header and appends to
 * the same open temp-file stream where the first one stopped. Progress, success and error go to
 * the IWxCallback held by HttpRequest, and mFileResult is opened in the constructor and closed by
 * requestBigResource or closeFileResult.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.WXFileTools;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.MessageLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求，通过get方式发出
 *
 */
public class HttpRequestBigFileDownloader extends HttpRequest {
    public static final String TAG = "HttpRequestGet";
    /**
     * Receives the body only when mDestFilePath is empty; otherwise it stays empty.
     */
    public ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Null when no destination path was given, when opening the temp file failed, or after a 404
     * response.
     */
    public FileOutputStream mFileResult;
    /**
     * Destination path with "temp" appended directly, e.g. "/x/pkg.zip" becomes "/x/pkg.ziptemp".
     */
    public File mTempDestFile;
    public String mDestFilePath;
    /**
     * 当前下载位置，用于断点续传
     */
    public float mCurrentPos = 0;
    /**
     * 是否已经重试过了
     */
    public boolean mIsRetried;

    public static final String HTTP_TIME_TAG = "http_time";

    /**
     * The URL is built by appendParams before it reaches the superclass, so parameters must
     * already be final at construction time.
     */
    public HttpRequestBigFileDownloader(String url, String destFilePath, Map<String, String> params,
                                        IWxCallback jsonInterpret) {
        super(jsonInterpret, appendParams(url, params));
        mDestFilePath = destFilePath;
        if (!TextUtils.isEmpty(destFilePath)) {
            mTempDestFile = new File(new StringBuilder(destFilePath).append("temp").toString());
        }
        if (!TextUtils.isEmpty(destFilePath)) {
            StorageConfig.getFilePath();

            try {
                // Opening without append mode truncates any temp file left by an earlier instance,
                // so resuming only works between attempts of this same object.
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                MessageLog.e("WxException",e.getMessage(), e);
            }
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        //拼装参数
        StringBuilder requestUrl = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    String decodeParamVal = entry.getValue();
                    try {
                        requestUrl.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(decodeParamVal, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException",e.getMessage(), e);
                    }
                }
            }
        }
        return requestUrl.toString();
    }

    @Override
    public byte[] execute() {
        requestBigResource();
        return null;
    }


    /**
     * Defers every certificate check to the platform's default X509 trust manager instead of
     * holding its own state.
     */
    public static class DefaultTrustManager implements X509TrustManager {

        /**
         * Builds a fresh factory on each call, initialised with a null KeyStore so the system
         * default trust store is used, and returns the first X509TrustManager found; any setup
         * failure is rethrown as CertificateException.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so an unavailable platform
                // manager yields an empty issuer list.
                return new X509Certificate[0];
            }
        }
    }


    /**
     * 需要注意，整个http请求过程是同步的，即使存在着失败重试的情况，也不再进行异步处理
     */
    private boolean internalRequestResource(String url) {

        // Returns true when this attempt is finished (download handled, 404, or copy failure
        // already reported) and false only when an exception was caught, which is what makes
        // requestBigResource retry.
        MessageLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        long time = SystemClock.elapsedRealtime();

        int responseCode = 0;
        String responseMessage = "";
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL uri = new URL(url.trim());

            // Monitoring counters are keyed by the URL without its query string, so requests
            // differing only in parameters share one key.
            URLResult monitorUrlInfo = getMonitorUrl(TextUtils.indexOf(url, "?") == -1 ? url : url.substring(0, url.indexOf("?")));
            String finalUrl = monitorUrlInfo.url;
            AppMonitorWrapper.counterCommit("Core", "http", finalUrl, 1.0);

            if (uri.getProtocol().startsWith("https")) {
                connection = (HttpsURLConnection) uri.openConnection();
            } else {
                connection = (HttpURLConnection) uri.openConnection();
            }
            connection.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, "
                    + "image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, "
                    + "application/vnd.ms-excel, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-cn");
            connection.setRequestProperty("Content-type", "text/html");
            connection.setRequestProperty("User-Agent", sUserAgent);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            //设置断点续传的http请求头
            if (mCurrentPos > 0) {
                // Asks for the rest of the resource, e.g. mCurrentPos 5000 sends "bytes=5000-".
                connection.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
            }
            int length = url.length();

            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            // 206 is accepted alongside 200 because a resumed attempt expects a partial response.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", finalUrl);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // 404 discards the partial temp file and nulls the stream so requestBigResource
                // returns false, while returning true here stops any retry.
                closeFileResult();
                if (mTempDestFile != null) {
                    mTempDestFile.delete();
                }
                mFileResult = null;
                if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, responseMessage);
                }
                // 404 不再重试
                return true;

            } else {
                // The body is still read; HttpURLConnection throws from getInputStream for codes
                // of 400 and above, which lands in the catch block and leads to a retry.
                AppMonitorWrapper.alarmCommitFail("Core", "http", finalUrl,
                        String.valueOf(responseCode), connection.getResponseMessage());
            }

            if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                String encodeStr = connection.getContentEncoding().toLowerCase();
                if (TextUtils.isEmpty(encodeStr) || encodeStr.indexOf("gzip") < 0) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = new GZIPInputStream(connection.getInputStream());
                }

            } else {
                inputStream = connection.getInputStream();
            }

            int totalLen = connection.getContentLength();
            // For 206 the Content-Length covers only the remaining bytes, so the bytes already
            // held are added: 3000 held plus 7000 remaining gives 10000.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL && totalLen > 0) {
                totalLen += (int) mCurrentPos;
            }
            if (inputStream instanceof GZIPInputStream) {
                // With gzip the header length counts compressed bytes while mCurrentPos counts
                // decoded ones, so progress reporting is switched off.
                totalLen = -1;
            }
            if (jsonInterpret != null && totalLen > 0) {
                // Reports where a resumed download starts, e.g. 3000 of 10000 reports 30.
                jsonInterpret.onProgress((int) (mCurrentPos / totalLen * 100.0F));
            }
            byte[] buffer = null;
            if (jsonInterpret != null) {
                buffer = new byte[256];
            } else {
                buffer = new byte[1024];
            }
            // Roughly one report per 5%, e.g. 10000 bytes gives a step of 500; when totalLen is
            // not positive the step is meaningless but every report is guarded by totalLen > 0.
            int reportProgressStep = (int) (totalLen / 20.0);//报告进度的间隔
            int hasReadMoreThanStep = 0;
            int lens;

            while ((lens = inputStream.read(buffer)) != -1) {
                hasReadMoreThanStep += lens;
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(buffer, 0, lens);
                } else {
                    mFileResult.write(buffer, 0, lens);
                }

                // Advanced per chunk so that an exception mid-stream leaves the exact resume
                // offset for the next attempt.
                mCurrentPos += lens;
                // Fires after a full step of new bytes or at the end, and resets the step counter.
                if ((jsonInterpret != null && totalLen > 0) && (hasReadMoreThanStep >= reportProgressStep || mCurrentPos >= totalLen)) {
                    jsonInterpret.onProgress((int) (mCurrentPos / totalLen * 100.0F));
                    hasReadMoreThanStep = 0;
                }
            }

            // Only a declared Content-Length of zero hands the in-memory buffer to onSuccess as a
            // string; unknown length (-1) does not.
            if (totalLen == 0 && jsonInterpret != null) {
                jsonInterpret.onSuccess(new String(mResult.toByteArray()));
            }

            //将temp文件复制为正式文件
            if (mTempDestFile != null && mTempDestFile.exists() && mDestFilePath != null) {
                // The temp file is deleted only after a successful copy, so a failed copy leaves
                // it in place.
                if (WXFileTools.copyFile(mTempDestFile, new File(mDestFilePath))) {
                    mTempDestFile.delete();
                    if (jsonInterpret != null) {
                        jsonInterpret.onSuccess();
                    }
                } else if (jsonInterpret != null) {
                    jsonInterpret.onError(responseCode, responseMessage);
                }
            }
            MessageLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);
            return true;
        } catch (Exception e) {
            MessageLog.e("WxException",e.getMessage(), e);
            // mIsRetried is set in the finally block of the first attempt, so only the second
            // failure reports onError.
            if (mIsRetried && jsonInterpret != null) {
                jsonInterpret.onError(responseCode, responseMessage);
            }
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MessageLog.e("WxException",e.getMessage(), e);
                }
            }
            MessageLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            // Set after the first attempt whatever its outcome, marking any later attempt as the
            // retry.
            if (!mIsRetried) {
                mIsRetried = true;
            }
        }
        return false;
    }

    /**
     * Returns true only when an attempt finished, mFileResult is still non-null and closes
     * cleanly; an in-memory download therefore returns false even when it worked.
     */
    public boolean requestBigResource() {
        int reqCount = 1;
        while (true) {
            boolean ret = internalRequestResource(this.url);
            if (ret) {
                break;
            }

            // With reqCount starting at 1, the sleep runs only between the first and second
            // attempt.
            if (reqCount > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    WxLog.e("WxException",ie.getMessage(), ie);
                }
            }

            // After the second failure the temp stream is closed and the download is abandoned.
            if (reqCount <= 0) {
                closeFileResult();
                return false;
            }
            reqCount--;
        }

        // Null after a 404 or when no destination path was given.
        if (mFileResult == null) {
            return false;
        }

        //关闭文件
        try {
            mFileResult.close();
        } catch (IOException e) {
            WxLog.e("WxException",e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Closes without nulling the field and only logs a close failure, so callers decide what the
     * stream's state means.
     */
    private void closeFileResult() {
        if (mFileResult != null) {
            try {
                mFileResult.close();
            } catch (IOException e) {
                WxLog.e("WxException",e.getMessage(), e);
            }
        }
    }
}
