/*
 * Loads the standard expression packages for an account by passing the account and a GMT time
 * string from a RequestValues to the shared ExpressionPkgsRepository, then relaying the
 * repository's asynchronous answer. Both outcomes carry a ResponseLoadExpressionPkgs. A loaded
 * result is wrapped in a ResponseValue and sent to onSuccess. An unavailable result is wrapped the
 * same way and sent to onError, so error handlers still receive a response object.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 获取所有标准版表情包use case
 */
public class GetExpressionPkgs extends
        UseCase<GetExpressionPkgs.RequestValues, GetExpressionPkgs.ResponseValue> {

    /**
     * One repository serves every execution of this use case; it is final, so it is fixed at
     * construction.
     */
    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        boolean mForceUpdate = values.isForceUpdate();
        // The callback is an anonymous inner class, so getUseCaseCallback is looked up only when
        // the repository answers, not when execution starts.
        mExpressionPkgsRepository.getExpressionPkgs(values.getAccount(), values.getGmtTime(), new IExpressionPkgsDataSource.LoadExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs responseLoadExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadExpressionPkgs responseLoadExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * The constructor sets only the force-update flag. Account and gmtTime stay null until
     * setAccount and setGmtTime are called, and whatever they hold at execution is passed to the
     * repository as it is.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        public String gmtTime;
        /**
         * Final, so this flag cannot change after construction, unlike account and gmtTime.
         */
        public final boolean mForceUpdate;

        public RequestValues(boolean forceUpdate) {
            mForceUpdate = forceUpdate;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public Account getAccount() {
            return account;
        }

        public String getGmtTime() {
            return gmtTime;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setGmtTime(String gmtTime) {
            this.gmtTime = gmtTime;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the repository's response for both the success and the error path. It is assigned
         * once in the constructor but is public and not final.
         */
        public ResponseLoadExpressionPkgs mEventLoadExpressionPkgs;

        public ResponseValue(@NonNull ResponseLoadExpressionPkgs eventLoadExpressionPkgs) {
            mEventLoadExpressionPkgs = ActivityUtils.checkNotNull(eventLoadExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseLoadExpressionPkgs getEventLoadExpressionPkgs() {
            return mEventLoadExpressionPkgs;
        }
    }
}
