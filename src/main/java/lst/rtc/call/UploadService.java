/*
 * Uploads an image file, and once the upload reports completion, sends the stored object key with
 * the call's channel, call and user ids to the command API before passing the finished model on.
 * Progress models before completion pass through unchanged, so subscribers see both upload
 * progress and a final model. A failed command call sends an error downstream in place of that
 * final model.
 */
package lst.rtc.call;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.rtc.RtcImageUploader;
import com.alibaba.wireless.lst.rtc.model.UploadImageModel;

import app.service2.Services;

import rx.Observable;
import rx.functions.Func1;

public class UploadService {

    private static UploadService instance;

    /**
     * Creation is guarded by the class lock so concurrent first calls share one instance.
     */
    public static UploadService getInstance(){
        synchronized (UploadService.class){
            if (instance == null){
                instance = new UploadService();
            }
        }
        return instance;
    }

    /**
     * Each model from the uploader is mapped through flatMap, so one upload stream may emit many
     * progress models followed by the completed one.
     */
    public Observable<UploadImageModel> uploadImage(String filePath, final String channelId, final String callId, final String userId){
        return RtcImageUploader.getInstance().uploadImage(filePath).flatMap(new Func1<UploadImageModel, Observable<UploadImageModel>>() {
            @Override
            public Observable<UploadImageModel> call(final  UploadImageModel model) {

                // 上传完成，提交oss key
                if (model.ossModel != null && model.progress == 100){
                    // A model counts as complete only when it carries an oss model and progress is
                    // exactly 100; the payload is a JSON object with type "image" and the object
                    // key.
                    JSONObject obj = new JSONObject();
                    obj.put("channelId", channelId);
                    obj.put("callId",callId);
                    obj.put("userId",userId);
                    obj.put("type","image");
                    obj.put("ossKey",model.ossModel.ossObjectKey);
                    String data = obj.toJSONString();
                    TacApi tacApi = Services.getNetService().createApi(TacApi.class);
                    // The response text is dropped and the same completed model is emitted, so
                    // subscribers get it only after the command call succeeds.
                    return tacApi.executeTacCommand("2019081100",data).map(new Func1<String, UploadImageModel>() {
                        @Override
                        public UploadImageModel call(String s) {
                            return model;
                        }
                    });
                }
                else{
                    // Incomplete models are emitted at once with no network call.
                    return Observable.just(model);
                }

            }
        });
    }
}
