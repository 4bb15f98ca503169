package com.taobao.taolive.sdk;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentBusiness;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponse;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fetches the room's comments page by page: each fetch asks for those after the cursor that the
 * previous page gave, starting with an empty one. clean() starts over.
 */
public class CaseGetCommentMessage {

    public static class RequestValue {
        public String mTopic;
        public int mRoomType;
    }

    /** A fetched page and the cursor it was asked with ("" for the first page). */
    public static class ResponseValue {
        public TBLiveCommentResponseData mData;
        public String mLastContext;
    }

    public RequestValue mRequestValue;
    public String mPaginationContext = "";
    public TBLiveCommentBusiness mBusiness;

    public void setRequestValue(RequestValue requestValue) {
        mRequestValue = requestValue;
    }

    /** One fetch: gives the page, or fails with the answer's message. */
    public Observable<ResponseValue> getCommentMessage() {
        return Observable.create(new ObservableOnSubscribe<ResponseValue>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseValue> emitter) {
                final String lastContext = mPaginationContext;
                TBLiveCommentBusiness business = new TBLiveCommentBusiness(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
                        ResponseValue value = new ResponseValue();
                        value.mLastContext = lastContext;
                        if (pojo instanceof TBLiveCommentResponse) {
                            value.mData = ((TBLiveCommentResponse) pojo).getData();
                        }
                        if (value.mData != null && value.mData.paginationContext != null) {
                            mPaginationContext = value.mData.paginationContext;
                        }
                        emitter.onNext(value);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object context) {
                        emitter.tryOnError(new Exception(response == null ? "comment query failed" : response.getRetMsg()));
                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object context) {
                        onError(requestType, response, context);
                    }
                });
                mBusiness = business;
                business.getComment(mRequestValue == null ? null : mRequestValue.mTopic, lastContext);
            }
        });
    }

    public void clean() {
        mPaginationContext = "";
        if (mBusiness != null) {
            mBusiness.destroy();
            mBusiness = null;
        }
    }
}
