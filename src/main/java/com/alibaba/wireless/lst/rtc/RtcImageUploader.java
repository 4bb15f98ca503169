/*
 * Uploads a local file through an uploader SDK and delivers the outcome either to an
 * UploadListener callback or as an RxJava Observable. initialize must run first. It passes the
 * context, mode and appKey to the SDK's globals, builds and registers the uploader facade, and
 * sets the bizType that every later task reports. uploadFile builds an anonymous task from the
 * path and maps the SDK's task callbacks onto the three listener methods. uploadImage wraps
 * uploadFile so that progress, success and failure become emitted UploadImageModel items.
 */
package com.alibaba.wireless.lst.rtc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.JsonUtils2;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.rtc.model.UploadImageModel;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;

import uploader.impl.UploaderConfig;
import uploader.impl.UploaderFacade;

import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class RtcImageUploader {

    /**
     * Created on the first getInstance call and shared after that; there is no locking around the
     * null check.
     */
    public static RtcImageUploader sInstance;
    /**
     * Written only by initialize and read by each task's getBizType, so initialize has to run
     * before uploadFile.
     */
    public String bizType;

    public static RtcImageUploader getInstance() {
        if (sInstance == null) {
            sInstance = new RtcImageUploader();
        }
        return sInstance;
    }

    /**
     * The order of steps matters. The context goes to UploaderGlobal before anything else, then
     * the mode and appKey. The config and facade are built with that mode, and the facade is
     * registered globally before the creator is initialized with it. Every listed Environment sets
     * the same bizType and only uploadMode differs; for example, DAILY gives 2 and ONLINE keeps
     * the default 0.
     */
    public void initialize(final Context context, String appKey, Environment env) {
        UploaderGlobal.a(context);
        // 0: online, 1: prepared, 2: daily
        int uploadMode = 0;
        switch (env) {
            case ONLINE:
                bizType = "lst_rtc";
                break;
            case PREPARED:
                uploadMode = 1;
                bizType = "lst_rtc";
                break;
            case DAILY:
                uploadMode = 2;
                bizType = "lst_rtc";
                break;
        }
        UploaderGlobal.a(uploadMode, appKey);
        UploaderConfig uploaderConfig = new UploaderConfig(context);
        uploaderConfig.setMode(uploadMode);
        final UploaderFacade uploaderFacade = new UploaderFacade(context, uploaderConfig);
        UploaderGlobal.a(uploaderFacade);
        UploaderCreator.get().initialize(context, uploaderFacade);
    }

    public void uploadFile(final String filePath, final UploadListener listener) {
        // The task exposes only filePath and bizType through its getters and attaches no metadata.
        // The SDK calls these getters itself, so bizType is read when the SDK asks for it.
        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return bizType;
            }

            @NonNull
            @Override
            public String getFileType() {
                // Takes everything from the last dot in the file name on, dot included, so
                // "a/b.png" gives ".png". Without a dot in the file name the fallback is ".jpg".
                int index = filePath.lastIndexOf(".");
                // Comparing with the last '/' ignores dots in directory names. For example, in
                // "a.b/c" the dot is at 1 and the slash at 3, so the result falls back to ".jpg".
                // With no slash, lastIndexOf gives -1, so any dot counts.
                if(index > filePath.lastIndexOf('/')) {
                    return filePath.substring(index);
                }
                return ".jpg";
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }

            @NonNull
            @Override
            public String getFilePath() {
                return filePath;
            }
        }, new ITaskListener() {
            // Start, wait, pause and resume events are not forwarded to the listener.
            @Override
            public void onStart(IUploaderTask request) {

            }

            @Override
            public void onWait(IUploaderTask request) {

            }

            @Override
            public void onProgress(IUploaderTask request, int progress) {
                if(listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(IUploaderTask request, ITaskResult taskResult) {
                if(listener != null) {
                    // onSuccess reaches the listener only when the biz result parses to a JSON
                    // object with a non-empty "ossObjectKey". Otherwise onError is called.
                    JSONObject bizObject = JsonUtils2.parseObject(taskResult.getBizResult());
                    String ossKey = null != bizObject ? bizObject.getString("ossObjectKey") : null;
                    if(!TextUtils.isEmpty(ossKey)){
                        listener.onSuccess(taskResult.getFileUrl(), ossKey);
                    } else {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onPause(IUploaderTask request) {

            }

            @Override
            public void onResume(IUploaderTask request) {

            }

            // Cancellation is not forwarded either, so the listener receives neither onSuccess nor
            // onError for a cancelled task.
            @Override
            public void onCancel(IUploaderTask request) {

            }

            // Every SDK failure maps to the argument-less onError, so the TaskError details never
            // leave this method.
            @Override
            public void onFailure(IUploaderTask request, TaskError error) {
                if(listener != null) {
                    listener.onError();
                }
            }
        }, null);
    }

    /**
     * While uploading, each item carries progress with a null ossModel. Success emits a model with
     * progress 100 and the url and key, then completes. Failure emits a null item and completes,
     * so subscribers see failure as a null item, not as onError. BackpressureMode.NONE pushes
     * items without regard to downstream requests.
     */
    public Observable<UploadImageModel> uploadImage(final String filePath) {
        return Observable.create(new Action1<Emitter<UploadImageModel>>() {
            @Override
            public void call(Emitter<UploadImageModel> emitter) {
                // uploadFile runs inside call, so each subscription starts its own upload and
                // subscribing twice uploads the file twice.
                uploadFile(filePath, new UploadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress of 100 or more is skipped so that the success item is the only
                        // one with progress 100. For example, 99 from the SDK is emitted and 100
                        // is dropped.
                        if(progress < 100) {
                            UploadImageModel model = new UploadImageModel();
                            model.progress = progress;
                            model.ossModel = null;
                            emitter.onNext(model);
                        }
                    }

                    @Override
                    public void onSuccess(String url, String ossKey) {
                        UploadImageModel model = new UploadImageModel();
                        UploadImageModel.OssModel ossModel = new UploadImageModel.OssModel();
                        ossModel.url = url;
                        ossModel.ossObjectKey = ossKey;
                        model.ossModel = ossModel;
                        model.progress = 100;
                        emitter.onNext(model);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onError() {
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Callback contract of uploadFile: onSuccess receives the file URL and a non-empty
     * ossObjectKey, and onError carries no details.
     */
    public interface UploadListener {
        void onProgress(int progress);

        void onSuccess(String url, String ossKey);

        void onError();
    }

    public enum Environment {
        DAILY,
        PREPARED,
        ONLINE;
    }
}
