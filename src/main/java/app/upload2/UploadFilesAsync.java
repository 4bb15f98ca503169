/*
 * Uploads a set of named file texts for one suggestion id as a background task. doInBackground
 * passes the first map to uploadFiles, which turns it into a POST request and hands it to the
 * network service together with a callback. That callback only logs the returned model.
 */
package app.upload2;

import android.os.AsyncTask;

import com.alibaba.wireless.lstretailer.profile.feedback.data.upload.UploadFilesRequest;
import com.alibaba.wireless.lstretailer.profile.feedback.data.upload.UploadFilesResData;
import com.alibaba.wireless.lstretailer.profile.feedback.data.upload.UploadFilesResponse;
import com.alibaba.wireless.service.net.NetRequest;

import app.log.Logger2;
import app.observable.NetCallback;
import d.c.f.f0.i.request.DataCallback2;
import app.service2.NetService2;
import app.service3.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadFilesAsync extends AsyncTask<Map<String, String>, String, String> {

    public String tag = "UploadFilesAsync";
    /**
     * Sent with every request this task builds.
     */
    public long suggestionId;

    public UploadFilesAsync(long suggestionId){
        this.suggestionId = suggestionId;
    }

    @Override
    public String doInBackground(Map<String, String>... maps) {
        // Only the first map argument is used; the response arrives later through the callback, so
        // the task's own result is null.
        this.uploadFiles(maps[0], new DataCallback2<UploadFilesResData>(){

            @Override
            public void deliver(Object o, UploadFilesResData result) {
                // A null result is ignored, and the empty and error cases below do nothing.
                if (result != null) {
                    Logger2.debug(tag, "onUIDataArrive, model: " + result.getModel());
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onError() {

            }
        });
        return null;
    }

    public final void uploadFiles(Map<String, String> filesMap, NetCallback callback) {
        final UploadFilesRequest request = new UploadFilesRequest();
        List<String> fileNameList = new ArrayList<>();
        List<String> fileContentList = new ArrayList<>();
        request.setSuggestionId(this.suggestionId);
        // Names and contents are added in the same entry order, so index i of one list pairs with
        // index i of the other; an empty map sends two empty lists.
        for (Map.Entry<String, String> stringStringEntry : filesMap.entrySet()) {
            fileNameList.add(stringStringEntry.getKey());
            fileContentList.add(stringStringEntry.getValue());
        }
        request.setFileNameList(fileNameList);
        request.setFileContentList(fileContentList);
        NetRequest netRequest = new NetRequest(request, UploadFilesResponse.class);
        netRequest.setMethodPost(true);
        ServiceManager.<NetService2>getOrCreate(NetService2.class).executeAsync(netRequest, callback);
    }
}
