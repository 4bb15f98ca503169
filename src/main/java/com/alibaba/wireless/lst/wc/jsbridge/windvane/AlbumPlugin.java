/*
 * A WindVane plugin for photo picking, photo preview, uploads with progress polling, cancelling
 * uploads, and saving remote or base64 images into an album. execute stores each call's callback
 * context in a shared field. Later asynchronous replies from uploads, saves and onActivityResult
 * go to whichever call came last. Uploads are tracked by numeric photo id in imageUploaderList
 * while running. A finished upload's URL moves into finishedResult until the next status check
 * reads and clears it. A client calls uploadPhotos, then polls checkUploadStatus.
 * cancelUploadPhotos or onDestroy stops everything and clears both maps.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.ImageUploader;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.MultipartBuilder;
import app.navigation.actionbar.MediaPicker2;
import app.bridge.MediaUtils;
import app.bridge.DownloadUtils;
import app.bridge.JsonUtils2;
import app.bridge.BridgeReply;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.FuncN;

public class AlbumPlugin extends BaseWvPlugin {

    /**
     * Limit handed to MediaUtils.compressImageFile for each image before it is uploaded.
     */
    public static final int MAX_SIZE = 1024;

    public static final String METHOD_PHOTO_CHOOSE = "photoChoose";
    public static final String METHOD_PHOTO_UPLOAD = "uploadPhotos";
    public static final String METHOD_PHOTO_UPLOAD_CHECK = "checkUploadStatus";
    public static final String METHOD_PHOTO_CANCEL = "cancelUploadPhotos";
    public static final String METHOD_PHOTO_PREVIEW = "photoPreview";

    public static final String METHOD_PHOTO_SAVE = "savePhotos";

    /**
     * Running uploads keyed by photo id. There is at most one uploader per id because
     * addUploadTask cancels any earlier one.
     */
    public final Map<String, ImageUploader> imageUploaderList = Collections
            .synchronizedMap(new ConcurrentHashMap<String, ImageUploader>());
    //上传完成的图
    public final Map<String, String> finishedResult = Collections.synchronizedMap(new ConcurrentHashMap<String, String>());
    /**
     * Overwritten on every execute call. Replies for earlier asynchronous work go to the callback
     * of the most recent call.
     */
    public WVCallBackContext mWVCallBackContext;
    /**
     * Only the latest save batch stays subscribed, and savePhotos unsubscribes the previous one
     * before starting another.
     */
    public Subscription downloadSub;

    /**
     * Builds a multipart request with memberId, sceneId when it is non-empty, and the compressed
     * image as upload.jpg, then starts it. It returns false only when compression yields no bytes.
     * By then any earlier task for that id has already been cancelled and removed.
     */
    private synchronized boolean addUploadTask(Context context, String photoId, String memberId,
                                               String sceneId) {
        if (imageUploaderList.containsKey(photoId)) {
            imageUploaderList.remove(photoId).cancel(true);
        }

        final MultipartBuilder builder = new MultipartBuilder();
        builder.addField("memberId", memberId);
        if (!TextUtils.isEmpty(sceneId)) {
            builder.addField("sceneId", sceneId);
        }
        final String path = MediaUtils.queryImagePath(context, photoId);
        byte[] input = MediaUtils.compressImageFile(path, MAX_SIZE);
        if (input == null) {
            return false;
        }
        builder.addFile("imageBytes", "upload.jpg", new ByteArrayInputStream(input), input.length,
                "image/jpeg");

        final String photoIdValue = photoId;
        ImageUploader uploader = new ImageUploader(builder) {
            @Override
            public void onPostExecute(Result result) {
                super.onPostExecute(result);
                // a newer upload of the same photo replaced this task
                if (imageUploaderList.get(photoIdValue) != this) {
                    return;
                }
                imageUploaderList.remove(photoIdValue);
                if (!TextUtils.isEmpty(result.url)) {
                    finishedResult.put(photoIdValue, result.url);
                }
            }
        };
        imageUploaderList.put(photoId, uploader);
        uploader.execute();
        return true;
    }

    /**
     * Besides stopping every running uploader, this discards finished URLs that have not been
     * reported. Because onDestroy calls it too, a success reply goes to the last stored callback
     * on teardown.
     */
    private synchronized void cancelUpload() {
        for (Map.Entry<String, ImageUploader> entry : imageUploaderList.entrySet()) {
            entry.getValue().cancel(true);
        }
        imageUploaderList.clear();
        finishedResult.clear();
        if (mWVCallBackContext != null) {
            mWVCallBackContext.success();
        }
    }

    private synchronized void checkUploadState() {
        // The error reply means nothing is running and no unreported results remain.
        if (imageUploaderList.isEmpty() && finishedResult.isEmpty()) {
            mWVCallBackContext.error();
        } else {
            final Map<String, Object> results = new HashMap<>();
            //正在上传的进度
            for (Map.Entry<String, ImageUploader> entry : imageUploaderList.entrySet()) {
                JSONObject object = new JSONObject();
                object.put("progress", entry.getValue().getProgress());
                results.put(entry.getKey(), object);
            }
            //已上传成功的数据
            for (Map.Entry<String, String> entry : finishedResult.entrySet()) {
                JSONObject object = new JSONObject();
                object.put("progress", 100);
                object.put("url", entry.getValue());
                // Finished entries are written after running ones, so if an id is in both maps,
                // the finished entry with progress 100 and its URL wins.
                results.put(entry.getKey(), object);
            }
            //每次查询之后，就清零
            finishedResult.clear();
            BridgeReply.replySuccessMap(mWVCallBackContext, results);
        }
    }

    /**
     * Returns the first run of digits, or null if there is none. For example, "photo_123_4" gives
     * "123" and "abc" gives null.
     */
    public static String getNumbers(String content) {
        if (content == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * An empty name is accepted. An absolute path is rejected, and so is a name with any segment
     * that is exactly "..", split on either slash. For example, "a/../b" fails, while "my..album"
     * passes because no segment equals "..".
     */
    private static boolean isRelativeAlbumName(String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            return true;
        }
        if (new File(albumName).isAbsolute()) {
            return false;
        }
        for (String part : albumName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    private void savePhotos(final Context context, String params) {
        JSONObject json = JsonUtils2.parseObject(params);
        if (json == null) {
            mWVCallBackContext.error();
            return;
        }
        String albumName = json.getString("albumName");
        if (!isRelativeAlbumName(albumName)) {
            mWVCallBackContext.error();
            return;
        }
        JSONArray jsonArray = json.getJSONArray("photoUrlList");
        if (jsonArray == null || jsonArray.isEmpty()) {
            mWVCallBackContext.error();
            return;
        }
        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String photoUrl = jsonArray.getString(i);
            if (TextUtils.isEmpty(photoUrl)) {
                continue;
            }
            // Entries that are not http(s) or data:image are skipped silently. The request fails
            // only if no usable entry remains.
            if (!(photoUrl.startsWith("https") || photoUrl.startsWith("http") || photoUrl.startsWith("data:image"))) {
                continue;
            }
            File photo;
            try {
                // Each accepted URL gets its own new file in the album. One IOException aborts the
                // whole request with an error, even if other files are already queued.
                photo = MediaUtils.createPictureFile(albumName);
            } catch (IOException e) {
                mWVCallBackContext.error();
                return;
            }
            if (photoUrl.startsWith("https") || photoUrl.startsWith("http")) {
                observables.add(DownloadUtils.downloadFile(context, photoUrl, photo.getParent(),
                        photo.getName()).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        MediaUtils.scanMediaFile(context, s);
                    }
                }));
            } else if (photoUrl.startsWith("data:image")) {
                observables.add(DownloadUtils.writeBase64ToFile(photoUrl, photo.getPath())
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                MediaUtils.scanMediaFile(context, s);
                            }
                        }));
            }
        }
        if (observables.isEmpty()) {
            mWVCallBackContext.error();
            return;
        }
        // A new save request replaces any batch still in flight, and only its outcome is reported.
        if (downloadSub != null) {
            downloadSub.unsubscribe();
        }
        // zip emits only after every source has produced a value, so the success reply comes once
        // all files are written and scanned. Any single failure reports an error instead.
        downloadSub = Observable.zip(observables, new FuncN<Object>() {
            @Override
            public Object call(Object... args) {
                return null;
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mWVCallBackContext.error();
            }

            @Override
            public void onNext(Object obj) {
                mWVCallBackContext.success();
            }
        });
    }

    private void upload(Context context, String params) {
        JSONObject photos = JsonUtils2.parseObject(params);
        if (photos == null) {
            mWVCallBackContext.error();
            return;
        }
        String memberId = photos.getString("memberId");
        // A missing sceneId becomes the empty string, which makes addUploadTask leave the field
        // out.
        String sceneId = photos.get("sceneId") == null ? "" : photos.get("sceneId").toString();
        JSONArray photoIds = photos.getJSONArray("photoIds");
        boolean success = false;
        for (int i = 0; i < photoIds.size(); ++i) {
            String photoId = photoIds.getString(i);
            photoId = getNumbers(photoId);
            if (TextUtils.isEmpty(photoId)) {
                continue;
            }
            if (addUploadTask(context, photoId, memberId, sceneId)) {
                success = true;
            }
        }
        // The call succeeds if at least one photo id produced a started upload. Ids without digits
        // or with failed compression only count against it when none succeed.
        if (success) {
            mWVCallBackContext.success();
        } else {
            mWVCallBackContext.error();
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        this.mWVCallBackContext = callbackContext;
        // With no resolvable context the action is reported as unhandled before any action is
        // matched.
        Context context = getContext(callbackContext);
        if (context == null) {
            return false;
        }
        final MediaPicker2 baseHandler = getBaseHandler(callbackContext);
        final Activity host = getHost(callbackContext);
        if (METHOD_PHOTO_CHOOSE.equals(action) && baseHandler != null && host != null) {
            JSONObject object = JsonUtils2.parseObject(params);
            // Unparseable params default to one photo. A missing or non-positive count is raised
            // to 1 by the max below.
            int maxSelectedCount = object != null ? object.getIntValue("maxSelectedCount") : 1;
            maxSelectedCount = Math.max(maxSelectedCount, 1);
            // 8000 is the request code that onActivityResult matches to build the photoChoose
            // reply.
            baseHandler.pickImageWithLimit(host, maxSelectedCount, 8000);
            return true;
        } else if (METHOD_PHOTO_PREVIEW.equals(action) && baseHandler != null && host != null) {
            JSONObject object = JsonUtils2.parseObject(params);
            if (object != null) {
                JSONArray jsonArray = object.getJSONArray("imageUrls");
                if (jsonArray != null) {
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); ++i) {
                        String url = jsonArray.getString(i);
                        strings.add(url);
                    }
                    Integer index = object.getInteger("index");
                    if (index != null) {
                        baseHandler.pickFiles(host, strings, index);
                    } else {
                        baseHandler.pickFiles(host, strings, 0);
                    }
                }
            }
            // Returns true even when params or imageUrls are missing, in which case no preview
            // opens and no reply is sent.
            return true;
        } else if (METHOD_PHOTO_UPLOAD.equals(action)) {
            upload(context, params);
            return true;
        } else if (METHOD_PHOTO_UPLOAD_CHECK.equals(action)) {
            checkUploadState();
            return true;
        } else if (METHOD_PHOTO_CANCEL.equals(action)) {
            cancelUpload();
            return true;
        } else if (METHOD_PHOTO_SAVE.equals(action)) {
            savePhotos(context, params);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the result of a photoChoose pick is handled here, and other request codes are
            // ignored.
            case 8000: {
                if (resultCode != Activity.RESULT_OK) {
                    BridgeReply.replyError(mWVCallBackContext, "cancel");
                    return;
                }
                Context context = getContext(mWVCallBackContext);
                if (data == null || context == null) {
                    BridgeReply.replyError(mWVCallBackContext, "error");
                    return;
                }
                // A path in EXTRA_TEXT takes priority. Otherwise the path is resolved from the
                // intent's data Uri.
                String filePath = data.getStringExtra(Intent.EXTRA_TEXT);
                if (filePath == null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        filePath = MediaUtils.getPathFromUri(context, uri);
                    }
                }
                if (TextUtils.isEmpty(filePath)) {
                    BridgeReply.replyError(mWVCallBackContext, "error");
                    return;
                }

                // A multi-photo pick comes back as one comma-separated string of paths.
                String[] paths = filePath.split(",");
                JSONArray photoInfos = MediaUtils.queryImageInfos(context, paths);
                if (photoInfos != null) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("photos", photoInfos);
                    BridgeReply.replySuccessMap(mWVCallBackContext, resultMap);
                } else {
                    BridgeReply.replyError(mWVCallBackContext, "error");
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops uploads and the current save batch so that neither replies after the plugin is
        // gone.
        cancelUpload();
        if (downloadSub != null) {
            downloadSub.unsubscribe();
        }
    }
}
