package com.alibaba.wireless.windvane;

import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.text.TextUtils;

import com.alibaba.wireless.lst.wc.ImageUploader;

import java.io.ByteArrayInputStream;

import app.bridge.MediaUtils;
import app.login.listener.LoginSessionHolder;
import app.navigation.MultipartBuilder;

/**
 * The app's own upload service for photos taken through WVCamera: the photo is compressed and
 * posted with the member id through {@link ImageUploader}; the page gets the image url and the
 * local path back.
 */
public class LstTBUploadService extends TBUploadService {
    public static final int MAX_SIZE = 1280;
    public static volatile boolean sInited;

    public static void init() {
        sInited = true;
    }

    @Override
    public void doUpload(final WVCamera.UploadParams params, final WVCallBackContext callback) {
        byte[] input = params == null || TextUtils.isEmpty(params.localPath) ? null
                : MediaUtils.compressImageFile(params.localPath, MAX_SIZE);
        if (!sInited || input == null) {
            super.doUpload(params, callback);
            return;
        }
        MultipartBuilder builder = new MultipartBuilder();
        String memberId = LoginSessionHolder.getInstance().getMemberId();
        builder.addField("memberId", memberId == null ? "" : memberId);
        builder.addFile("imageBytes", "upload.jpg", new ByteArrayInputStream(input), input.length, "image/jpeg");
        new ImageUploader(builder) {
            @Override
            public void onPostExecute(Result result) {
                WVResult r = new WVResult();
                r.addData("localPath", params.localPath);
                if (callback == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result.url)) {
                    r.addData("url", result.url);
                    r.setSuccess();
                    callback.success(r);
                } else {
                    r.setResult(WVResult.FAIL);
                    callback.error(r);
                }
            }
        }.execute();
    }
}
