package com.alibaba.wireless.lstretailer.profile.feedback.data;

import com.alibaba.wireless.service.net.NetRequest;

import app.observable.NetCallback;
import app.service2.NetService2;
import app.service3.ServiceManager;

import java.util.List;

/**
 * The feedback page's two requests, sent through the net service; the answer goes to the callback.
 */
public class FeedbackDataHelper {

    public static void requestFeedbackCategory(String categoryCode, NetCallback callback) {
        FeedbackCategoryRequest request = new FeedbackCategoryRequest();
        request.setCategoryCode(categoryCode);
        ServiceManager.<NetService2>getOrCreate(NetService2.class)
                .executeAsync(new NetRequest(request, FeedbackCategoryResponse.class), callback);
    }

    public static void requestFeedback(String appName, String content, String deviceTag, List<String> imgUrls,
                                       String appVersion, long categoryId, String contact, String phoneModel,
                                       String osVersion, NetCallback callback) {
        FeedbackSuggestRequest request = new FeedbackSuggestRequest();
        request.appName = appName;
        request.content = content;
        request.deviceTag = deviceTag;
        request.imgUrls = imgUrls;
        request.appVersion = appVersion;
        request.categoryId = categoryId;
        request.contact = contact;
        request.phoneModel = phoneModel;
        request.osVersion = osVersion;
        NetRequest netRequest = new NetRequest(request, FeedbackSuggestResponse.class);
        netRequest.setMethodPost(true);
        ServiceManager.<NetService2>getOrCreate(NetService2.class).executeAsync(netRequest, callback);
    }
}
