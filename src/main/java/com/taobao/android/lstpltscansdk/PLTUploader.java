package com.taobao.android.lstpltscansdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.ITaskResult;

import d.v.a.b_2;
import d.v.a.d_2;
import d.v.a.f_2;
import d.v.a.g_2;
import d.v.a.h_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PLTUploader {
    public static final String LOG_TAG = "JsUploader";
    public final long mTimeout;

    @NonNull
    public d_2 mManager;
    public final String mBizType;
    public final String mFileType;
    public final Map<String, f_2> mTaskMap = new ConcurrentHashMap<>();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public PLTUploader(String bizType, String fileType, long timeout) {
        mBizType = bizType;
        mFileType = fileType;
        mManager = h_2.a();
        mTimeout = timeout;
    }

    /**
     * Returns the text after the last "/", or "" for null or empty input. For example, "x/y/z.jpg"
     * gives "z.jpg". Because split drops trailing empty strings, "x/y/" gives "y". Input without
     * any "/" is returned whole.
     */
    public static String getTFSKey(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return "";
        String[] ps = fileUrl.split("/");
        return ps[ps.length - 1];
    }

    public interface Callback {
        void onProgress(int progress);

        void onUploadFailed(String code, String subCode, String message);

        void onUploadSucc(String url, String tfs_key, Map<String, String> extra);

        boolean finished();
    }

    public void doUpload(String path, @NonNull final Callback callback) {
        // For an empty or unparsable path this returns silently: no timeout is posted and the
        // callback is never called.
        if (TextUtils.isEmpty(path)) return;
        final Uri uri = Uri.parse(path);
        if (uri == null) return;
        final String finalPath = uri.getPath();

        final f_2 uploadInfo = new f_2() {
            @Override
            @NonNull
            public String getBizType() {
                return mBizType;
            }

            @Override
            @NonNull
            public String getFilePath() {
                return finalPath;
            }

            @Override
            @NonNull
            public String getFileType() {
                return mFileType;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        // Keyed by path, so a second upload of the same file replaces the first entry.
        mTaskMap.put(finalPath, uploadInfo);

        // Runs on the main thread after mTimeout ms and reports failure only if no outcome was
        // delivered yet.
        final RunnableEx timeout = new RunnableEx() {
            @Override
            public void runSafe() {
                if (callback.finished()) {
                    return;
                }
                callback.onUploadFailed("timeout", "timeout", "timeout");
            }
        };

        mMainHandler.postDelayed(timeout, mTimeout);

        mManager.uploadAsync(uploadInfo, new b_2() {
            @Override
            public void onWait(f_2 info) {

            }

            @Override
            public void onStart(f_2 info) {

            }

            @Override
            public void onResume(f_2 info) {

            }

            @Override
            public void onCancel(f_2 info) {
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
            }

            @Override
            public void onPause(f_2 info) {

            }

            @Override
            public void onSuccess(f_2 info, final ITaskResult uploadTaskResult) {
                final String url = uploadTaskResult.getFileUrl();
                LogUtil.df(LOG_TAG, "upload succ: %s", url);
                final String tfsKey = getTFSKey(url);
                mTaskMap.remove(finalPath);
                // The timeout is cancelled first. The finished() check still covers a timeout that
                // already ran.
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadSucc(url, tfsKey, uploadTaskResult.getResult());
                    }
                });
            }

            // Progress is forwarded even after the callback has finished.
            @Override
            public void onProgress(f_2 info, final int progress) {
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(f_2 info, final g_2 error) {
                LogUtil.wf(LOG_TAG, "upload fail: code(%s-%s), info: %s", error.code, error.subcode, error.info);
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadFailed(error.code, error.subcode, error.info);
                    }
                });
            }
        }, null);
    }
}
