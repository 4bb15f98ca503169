/*
 * Installs a Phenix-backed image loader into the Pissarro Environment and registers a WindVane
 * plugin, WVInteractsdkCamera, that opens the camera, the album or both for a web page. For each
 * picked photo the plugin shrinks it into the WindVane cache and fires a takePhotoSuccess event
 * listing the cache URLs. It then uploads every cached file and fires an uploadPhotoSuccess event
 * as each upload finishes. When all uploads end, the items that got a non-empty remote URL go back
 * through callback.success, and any upload error ends in callback.error.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.cache.WVFileInfo;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.util.ImageTool;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lstretailer.R;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Environment;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import initengine.task.AppStartable;
import app.upload.service.ImageUploadClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PhotoInteractJob implements AppStartable {
    @Override
    public void start(Application application) {
        // init runs before registerPlugin, so the Pissarro image loader is set before the plugin
        // class is registered.
        init();
        registerPlugin();
    }

    private void init() {
        // Pissarro calls this loader to draw local image paths, so each path is wrapped as a file
        // scheme before Phenix loads it.
        Environment.instance().setImageLoader(new ImageLoader() {
            @Override
            public void display(String path, ImageOptions options, ImageView imageView) {
                // On a failed load the view shows the default error drawable; the float passed
                // with the view is handed to Phenix unchanged.
                Phenix.instance().load(SchemeInfo.wrapFile(path))
                        .error(R.drawable.image_browser_wave_default_error)
                        .into(imageView, 3.0f);
            }

            @Override
            public void display(final String path, ImageOptions options, final ImageLoaderListener imageLoaderListener) {
                Phenix.instance().load(SchemeInfo.wrapFile(path))
                        .error(R.drawable.image_browser_wave_default_error)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                // Phenix can report intermediate drawables during a load; only a
                                // final, non-null drawable reaches the listener, so onSuccess
                                // fires at most once per final image.
                                if (event.getDrawable() != null && !event.isIntermediate()) {
                                    BitmapDrawable drawable = event.getDrawable();
                                    ImageResult result = new ImageResult();
                                    result.setDrawable(drawable);
                                    result.setUrl(path);
                                    imageLoaderListener.onSuccess(result);
                                }
                                // Returning false leaves the success event unconsumed, so Phenix's
                                // own handling still runs.
                                return false;
                            }
                        }).fetch();

            }
        });
    }

    private void registerPlugin() {
        // Pages reach PhotoPlugin through this name; the only action it accepts is
        // METHOD_TAKE_PHOTO_INTERACT.
        WVPluginManager.registerPlugin("WVInteractsdkCamera", PhotoPlugin.class);
    }

    public static class PhotoPlugin extends BaseWvPlugin {

        //默认图片压缩最大size
        public static final int DEFAULT_WRITE_WV_IMAGE_MAX = 640;
        /**
         * Fired once per pick with the local cache URLs, before any upload has finished.
         */
        public final static String TAKE_PHOTO_EVENT_NAME = "WVPhoto.Event.takePhotoSuccess";
        /**
         * Fired once for each finished upload, whether or not it produced a remote URL.
         */
        public final static String UPLOAD_PHOTO_EVENT_NAME = "WVPhoto.Event.uploadPhotoSuccess";
        public static final String METHOD_TAKE_PHOTO_INTERACT = "takePhotoInteract";

        @Override
        public boolean execute(String action, String params, final WVCallBackContext callback) {
            final Context context = getContext(callback);
            if (context == null) {
                return false;
            }

            // An action reaches the code below only when its hash matches the case value and it
            // also equals METHOD_TAKE_PHOTO_INTERACT; a hash match with a different string falls
            // through into default.
            switch (action.hashCode()) {
                case 159888705:
                    if (action.equals(METHOD_TAKE_PHOTO_INTERACT)) {
                        break;
                    }
                default:
                    // Returning false tells WindVane the action was not handled here.
                    return false;
            }

            try {
                JSONObject json = new JSONObject(params);
                Config config = getConfig(json);
                // From this point on the action counts as handled: a missing mode, an unknown mode
                // or a JSON error all still return true.
                if (config == null) {
                    return false;
                }

                // getString throws JSONException when "mode" is absent; the catch below logs it
                // and nothing opens.
                String mode = json.getString("mode");

                // "camera" maps to Mode.camera, "photo" to Mode.album and "both" to
                // Mode.camera_or_album; any other value opens nothing.
                if ("camera".equals(mode)) {
                    open(context, getConfig(json), Mode.camera, callback);
                } else if ("photo".equals(mode)) {
                    open(context, getConfig(json), Mode.album, callback);
                } else if ("both".equals(mode)) {
                    open(context, getConfig(json), Mode.camera_or_album, callback);
                }
            } catch (JSONException e) {
                // A malformed params string ends here with no callback fired.
                e.printStackTrace();
            }


            return true;
        }

        private void open(final Context context, final Config config, Mode mode, final WVCallBackContext callback) {
            IService service = new PissarroService(context);
            Callback pissarroCallBack = new Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(List<Image> images) {
                    // A cancelled or empty pick fires no event at all.
                    if (images == null || images.isEmpty()) {
                        return;
                    }
                    //本地文件上传任务列表
                    final ArrayList<Observable<UploadItem>> uploadTasks = new ArrayList<>();
                    //通知回前端的数据列表
                    JSONArray jsonArray = new JSONArray();

                    for (int index = 0; index < images.size(); index++) {
                        Image image = images.get(index);
                        String path = image.getPath();
                        // Images without a path are skipped, so the event and upload lists can be
                        // shorter than the pick.
                        if (path == null || TextUtils.isEmpty(path)) {
                            continue;
                        }
                        //wvcache地址 在wvcache中的文件名
                        String imageLoad = "//127.0.0.1/wvcache/photo.jpg?_wvcrc=1&t=" + System.currentTimeMillis();
                        //文件写入wvcache
                        String cachePath = writeFile2WVCache(path, imageLoad);
                        //返回给前端的数据
                        JSONObject imageObj = new JSONObject();
                        try {
                            imageObj.put("url", imageLoad);
                            imageObj.put("wvcachepath", imageLoad);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(imageObj);
                        uploadTasks.add(upload(new UploadItem(cachePath, imageLoad, null)));
                    }

                    //异步回传数据给前端
                    WVResult wvResult = new WVResult();
                    wvResult.setSuccess();
                    wvResult.addData("images", jsonArray);
                    // The page gets the local URLs at once, without waiting for any upload.
                    callback.fireEvent(TAKE_PHOTO_EVENT_NAME, wvResult.toJsonString());

                    //上传服务器，传递给前端
                    Observable.merge(uploadTasks)
                            .filter(new Func1<UploadItem, Boolean>() {
                                @Override
                                public Boolean call(UploadItem uploadItem) {
                                    WVResult wvResult = new WVResult();
                                    wvResult.addData("resourceURL", uploadItem.resourceURL);
                                    wvResult.addData("localPath", uploadItem.localPath);
                                    wvResult.addData("url", uploadItem.url);
                                    callback.fireEvent(UPLOAD_PHOTO_EVENT_NAME, wvResult.toJsonString());
                                    // Every finished upload is reported to the page first; only
                                    // items with a non-empty resourceURL pass on to the final
                                    // list.
                                    return !TextUtils.isEmpty(uploadItem.resourceURL);
                                }
                            })
                            .toList().subscribe(new Action1<List<UploadItem>>() {
                        @Override
                        public void call(List<UploadItem> uploadItems) {
                            if (uploadItems == null) {
                                callback.error();
                            }
                            WVResult wvResult = new WVResult();
                            wvResult.setSuccess();
                            JSONArray jsonArray = new JSONArray();
                            for (int index = 0, size = uploadItems.size(); index < size; index++) {
                                JSONObject imageObj = new JSONObject();
                                try {
                                    UploadItem item = uploadItems.get(index);
                                    imageObj.put("resourceURL", item.resourceURL);
                                    imageObj.put("localPath", item.localPath);
                                    imageObj.put("url", item.url);
                                    jsonArray.put(imageObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            wvResult.addData("images", jsonArray);
                            callback.success(wvResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.error();// 返回异常给前端
                        }
                    });
                }
            };
            // The chosen Pissarro screen calls pissarroCallBack once the user picks or cancels.
            switch (mode) {
                case camera:
                    service.openCamera(config, pissarroCallBack);
                    break;
                case album:
                    service.openAlbum(config, pissarroCallBack);
                    break;
                case camera_or_album:
                    service.openCameraOrAlbum(config, pissarroCallBack);
                    break;
            }
        }

        private Config getConfig(JSONObject params) {
            // A missing "crop" reads as an empty string, so clipping stays enabled; only "0" or
            // "false", in any case, turn it off.
            String crop = params.optString("crop");
            // The aspect ratio is read from the same "crop" value, e.g. crop "3" enables clipping
            // with a 4:3 ratio.
            String ratio = params.optString("crop");
            String bizCode = params.optString("");
            boolean enableClip = !"0".equalsIgnoreCase(crop) && !"false".equalsIgnoreCase(crop);

            // Filter is on only for "true" and multiple selection only for "1"; any other value,
            // or none, turns them off.
            boolean enableFilter = "true".equalsIgnoreCase(params.optString("filter"));
            boolean mutipleSelection = "1".equalsIgnoreCase(params.optString("mutipleSelection"));
            // Defaults apply when the key is missing: up to 6 images and 5 stickers.
            int maxSelect = params.optInt("maxSelect", 6);
            int waterMarkCount = params.optInt("waterMarkCount", 5);

            BitmapSize size = null;
            JSONObject maxSize = params.optJSONObject("maxsize");
            if (maxSize != null) {
                int width = maxSize.optInt("width", 0);
                int height = maxSize.optInt("height", 0);
                // A custom bitmap size needs both sides above zero; {"width":800} alone leaves the
                // builder's default.
                if (width > 0 && height > 0) {
                    size = new BitmapSize(width, height);
                }
            }

            // A missing "orientation" gives 0.
            int facing = params.optInt("orientation");

            Config.Builder builder = new Config.Builder()
                    .setMultiple(mutipleSelection)
                    .setMaxSelectCount(maxSelect)
                    .setEnableClip(enableClip)
                    .setEnableFilter(enableFilter)
                    .setBizCode(bizCode)
                    .setMaxStickerCount(waterMarkCount)
                    .setFacing(facing)
                    .setAspectRatio(Ratio.parseRatio(stringParseRatio(ratio)));
            if (size != null) {
                builder.setBitmapSize(size);
            }
            return builder.build();
        }

        /**
         * Maps "1" to "6" onto the crop ratios; "6" and every other value, including an empty
         * string, give 1:1.
         */
        private Ratio stringParseRatio(String ratio) {
            if ("1".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_FREE;
            }
            if ("2".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_3x4;
            }
            if ("3".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_4x3;
            }
            if ("4".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_9x16;
            }
            if ("5".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_16x9;
            }
            if ("6".equalsIgnoreCase(ratio)) {
                return Ratio.CROP_RATIO_1x1;
            }
            return Ratio.CROP_RATIO_1x1;
        }

        /**
         * Each constant holds the x and y of an aspect ratio; FREE uses 0 and 0, which parseRatio
         * passes on as AspectRatio(0, 0).
         */
        public enum Ratio {
            CROP_RATIO_FREE(0, 0),
            CROP_RATIO_1x1(1, 1),
            CROP_RATIO_3x4(3, 4),
            CROP_RATIO_4x3(4, 3),
            CROP_RATIO_16x9(16, 9),
            CROP_RATIO_9x16(9, 16);
            public int ratioX;
            public int ratioY;

            Ratio(int x, int y) {
                ratioX = x;
                ratioY = y;
            }

            public static AspectRatio parseRatio(Ratio ratio) {
                return new AspectRatio(ratio.ratioX, ratio.ratioY);
            }
        }

        public enum Mode {
            camera, album, camera_or_album
        }

        /**
         * The upload emits the remote URL as a String; map copies it onto the same item and emits
         * that item, so no new UploadItem is created.
         */
        private Observable<UploadItem> upload(final UploadItem item) {
            return ImageUploadClient.uploadFile(item.localPath, "")
                    .map(new Func1<String, UploadItem>() {
                        @Override
                        public UploadItem call(String s) {
                            item.resourceURL = s;
                            return item;
                        }
                    });
        }

        /**
         * localPath is the cache file that is uploaded, url is the wvcache URL given to the page
         * and resourceURL is filled in only after the upload succeeds.
         */
        public class UploadItem {
            public String localPath;
            public String url;
            public String resourceURL;

            public UploadItem(String path, String url, String resourceURL) {
                this.localPath = path;
                this.url = url;
                this.resourceURL = resourceURL;
            }
        }

        private String writeFile2WVCache(String path, String imageLoad) {
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            //文件压缩处理
            Bitmap bitmap = ImageTool.readZoomImage(path, DEFAULT_WRITE_WV_IMAGE_MAX);
            // The image is decoded at a reduced size bounded by DEFAULT_WRITE_WV_IMAGE_MAX and
            // re-encoded as JPEG.
            byte[] bitmapBytes = ImageTool.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG);
            // The bitmap is recycled only after its bytes are taken, since the JPEG bytes are all
            // that is written.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Empty output leaves the cache untouched and yields an empty path.
            if (bitmapBytes == null || bitmapBytes.length == 0) {
                return "";
            }
            //文件写入到WVCache
            WVFileInfo fileInfo = new WVFileInfo();
            fileInfo.fileName = DigestUtils.md5ToHex(imageLoad);
            fileInfo.mimeType = "image/jpeg";
            // Expires 2592000000 ms after writing, that is 30 × 24 × 3600 × 1000, or 30 days.
            fileInfo.expireTime = System.currentTimeMillis() + 2592000000L;
            WVCacheManager.getInstance().writeToFile(fileInfo, bitmapBytes);

            // The path is rebuilt from the same MD5 name used for fileInfo.fileName, so it points
            // at the file just written.
            return WVCacheManager.getInstance().getCacheDir(true) + File.separator + DigestUtils.md5ToHex(imageLoad);
        }
    }
}
