/*
 * Uploads a local file and reports progress, a remote URL or an error code to a
 * FileUpdateListener. uploadFile checks the network and the path, then takes one of two routes. A
 * combined image-and-video upload is posted to the UI handler and submitted through the Taopai
 * DataService, and the returned content id is then looked up with an MTOP query to get a playable
 * URL. Any other type may first convert an unsupported image to a temporary JPEG, then uploads it
 * through the ARUP uploader or, when a config switch is off, through FileUploadBusiness.
 */
package com.taobao.message.launcher.provider;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.upload.FileUploadBusiness;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryRequest;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryResponse;
import com.taobao.message.launcher.upload.taopai.MtopTaobaoCloudvideoVideoQueryResponseData;
import com.taobao.message.launcher.upload.taopai.Resources;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.uploader.export.ITaskResult;
import com.uploader.export.UploaderGlobal;

import sdk.uploader.api.Logger2;
import sdk.uploader.api.UploadCallback;
import sdk.uploader.api.UploadRequest;
import sdk.uploader.api.Uploader;
import sdk.uploader.api.UploaderFactory;
import sdk.uploader.api.UploaderModule;
import sdk.uploader.impl.UploaderEnvironment;
import uploader.impl.UploaderFacade;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class TaoFileSyncProvider implements FileSyncProvider {
    public static final String TAG = "TaoFileSyncProvider";
    /**
     * Poster and video biz types passed to the Taopai submitVideo call for combined uploads.
     */
    public static final String posterBizType = "m_tb_svideo_preimg";
    public static final String videoBizType = "msg_video";
    public static final String bizCode = "msg_video";
    /**
     * Business config key: when its value is "1", the image format check and the JPEG conversion
     * in uploadFile are skipped.
     */
    public static final String KEY_DEGRADE_IMAGE_FORMAT_CHECK = "degrade_image_format_check";
    /**
     * Biz type for image uploads; every other upload type uses UPLOAD_CODE_MEDIA.
     */
    public static final String UPLOAD_CODE_IM_OSS = "amp-img-oss";
    public static final String UPLOAD_CODE_IM_DEBUG_OSS = "amp-img";
    public static final String UPLOAD_CODE_MEDIA = "amp";
    /**
     * Config key read with default "true"; any other value sends non-video uploads through
     * FileUploadBusiness instead of the ARUP uploader.
     */
    public static final String USE_UPLOAD_ARUP = "use_upload_arup";
    /**
     * Error codes passed as the first argument of FileUpdateListener.onError; an offline device
     * gets the literal "100" instead, and MTOP error callbacks pass their integer argument as
     * text.
     */
    public static final String ERR_NO_LOCAL_PIC = "-101";
    public static final String ERR_THROW_THROWABLE = "-102";
    public static final String ERR_PIC_FORMAT_ERROR = "-103";

    public static final String ERR_UNKNOWN = "-104";

    @Override
    public void uploadFile(FileUploadType fileUploadType, final String localPath, final FileUpdateListener listener,
                           final Map<String, Object> extMap, final String identifier) {
        // The network check comes before any other validation, so when offline the listener only
        // ever sees code "100" and nothing is read from disk.
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication().getApplicationContext())) {
            if (listener != null) {
                listener.onError("100", "network is not available");
            }
            return;
        }
        // Images go to the image OSS project; videos and all other types use the media project.
        String oss_project = UPLOAD_CODE_MEDIA;
        if (FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE == fileUploadType) {
            oss_project = UPLOAD_CODE_IM_OSS;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin uploadFile(" + localPath + "," + oss_project);
        }

        // For combined uploads localPath is the video path, so an empty video path fails here
        // before the poster path is checked.
        if (TextUtils.isEmpty(localPath)) {

            if (listener != null) {
                listener.onError(ERR_NO_LOCAL_PIC, "localPic is null");
            }
            return;
        }

        // Combined uploads need the poster image path under "localPic" in extMap, so extMap must
        // be non-null for this type or get throws NullPointerException.
        if (FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE_AND_VIDEO == fileUploadType) {
            Object obj = extMap.get("localPic");
            if (!(obj instanceof String)) {
                if (listener != null) {
                    listener.onError(ERR_NO_LOCAL_PIC, "localPic is null");
                }
                return;
            }

            /*通过淘拍上传视频，获取contentId，
              再根据contentId查询视频的url。
            */
            UIHandler.post(new Runnable() {
                public void run() {
                    // Runs later on the UI handler, so uploadFile has already returned and every
                    // result reaches the listener asynchronously.
                    DataService taopaiService = new DataService();
                    final String videoPath = localPath;
                    final String imagePath = (String)extMap.get("localPic");

                    // Both files must exist and be non-empty: a zero-length file counts as missing
                    // and gives ERR_NO_LOCAL_PIC, with a message naming which file.
                    File video = new File(videoPath);
                    if (!video.exists() || video.length() <= 0) {
                        if (listener != null) {
                            listener.onError(ERR_NO_LOCAL_PIC, "video not exist");
                        }
                        return;
                    }

                    File image = new File(imagePath);
                    if (!image.exists() || image.length() <= 0) {
                        if (listener != null) {
                            listener.onError(ERR_NO_LOCAL_PIC, "image not exist");
                        }
                        return;
                    }

                    // Progress arrives through the Observer's onNext, while the final
                    // UnifiedPublishResult or failure comes through the subscribe callback below.
                    taopaiService.submitVideo("no title", videoPath,
                        imagePath, videoBizType,
                        posterBizType, bizCode, new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Integer value) {
                                // Null progress values are dropped, not forwarded.
                                if (listener != null && null != value) {
                                    listener.onProgress(value);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                MessageLog.e(TAG, "update failure", e);
                                if (listener != null) {
                                    // A throwable without a message gives the text "null", because
                                    // String.valueOf turns a null string into that literal.
                                    listener.onError(ERR_THROW_THROWABLE, String.valueOf(e.getMessage()));
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }, null, null)
                    .subscribe((UnifiedPublishResult result, Throwable throwable) -> {
                        // RxJava's two-argument subscribe callback gets either a result or a
                        // throwable, so the else branch can read result without a null check.
                        if (throwable != null) {
                            MessageLog.e(TAG, "update failure", throwable);
                            if (listener != null) {
                                listener.onError(ERR_THROW_THROWABLE, String.valueOf(throwable.getMessage()));
                            }
                        } else {
                            MessageLog.e(TAG, "video upload result: "+result.contentId);
                            // The upload yields only a content id; this query turns it into a
                            // playable video URL.
                            MtopTaobaoCloudvideoVideoQueryRequest taopaiUrlRequest = new MtopTaobaoCloudvideoVideoQueryRequest();
                            taopaiUrlRequest.setVideoId(result.contentId);

                            // The query is bound to the user id of the account registered for
                            // identifier.
                            CMRemoteBusiness remoteBusiness = CMRemoteBusiness.build(taopaiUrlRequest, Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
                            remoteBusiness.registerListener(new IRemoteBaseListener() {
                                @Override
                                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                                    if (null != baseOutDo && baseOutDo instanceof MtopTaobaoCloudvideoVideoQueryResponse) {
                                        MtopTaobaoCloudvideoVideoQueryResponseData taopaiVideoInfo = ((MtopTaobaoCloudvideoVideoQueryResponse)baseOutDo).getData();
                                        // Only the first resource is used, and success needs a
                                        // non-empty video_url on it; the extras carry the content
                                        // id as "videoId" and the poster URL as "pic".
                                        if (null != taopaiVideoInfo && null != taopaiVideoInfo.getResources() && taopaiVideoInfo.getResources().size() > 0) {
                                            Resources resource = taopaiVideoInfo.getResources().get(0);
                                            if (null != resource && !TextUtils.isEmpty(resource.getVideo_url())) {
                                                String videoUrl = resource.getVideo_url();
                                                if (listener != null) {
                                                    Map<String, Object> ext = new HashMap<>();
                                                    ext.put("videoId", result.contentId);
                                                    ext.put("pic", result.posterImageUrl);
                                                    listener.onFinish(videoUrl, ext);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // Any response that fails the checks above (wrong type, no
                                    // data, empty resources, blank URL) ends as ERR_UNKNOWN, with
                                    // the MTOP ret message when a response exists.
                                    if (listener != null) {
                                        listener.onError(ERR_UNKNOWN, null != mtopResponse ? mtopResponse.getRetMsg() : "response error");
                                    }

                                }

                                @Override
                                public void onError(int i, MtopResponse mtopResponse, Object o) {
                                    // When mtopResponse is null the listener is not called from
                                    // this callback.
                                    if (listener != null && null != mtopResponse) {
                                        listener.onError(String.valueOf(i), mtopResponse.getRetMsg());
                                    }
                                }

                                @Override
                                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                                    if (listener != null && null != mtopResponse) {
                                        listener.onError(String.valueOf(i), mtopResponse.getRetMsg());
                                    }
                                }
                            });
                            remoteBusiness.startRequest(MtopTaobaoCloudvideoVideoQueryResponse.class);
                        }
                    });
                }
            });

        } else {

            String fileType;
            // Image types come from FileUtil.getImageType, and others come from the path's
            // extension; for example, "/sdcard/a.mp4" gives "mp4".
            if (FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE.equals(fileUploadType)){
                fileType = FileUtil.getImageType(localPath);
            } else {
                fileType = MimeTypeMap.getFileExtensionFromUrl(localPath);
            }
            String uploadPath = localPath;
            // A one-element array lets the anonymous callbacks read the flag; 1 means uploadPath
            // is a temporary JPEG copy to delete after a successful upload.
            final int[] convertedToJpeg = {0};
            // The format check runs only for image uploads, and only while the degrade switch is
            // not "1".
            if(!"1".equals(ConfigCenterManager.getBusinessConfig(KEY_DEGRADE_IMAGE_FORMAT_CHECK,"0")) && FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE.equals(fileUploadType)){
                String allowTypesStr = "{\"jpg\":1,\"gif\":1,\"png\":1,\"bmp\":1,\"apng\":1,\"jpeg\":1}";
                // Allowed types come from cached config, defaulting to the JSON literal above, and
                // an "all" key allows every type. For example, "webp" has no entry under the
                // default, so it is converted, while "png" uploads unchanged.
                JSONObject allowTypes = OrangeConfigCacheUtil.getCachedJSONConfig("ALLOW_IMAGE_TYPE",allowTypesStr);
                if(allowTypes.getInteger("all") == null && allowTypes.getInteger(fileType) == null){
                    MessageLog.e(TAG, fileType  +" is not supported for image space");
                    uploadPath = ImageUtil.ofConvertJpgPath(localPath);
                    // If conversion fails, ERR_PIC_FORMAT_ERROR is reported and nothing is
                    // uploaded.
                    if(ImageUtil.convertToJpg(localPath,uploadPath,false)){
                        MessageLog.e(TAG, fileType  +" converted to jpg success !!!");
                        fileType="jpg";
                        convertedToJpeg[0] = 1;
                    }else{
                        MessageLog.e(TAG, fileType  +" converted to jpg fail !!");
                        if (listener != null) {
                            listener.onError(ERR_PIC_FORMAT_ERROR, "not supported image format");
                        }
                        return;
                    }
                }
            }
            // This checks the path that will be sent, which is the JPEG copy when a conversion
            // happened.
            final File file = new File(uploadPath);
            if(!file.exists() || file.length()<=0){
                if (listener != null) {
                    listener.onError(ERR_NO_LOCAL_PIC, "localfile  not exist");
                }
                return;
            }
            boolean useArup = "true".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(USE_UPLOAD_ARUP, "true"));

            if (useArup){
                // The global uploader setup repeats on every ARUP upload with mode 0; the shared
                // Uploader is initialised only while it is uninitialised and a module is returned
                // for that mode.
                UploaderGlobal.a(Env.getApplication());
                UploaderEnvironment uploadEnv = new UploaderEnvironment(Env.getApplication());
                int env = 0;
                uploadEnv.setMode(env);
                UploaderGlobal.a(new UploaderFacade(Env.getApplication(), uploadEnv));
                Uploader      uploader        = UploaderFactory.getInstance();
                if (!uploader.isInitialized()) {
                    UploaderModule module = UploaderGlobal.a(env);
                    if (null != module) {
                        uploader.initialize(Env.getApplication(), module);
                    }
                }
                // the anonymous request reads these, so they must be effectively final
                final String bizType = oss_project;
                final String uploadFileType = fileType;
                // The request sends the file's absolute path, the computed file type, the OSS biz
                // type and an empty meta map.
                uploader.uploadAsync(new UploadRequest() {
                    @Override
                    @NonNull
                    public String getFilePath() {
                        return file.getAbsolutePath();
                    }

                    @Override
                    @NonNull
                    public String getFileType() {
                        return uploadFileType;
                    }

                    @Override
                    @NonNull
                    public String getBizType() {
                        return bizType;
                    }

                    @Override
                    @Nullable
                    public Map<String, String> getMetaInfo() {
                        return new HashMap<String, String>();
                    }
                }, new UploadCallback() {
                    @Override
                    public void onStart(UploadRequest uploadRequest) {
                        //Doing nothing
                    }

                    @Override
                    public void onSuccess(UploadRequest uploadRequest, ITaskResult iTaskResult) {
                        // The temporary JPEG is removed in the success callback only.
                        if(convertedToJpeg[0] == 1){
                            if(file != null && file.exists())
                            file.delete();
                        }
                        if (MessageLog.isDebug()){
                            MessageLog.d(TAG, "uploadFile.onFinish(" + iTaskResult.getResult() + ")");
                        }
                        if (listener != null) {
                            JSONObject jsResult = new JSONObject();
                            // The result map is copied into a JSONObject and the URL is read from
                            // "x-arup-file-url"; getString returns null when that key is absent.
                            jsResult.putAll(iTaskResult.getResult());
                            String fileUrl = jsResult.getString("x-arup-file-url");
                            listener.onFinish(fileUrl, null);
                        }
                    }

                    @Override
                    public void onWait(UploadRequest uploadRequest) {

                    }

                    @Override
                    public void onProgress(UploadRequest uploadRequest, int i) {
                        if (listener != null) {
                            listener.onProgress(i);
                        }
                    }

                    @Override
                    public void onPause(UploadRequest uploadRequest) {

                    }

                    @Override
                    public void onResume(UploadRequest uploadRequest) {

                    }

                    @Override
                    public void onCancel(UploadRequest uploadRequest) {
                        // A cancelled upload is reported as ERR_UNKNOWN with message "cancel".
                        if (listener != null) {
                            MessageLog.e(TAG, "uploadFile.onCancel");
                            listener.onError(ERR_UNKNOWN, "cancel");
                        }
                    }

                    @Override
                    public void onFailure(UploadRequest uploadRequest, Logger2 logger2) {
                        if (listener != null) {
                            // Without a Logger2 there is no code to forward, so ERR_UNKNOWN is
                            // used.
                            if (null != logger2) {
                                MessageLog.e(TAG, "uploadFile.onError(" + logger2.code + "," + logger2.info + ")");
                                listener.onError(logger2.code, logger2.info);
                            } else {
                                listener.onError(ERR_UNKNOWN, "unknown");
                            }
                        }
                    }
                }, null);
                // Returning here keeps the FileUploadBusiness path below from also running.
                return;
            }

            // Fallback route: uploads the same possibly converted path under the chosen OSS biz
            // type.
            FileUploadBusiness fileUploadBusiness = new FileUploadBusiness();
            fileUploadBusiness.uploadFile(oss_project, uploadPath, new FileUploadBaseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int i) {
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }

                // This two-argument overload only logs; the listener is notified by the
                // three-argument onError below.
                @Override
                public void onError(String s, String s1) {
                    MessageLog.e(TAG, "uploadFile.onError(" + s + "," + s1 + ")");
                }

                @Override
                public void onFinish(UploadFileInfo uploadFileInfo, String s) {
                    // This deletes the file at the path reported back in uploadFileInfo, and only
                    // when a JPEG conversion happened.
                    if(convertedToJpeg[0] == 1  && !TextUtils.isEmpty(uploadFileInfo.filePath)){
                        File fileToDelete = new File(uploadFileInfo.filePath);
                        if(fileToDelete!= null && fileToDelete.exists())
                            fileToDelete.delete();
                    }
                    if (MessageLog.isDebug()){
                        MessageLog.d(TAG, "uploadFile.onFinish(" + uploadFileInfo + "," + s + ")");
                    }
                    if (listener != null) {
                        // The second argument is handed to the listener as the file URL, with no
                        // extras.
                        listener.onFinish(s, null);
                    }
                }

                @Override
                public void onError(String type, String code, String msg) {
                    MessageLog.e(TAG, "uploadFile.onError(" + type + "," + code + "," + msg + ")");
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }

                // This one-argument completion only logs; the listener is notified from the
                // two-argument onFinish.
                @Override
                public void onFinish(String s) {
                    //上传完成
                    if (MessageLog.isDebug()){
                        MessageLog.d(TAG, "uploadFile.onFinish(" + s + ")");
                    }
                }
            });
        }
    }

    @Override
    public void downloadFile(String remoteUrl, String localPath, final FileDownloadListener listener, Map<String, Object> extMap) {

    }
}
