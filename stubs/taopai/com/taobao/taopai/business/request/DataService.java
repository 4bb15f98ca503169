// Stand-in for the Taopai video SDK (com.taobao.taopai.business.request.DataService): publishing a
// video with its poster. There is no publish server in this build: a submit checks both files and
// then fails with a network error; progress is not reported.
package com.taobao.taopai.business.request;

import com.taobao.taopai.business.request.share.UnifiedPublishResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.Single;

public class DataService {

    public Single<UnifiedPublishResult> submitVideo(String title, String videoPath, String posterPath, String videoBizType,
                                                    String posterBizType, String bizCode, Observer<Integer> progress,
                                                    Map<String, String> extInfo, Map<String, String> meta) {
        if (videoPath == null || !new File(videoPath).isFile()) {
            return Single.error(new IOException("no file at " + videoPath));
        }
        if (posterPath == null || !new File(posterPath).isFile()) {
            return Single.error(new IOException("no file at " + posterPath));
        }
        return Single.error(new IOException("no publish server"));
    }
}
