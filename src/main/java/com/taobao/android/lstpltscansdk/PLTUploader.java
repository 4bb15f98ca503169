/*
 * Wraps an uploader manager to send one local file per doUpload call and report the outcome
 * through Callback on the main thread. Each call builds an IUploaderTask from the path, records it
 * in mTaskMap keyed by that path, and races the upload against a delayed timeout runnable on the
 * main thread. Success and failure are posted to main, and the timeout fires there, each checking
 * callback.finished() first, so the callback's own flag suppresses a second report. Success,
 * failure and cancel each remove the map entry and unschedule the timeout.
 */
package com.taobao.android.lstpltscansdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PLTUploader {
    public static final String LOG_TAG = "JsUploader";
    public final long mTimeout;

    @NonNull
    public IUploaderManager mManager;
    public final String mBizType;
    public final String mFileType;
    /**
     * ConcurrentHashMap so puts and removes from different threads are allowed; a second upload of
     * the same path replaces the entry.
     */
    public final Map<String, IUploaderTask> mTaskMap = new ConcurrentHashMap<>();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public PLTUploader(String bizType, String fileType, long timeout) {
        mBizType = bizType;
        mFileType = fileType;
        mManager = UploaderCreator.get();
        mTimeout = timeout;
    }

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

    /**
     * Returns without any callback when path is empty, so callers waiting for a result must pass a
     * non-empty path.
     */
    public void doUpload(String path, @NonNull final Callback callback) {
        if (TextUtils.isEmpty(path)) return;
        final Uri uri = Uri.parse(path);
        if (uri == null) return;
        final String finalPath = uri.getPath();

        final IUploaderTask uploadInfo = new IUploaderTask() {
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
        mTaskMap.put(finalPath, uploadInfo);

        // Runs on the main thread after mTimeout ms unless removed, reporting code "timeout" only
        // if the callback hasn't already finished.
        final RunnableEx timeout = new RunnableEx() {
            @Override
            public void runSafe() {
                if (callback.finished()) {
                    return;
                }
                callback.onUploadFailed("timeout", "timeout", "timeout");
            }
        };

        // Scheduled before uploadAsync so that even an immediate completion can still remove it.
        mMainHandler.postDelayed(timeout, mTimeout);

        mManager.uploadAsync(uploadInfo, new ITaskListener() {
            @Override
            public void onWait(IUploaderTask info) {

            }

            @Override
            public void onStart(IUploaderTask info) {

            }

            @Override
            public void onResume(IUploaderTask info) {

            }

            @Override
            public void onCancel(IUploaderTask info) {
                // Cancel clears bookkeeping but sends nothing to the callback.
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
            }

            @Override
            public void onPause(IUploaderTask info) {

            }

            @Override
            public void onSuccess(IUploaderTask info, final ITaskResult uploadTaskResult) {
                final String url = uploadTaskResult.getFileUrl();
                LogUtil.df(LOG_TAG, "upload succ: %s", url);
                final String tfsKey = getTFSKey(url);
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
                // Delivered on the main thread, rechecking finished() there because the timeout
                // may have fired first.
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

            @Override
            public void onProgress(IUploaderTask info, final int progress) {
                // Progress is forwarded without a finished() check, even after a result was
                // reported.
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(IUploaderTask info, final TaskError error) {
                // Logged only when LogUtil's switch is on.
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
