// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge.api.WVCamera): "takePhoto"
// takes a photo with the camera app or picks one from the gallery (mode "camera"/"photo", else a pop-up
// asks) and answers its local path, or, when asked to (param "type" "1"), uploads it through the upload
// service registered with registerUploadService, whose answer (one per call, as the page's bridge takes) goes to the page.
package android.taobao.windvane.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.view.PopupWindowController;
import android.view.View;

import org.json.JSONObject;

import java.io.File;

public class WVCamera extends WVApiPlugin {
    public static final int REQUEST_CAMERA = 4001;
    public static final int REQUEST_ALBUM = 4002;

    public static class UploadParams {
        public String localPath;
        public String mutipleSelection = "0";
        public String type;
        public String bizCode;
        public String identifier;
        public String params;
    }

    private static String uploadServiceClass;
    private WVUploadService uploadService;
    private WVCallBackContext callback;
    private String takeParams;
    private File photoFile;
    private PopupWindowController popup;

    public View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popup != null) {
                popup.hide();
            }
            if ("拍照".equals(v.getTag())) {
                openCamera();
            } else if ("从相册选择".equals(v.getTag())) {
                openAlbum();
            } else if (callback != null) {
                WVResult r = new WVResult(WVResult.FAIL);
                r.addData("msg", "CANCELED_BY_USER");
                callback.error(r);
            }
        }
    };

    public static void registerUploadService(Class<? extends WVUploadService> cls) {
        uploadServiceClass = cls == null ? null : cls.getName();
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("takePhoto".equals(action)) {
            takePhoto(callback, params);
            return true;
        }
        return false;
    }

    public synchronized void takePhoto(WVCallBackContext context, String params) {
        callback = context;
        takeParams = params;
        String mode = opt(params, "mode");
        if ("camera".equals(mode)) {
            openCamera();
        } else if ("photo".equals(mode)) {
            openAlbum();
        } else {
            View anchor = mWebView == null ? null : mWebView.getView();
            popup = new PopupWindowController(mContext, anchor, new String[]{"拍照", "从相册选择"}, popupClickListener);
            popup.show();
        }
    }

    private static String opt(String json, String key) {
        try {
            return json == null ? null : new JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    private void openCamera() {
        if (!(mContext instanceof Activity)) {
            fail("no activity");
            return;
        }
        File dir = mContext.getExternalFilesDir(null);
        photoFile = new File(dir == null ? mContext.getFilesDir() : dir, "wv_photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, WVFileUtils.getFileUri(mContext, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        if (!(mContext instanceof Activity)) {
            fail("no activity");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        try {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            fail(String.valueOf(e));
        }
    }

    private void fail(String msg) {
        if (callback != null) {
            WVResult r = new WVResult(WVResult.FAIL);
            r.addData("msg", msg);
            callback.error(r);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail("CANCELED_BY_USER");
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = photoFile == null ? null : photoFile.getAbsolutePath();
        } else if (data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        if (path == null) {
            fail("no photo");
            return;
        }
        if ("1".equals(opt(takeParams, "type"))) {
            UploadParams p = new UploadParams();
            p.localPath = path;
            p.type = "1";
            p.bizCode = opt(takeParams, "bizCode");
            p.identifier = opt(takeParams, "identifier");
            p.params = takeParams;
            upload(p);
        } else if (callback != null) {
            WVResult r = new WVResult(WVResult.SUCCESS);
            r.addData("url", "file://" + path);
            r.addData("localPath", path);
            callback.success(r);
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    public void upload(UploadParams params) {
        if (uploadService == null && uploadServiceClass != null) {
            try {
                uploadService = (WVUploadService) Class.forName(uploadServiceClass).newInstance();
                uploadService.initialize(mContext, mWebView);
            } catch (Exception e) {
                uploadService = null;
            }
        }
        if (uploadService == null) {
            fail("no upload service");
            return;
        }
        uploadService.doUpload(params, callback);
    }
}
