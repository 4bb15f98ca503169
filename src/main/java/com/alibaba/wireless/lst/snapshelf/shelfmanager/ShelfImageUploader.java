/*
 * Configures and runs image uploads through the uploader library. initialize maps an Environment
 * to an env code (0 unless changed by the switch), sets bizType and the report URL prefix on
 * IdentificationResultActivity, passes context, env and appKey to UploaderGlobal, and installs an
 * UploaderFacade built from an UploaderConfig into UploaderCreator. Every upload overload ends in
 * uploadFile. uploadFile gives UploaderCreator an anonymous task that describes the file, plus a
 * listener that turns library events into UploadCallback calls. The static instance is created by
 * the first getInstance call and reused afterwards.
 */
package com.alibaba.wireless.lst.snapshelf.shelfmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.result.IdentificationResultActivity;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;

import app.bridge.JsonUtils2;
import app.shelf.repo.UploadThreadPool;
import uploader.impl.UploaderConfig;
import uploader.impl.UploaderFacade;

import java.util.Map;

/**
 * Wraps the uploader library for shelf photos: initialize must run before any upload, since upload
 * reads bizType set there and relies on UploaderCreator being initialized with the facade.
 */
public class ShelfImageUploader {

    /**
     * Set only by initialize, and read by the two-argument upload, so that overload passes null as
     * the biz type if initialize has not run.
     */
    public String bizType;
    /**
     * Filled lazily by getInstance; each call after the first returns this same object.
     */
    public static ShelfImageUploader instance;

    /**
     * onProgress receives the library's progress value unchanged; onSuccess receives the file URL
     * and the ossObjectKey read from the biz result, which is null when the JSON lacks that key;
     * onError carries no details.
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String fileUrl, String objectKey);

        void onError();
    }

    /**
     * The switch in initialize maps DAILY to env 2, PREPARED to env 1, and ONLINE or any other
     * value to env 0.
     */
    public enum Environment {
        DAILY,
        PREPARED,
        ONLINE
    }

    public static ShelfImageUploader getInstance() {
        if (instance == null) {
            instance = new ShelfImageUploader();
        }

        return instance;
    }

    public ShelfImageUploader() {
        new UploadThreadPool();
    }

    public void initialize(Context context, String appKey, Environment environment) {
        // 默认线上环境
        int env = 0;
        UploaderGlobal.a(context);

        // Every branch sets the same bizType. Only DAILY leaves SHELF_DETAIL_URL_PRE untouched;
        // PREPARED points it at the pre host and the rest point it at the production host.
        switch (environment) {
            case DAILY:
                this.bizType = "lst_meldenix";
                env = 2;
                break;
            case PREPARED:
                this.bizType = "lst_meldenix";
                env = 1;
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://pre.shelfstore.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
                break;
            case ONLINE:
                this.bizType = "lst_meldenix";
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://shelfstore.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
                break;
            default:
                this.bizType = "lst_meldenix";
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://shelfstore.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
                break;
        }

        UploaderGlobal.a(env, appKey);

        UploaderGlobal.a(env, appKey);

        UploaderGlobal.a(1, appKey);

        UploaderConfig configuration = new UploaderConfig(context);

        // Gives the config the same env code that the switch chose, e.g. 2 for DAILY.
        configuration.setMode(env);

        UploaderFacade facade = new UploaderFacade(context, configuration);

        UploaderGlobal.a(facade);

        // The same facade is handed to UploaderGlobal and to UploaderCreator, so both share one configuration
        // built for env.
        UploaderCreator.get().initialize(context, facade);
    }

    /**
     * Uses the bizType field, so the upload is tagged with whatever initialize last set.
     */
    public void upload(final String filePath, final UploadCallback callback) {
        upload(filePath, callback, bizType);
    }

    /**
     * Passes no metadata, so getMetaInfo on the task returns null.
     */
    public void upload(final String filePath, final UploadCallback callback,final String bizType) {
        uploadFile(filePath, callback, bizType, null);
    }

    /**
     * Returns as soon as the task is queued; every result arrives later through the listener. A
     * null callback is allowed, and events are then dropped.
     */
    public void uploadFile(final String filePath, final UploadCallback callback,final String bizType, final Map<String, String> metaInfo) {
        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @NonNull
            @Override
            public String getBizType() {
                return bizType;
            }

            @NonNull
            @Override
            public String getFilePath() {
                return filePath;
            }

            // Falls back to "jpg" when the file name has no dot or the dot is last, e.g. "a/b." gives
            // "jpg" and "a/b.png" gives "png".
            @NonNull
            @Override
            public String getFileType() {
                int index = filePath.lastIndexOf(".");
                // A dot inside a directory name also gives "jpg": in "a.d/b" the dot is at index
                // 1, before the last slash at index 3.
                if (index < 0 || index >= filePath.length() - 1 || index < filePath.lastIndexOf('/')) {
                    return "jpg";
                }

                return filePath.substring(index + 1);
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }
        }, new ITaskListener() {
            // Start, pause, resume, wait and cancel are ignored, so a cancelled upload reports
            // neither onSuccess nor onError to the callback.
            @Override
            public void onStart(IUploaderTask uploadTask) {

            }

            @Override
            public void onProgress(IUploaderTask uploadTask, int progress) {
                if (null != callback) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onPause(IUploaderTask uploadTask) {

            }

            @Override
            public void onResume(IUploaderTask uploadTask) {

            }

            @Override
            public void onWait(IUploaderTask uploadTask) {

            }

            @Override
            public void onSuccess(IUploaderTask uploadTask, ITaskResult result) {
                if (null != callback) {
                    // onSuccess is reported only when the biz result parses to a JSON object;
                    // otherwise onError is.
                    JSONObject jsonObject = JsonUtils2.parseObject(result.getBizResult());
                    if (null != jsonObject) {
                        // fastjson's getString returns null for a missing key, and that null is
                        // passed straight to onSuccess.
                        String ossObjectKey = jsonObject.getString("ossObjectKey");
                        callback.onSuccess(result.getFileUrl(), ossObjectKey);
                    } else {
                        callback.onError();
                    }
                }

            }

            @Override
            public void onFailure(IUploaderTask uploadTask, TaskError error) {
                // The TaskError is dropped; the callback only learns that the upload failed.
                if (null != callback) {
                    callback.onError();
                }
            }

            @Override
            public void onCancel(IUploaderTask uploadTask) {

            }
        }, null);

    }

}
