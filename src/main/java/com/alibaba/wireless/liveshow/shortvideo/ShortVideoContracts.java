/*
 * Defines a parcelable short-video item, the view callbacks, and a presenter that fetches one
 * video's detail or a page of the video list and turns the JSON replies into items. Each load
 * builds a request, gets an Observable from request(), subscribes, and registers the subscription
 * with addSubscription. Results and errors go to the view only while getView() returns non-null;
 * failures are also sent to the tracker. The list loader may swap an empty page for page 1 before
 * parsing.
 */
package com.alibaba.wireless.liveshow.shortvideo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.liveshow.mvp.BasePresenter;
import com.alibaba.wireless.liveshow.mvp.BaseView;
import com.alibaba.wireless.liveshow.request.ShortVideoDetailRequest;
import com.alibaba.wireless.liveshow.request.ShortVideoListRequest;
import app.util3.JsonPathReader;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ShortVideoContracts {
    /**
     * Carries one video between components. Fields are written and read back in a fixed order:
     * title, coverUrl, streamUrl, offer ids, videoId, qaResourceId.
     */
    public static class VideoItem implements Parcelable {
        public String title;
        public String coverUrl;
        public String streamUrl;
        public String videoId;
        public ArrayList<Long> offerIds;
        public String qaResourceId;

        public VideoItem() {
        }

        /**
         * Must read in exactly the order writeToParcel writes, or every later field gets the wrong
         * value.
         */
        protected VideoItem(Parcel in) {
            title = in.readString();
            coverUrl = in.readString();
            streamUrl = in.readString();
            // A null or empty array leaves offerIds null, so an item written with an empty list
            // comes back with null rather than an empty list.
            long[] ids = in.createLongArray();
            if (ids != null && ids.length > 0) {
                offerIds = new ArrayList<>();
                for (int i = 0; i < ids.length; i++) {
                    offerIds.add(ids[i]);
                }
            }
            videoId = in.readString();
            qaResourceId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(coverUrl);
            dest.writeString(streamUrl);
            // Boxed Longs are unboxed into a primitive array, e.g. [5, 9] is written as long[]{5,
            // 9}.
            if (offerIds != null && !offerIds.isEmpty()) {
                long[] ids = new long[offerIds.size()];
                for (int i = 0; i < offerIds.size(); i++) {
                    ids[i] = offerIds.get(i);
                }
                dest.writeLongArray(ids);
            } else {
                // keep the parcel layout aligned with the reading constructor
                dest.writeLongArray(null);
            }
            dest.writeString(videoId);
            dest.writeString(qaResourceId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel in) {
                return new VideoItem(in);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return new VideoItem[size];
            }
        };
    }

    /**
     * Receives the presenter's results; getView() may return null, so each callback is guarded.
     */
    public interface ShortVideoView extends BaseView {
        // pageIndex is -1 once the last page has been loaded
        void onVideoListLoaded(int pageIndex, ArrayList<VideoItem> videoItems);

        void onVideoLoaded(VideoItem videoItem);
    }

    public static class ShortVideoPresenter extends BasePresenter<ShortVideoView> {
        /**
         * Last total page count parsed from a list reply; it is only read when logging a list
         * failure.
         */
        private int totalPage;

        /**
         * qaResourceId is not taken from the reply; it is copied onto the parsed item before the
         * view gets it.
         */
        void loadVideoDetail(final String videoId, final String qaResourceId) {
            ShortVideoDetailRequest detailRequest = new ShortVideoDetailRequest();
            detailRequest.videoId = videoId;
            Observable<JSONObject> observable = request(detailRequest);
            addSubscription(observable.subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    handleDetail(jsonObject);
                }

                public void handleDetail(JSONObject jsonObject) {
                    ShortVideoView view = getView();
                    if (view != null) {
                        JsonPathReader jso = new JsonPathReader(jsonObject);
                        // A missing model.shortVideo makes toVideoItem return null, which takes
                        // the error branch below.
                        JSONObject videoDetail = jso.getJSONObject("model.shortVideo");
                        VideoItem videoItem = toVideoItem(videoDetail);
                        if (videoItem != null) {
                            videoItem.qaResourceId = qaResourceId;
                            view.onVideoLoaded(videoItem);
                        } else {
                            com.alibaba.wireless.lst.tracker.LstTracker.page("Page_LSTVideoPage").event("warn_loadVideoDataFail")
                                    .property("videoId", videoId)
                                    .property("category", "tuijian")
                                    .property("msg", "model.shortVideo = null")
                                    .send();
                            // Error code 1001 marks a reply that parsed but had no shortVideo
                            // object; transport errors go to onRequestFailed instead.
                            view.onLoadError(1001, null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The failure is tracked even when no view is attached, before the view check.
                    com.alibaba.wireless.lst.tracker.LstTracker.page("Page_LSTVideoPage").event("warn_loadVideoDataFail")
                            .property("videoId", videoId)
                            .property("category", "tuijian")
                            .property("msg", throwable.getMessage())
                            .send();
                    ShortVideoView view = getView();
                    if (view != null) {
                        view.onRequestFailed(throwable);
                    }
                }
            }));
        }

        /**
         * pageNumber is zero-based for callers; the request uses one-based pages, so 0 asks for
         * page 1.
         */
        void loadVideoList(int pageNumber) {
            final ShortVideoListRequest listRequest = new ShortVideoListRequest();
            listRequest.pageIndex = pageNumber + 1;
            Observable<JSONObject> observable = request(listRequest);
            // The flatMap runs before the subscriber, so handleList sees either the original reply
            // or the page-1 reply.
            Observable<JSONObject> observable1 = observable.flatMap(new Func1<JSONObject, Observable<? extends JSONObject>>() {
                @Override
                public Observable<? extends JSONObject> call(JSONObject jsonObject) {
                    return ensureVideos(jsonObject);
                }

                public Observable<JSONObject> ensureVideos(JSONObject jsonObject) {
                    JsonPathReader jsonObject1 = new JsonPathReader(jsonObject);
                    JSONArray videos = jsonObject1.getJSONArray("model.shortVideo.videos");
                    if (videos == null || videos.isEmpty()) {
                        // no videos on this page: start over from the first page
                        listRequest.pageIndex = 1;
                        return request(listRequest);
                    } else {
                        return Observable.just(jsonObject);
                    }
                }
            });
            addSubscription(observable1.subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    handleList(jsonObject);
                }

                // Nothing reaches the view if the videos array is missing; null entries are
                // skipped, so the list may be shorter than the reply.
                public void handleList(JSONObject jsonObject) {
                    JsonPathReader jso = new JsonPathReader(jsonObject);
                    JSONArray videos = jso.getJSONArray("model.shortVideo.videos");
                    if (videos != null) {
                        int size = videos.size();
                        ArrayList<VideoItem> videoItems = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject videoItem = videos.getJSONObject(i);
                            VideoItem videoItem1 = toVideoItem(videoItem);
                            if (videoItem1 != null) {
                                videoItems.add(videoItem1);
                            }
                        }
                        ShortVideoView view = getView();
                        if (view != null) {
                            // If totalPage is missing or not an integer, parseInt throws, the
                            // exception is only printed, the view is not called and totalPage
                            // keeps its old value.
                            String totalPageStr = jso.getString("model.shortVideo.totalPage");
                            try {
                                int totalPages = Integer.parseInt(totalPageStr);
                                totalPage = totalPages;
                                // Reports the zero-based page, or -1 on the last page. With
                                // totalPages 3: pageNumber 0 requests page 1 and reports 0;
                                // pageNumber 2 requests page 3 and reports -1.
                                view.onVideoListLoaded(listRequest.pageIndex == totalPages ? -1 : listRequest.pageIndex - 1, videoItems);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Logs the request's pageIndex as it stands, which is 1 if the empty-page
                    // retry had already reset it.
                    com.alibaba.wireless.lst.tracker.LstTracker.page("Page_LSTVideoPage").event("warn_loadVideoDataFail")
                            .property("videoId", "more")
                            .property("category", "tuijian")
                            .property("totalPage", String.valueOf(totalPage))
                            .property("pageIndex", String.valueOf(listRequest.pageIndex))
                            .send();
                    ShortVideoView view = getView();
                    if (view != null) {
                        view.onRequestFailed(throwable);
                    }

                }
            }));
        }

        /**
         * Returns null only for a null object; missing fields just stay null on the item.
         */
        private static VideoItem toVideoItem(JSONObject videoObject) {
            if (videoObject == null) {
                return null;
            }
            VideoItem videoItem = new VideoItem();
            videoItem.coverUrl = toAbsoluteUrl(videoObject.getString("coverVideo"));
            videoItem.streamUrl = toAbsoluteUrl(videoObject.getString("playUrl"));
            videoItem.title = videoObject.getString("title");
            videoItem.videoId = videoObject.getString("videoId");
            // lstOffers is a comma-separated id list; each part is trimmed and parsed, and bad
            // parts are skipped. "12, x,34" gives [12, 34]; if every part fails, offerIds is an
            // empty list, not null.
            String lstOffers = videoObject.getString("lstOffers");
            if (!TextUtils.isEmpty(lstOffers)) {
                String[] offerIdStrs = lstOffers.split(",");
                if (offerIdStrs != null && offerIdStrs.length > 0) {
                    videoItem.offerIds = new ArrayList<>();
                    for (String idStr : offerIdStrs) {
                        try {
                            videoItem.offerIds.add(Long.parseLong(idStr.trim()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return videoItem;
        }

        private static String toAbsoluteUrl(String originUrl) {
            if (originUrl == null) {
                return null;
            }
            if (originUrl.startsWith("http") || originUrl.startsWith("https")) {
                return originUrl;
            }
            return "https:" + originUrl;
        }
    }
}
