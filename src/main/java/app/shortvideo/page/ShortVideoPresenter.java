/*
 * Fetches short-video list pages and single-video details and hands them to a ShortVideoView as
 * VideoItem objects. Both loads subscribe to requestData from BasePresenter2, pass the
 * subscription to addSubscription, and report failures through PageTracker hits and the view's
 * showError. List paging shares one request object across the first fetch, an optional restart
 * from page 1 and the handlers, so they all read the same pageIndex. parseVideoItem, reached
 * through toVideoItem, turns each video JSON object into an item with https-prefixed URLs and
 * parsed offer ids.
 */
package app.shortvideo.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.request.ShortVideoDetailRequest;
import com.alibaba.wireless.liveshow.request.ShortVideoListRequest;
import com.alibaba.wireless.liveshow.shortvideo.ShortVideoContracts;

import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.util3.JsonPathReader;

import live.presenter.BasePresenter2;
import live.presenter.ErrorView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShortVideoPresenter extends BasePresenter2<ShortVideoView> {
    /**
     * Holds the last totalPage parsed from a list reply and is 0 until one parses. It keeps its
     * value after later failures and goes into the failure hit.
     */
    public int totalPage;

    /**
     * prevPage is the page the caller already has, and the request asks for the one after it, so 0
     * fetches page 1.
     */
    public void loadVideoList(final int prevPage) {
        final ShortVideoListRequest shortVideoListRequest = new ShortVideoListRequest();
        shortVideoListRequest.pageIndex = prevPage + 1;
        Subscription subscription = requestData(shortVideoListRequest)
                .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(JSONObject jsonObject) {
                        JsonPathReader pathReader = new JsonPathReader(jsonObject);
                        JSONArray jsonArray = pathReader.getJSONArray("model.shortVideo.videos");
                        if (jsonArray == null || jsonArray.isEmpty()) {
                            // an empty page restarts the list from the first page
                            shortVideoListRequest.pageIndex = 1;
                            // Changing the shared request means the handlers below, and the error
                            // hit, see pageIndex 1. An error from this second request also goes to
                            // the error handler.
                            return requestData(shortVideoListRequest);
                        } else {
                            return Observable.just(jsonObject);
                        }
                    }
                })
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {

                        JsonPathReader pathReader = new JsonPathReader(jsonObject);
                        JSONArray jsonArray = pathReader.getJSONArray("model.shortVideo.videos");
                        // A null array, which can happen when the page-1 retry also comes back
                        // without videos, shows nothing and raises no error; an empty array still
                        // reaches the view.
                        if (jsonArray != null) {
                            int totalCount = jsonArray.size();
                            ArrayList<ShortVideoContracts.VideoItem> data = new ArrayList<ShortVideoContracts.VideoItem>();
                            for (int i = 0; i < totalCount; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                ShortVideoContracts.VideoItem videoItem = toVideoItem(item);
                                // Only a null JSON entry produces a null item, so only those
                                // entries are dropped.
                                if (videoItem != null) {
                                    data.add(videoItem);
                                }
                            }
                            ShortVideoView view = getView();
                            if (view != null) {
                                // A missing or non-numeric totalPage throws inside parseInt; the
                                // page is still shown and paging goes on from the page just loaded.
                                String totalPageStr = pathReader.getString("model.shortVideo.totalPage");
                                // Worked example: prevPage 2 requests page 3, and with totalPage 5
                                // the view gets nextPage 2, while with totalPage 3 it gets -1.
                                // After a restart to page 1 it gets 0, or -1 when totalPage is 1.
                                int nextPage = shortVideoListRequest.pageIndex - 1;
                                try {
                                    int tp = Integer.parseInt(totalPageStr);
                                    totalPage = tp;
                                    // -1 marks the last page
                                    if (shortVideoListRequest.pageIndex == tp) {
                                        nextPage = -1;
                                    } else {
                                        nextPage = shortVideoListRequest.pageIndex - 1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                view.showVideoList(nextPage, data);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTVideoPage");
                        hitBuilder.setControlName("warn_loadVideoDataFail");
                        hitBuilder.putProperty("videoId", "more");
                        hitBuilder.putProperty("category", "tuijian");
                        // totalPage comes from the last successful parse, and pageIndex is 1 if
                        // the restart ran before the failure.
                        hitBuilder.putProperty("totalPage", String.valueOf(totalPage));
                        hitBuilder.putProperty("pageIndex", String.valueOf(shortVideoListRequest.pageIndex));
                        hitBuilder.send();
                        ErrorView errorView = getView();
                        if (errorView != null) {
                            errorView.showError(throwable);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Forwards to parseVideoItem, and both the list and the detail parsing go through it.
     */
    public static ShortVideoContracts.VideoItem toVideoItem(JSONObject item) {
        return parseVideoItem(item);
    }

    public void loadVideoDetail(final String videoId, final String qaResourceId) {
        ShortVideoDetailRequest request = new ShortVideoDetailRequest();
        request.videoId = videoId;
        Subscription subscription = requestData(request)
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        ShortVideoView view = getView();
                        // With no attached view nothing happens, not even the tracking hit for a
                        // missing model.
                        if (view != null) {
                            JsonPathReader pathReader = new JsonPathReader(jsonObject);
                            JSONObject jsonObject1 = pathReader.getJSONObject("model.shortVideo");
                            ShortVideoContracts.VideoItem videoItem = toVideoItem(jsonObject1);
                            if (videoItem != null) {
                                // qaResourceId comes from the caller, not from the reply, so the
                                // view gets it back attached to the parsed item.
                                videoItem.qaResourceId = qaResourceId;
                                view.showVideoDetail(videoItem);
                            } else {
                                HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTVideoPage");
                                hitBuilder.setControlName("warn_loadVideoDataFail");
                                hitBuilder.putProperty("videoId", videoId);
                                hitBuilder.putProperty("category", "tuijian");
                                hitBuilder.putProperty("msg", "model.shortVideo = null");
                                hitBuilder.send();
                                // The view receives code 1001 with a null message when the reply
                                // has no model.shortVideo, as opposed to request failures, which
                                // arrive as a Throwable.
                                view.showError(1001, null);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTVideoPage");
                        hitBuilder.setControlName("warn_loadVideoDataFail");
                        hitBuilder.putProperty("videoId", videoId);
                        hitBuilder.putProperty("category", "tuijian");
                        hitBuilder.putProperty("msg", throwable.getMessage());
                        hitBuilder.send();
                        ShortVideoView view = getView();
                        if (view != null) {
                            view.showError(throwable);
                        }
                    }
                });
        addSubscription(subscription);
    }

    // prefixes URLs without a scheme with "https:"
    public static String normalizeUrl(String url) {
        // startsWith("http") also matches https, so any value beginning with http passes through
        // unchanged. A protocol-relative value starting with // gets "https:" in front, and null
        // comes back as null.
        if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
            return "https:" + url;
        }
        return url;
    }

    public static ShortVideoContracts.VideoItem parseVideoItem(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        ShortVideoContracts.VideoItem item = new ShortVideoContracts.VideoItem();
        item.coverUrl = ShortVideoPresenter.normalizeUrl(jsonObject.getString("coverVideo"));
        item.streamUrl = ShortVideoPresenter.normalizeUrl(jsonObject.getString("playUrl"));
        item.title = jsonObject.getString("title");
        item.videoId = jsonObject.getString("videoId");
        // lstOffers is a comma-separated id list: "101, 102,x" yields [101, 102], and the bad
        // entry is logged and skipped. A null or empty value, or one made only of commas that
        // splits into zero parts, leaves offerIds unassigned; if every entry is bad, offerIds is
        // an empty list.
        String lstOffers = jsonObject.getString("lstOffers");
        if (!TextUtils.isEmpty(lstOffers)) {
            String[] pp = lstOffers.split(",");
            if (pp != null && pp.length > 0) {
                item.offerIds = new ArrayList<Long>();
                for (String p : pp) {
                    try {
                        item.offerIds.add(Long.parseLong(p.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return item;
    }
}
