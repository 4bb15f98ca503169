/*
 * Fetches the expressions of one package through ExpressionPkgsRepository and relays the
 * asynchronous result to the use-case callback. executeUseCase reads the account, package id,
 * start time and maximum count from RequestValues and passes them to getExpressions. A success
 * reply arrives as a ResponseGetExpressions, which is wrapped in a ResponseValue and sent to
 * onSuccess. A failure reply carries no data, and onError is called with null. Error handlers
 * therefore must not expect a ResponseValue here, unlike the other expression use cases that wrap
 * their failure response.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 获取表达式对象
 *
 */
public class GetExpressions extends UseCase<GetExpressions.RequestValues, GetExpressions.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Keeps the value ActivityUtils.checkNotNull returns for the supplied repository.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final GetExpressions.RequestValues requestValues) {
        // The repository takes the start time before the maximum count, the reverse of the
        // RequestValues constructor order. For example, new RequestValues(acct, 7, 20, 1000L)
        // reaches the repository as (acct, 7, 1000L, 20).
        mExpressionPkgsRepository.getExpressions(requestValues.getAccount(), requestValues.getPackageId(), requestValues.getmStartTime(), requestValues.getmMaxCount(), new IExpressionPkgsDataSource.GetExpressionsCallback() {
            @Override
            public void onExpressionsGet(ResponseGetExpressions responseGetExpressions) {
                ResponseValue responseValue =new ResponseValue(responseGetExpressions);
                // The use-case callback is looked up only when this reply arrives, so it reflects
                // the callback set at that moment.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // onFail supplies no response object, so the error is reported with a null value
                // instead of a ResponseValue.
                getUseCaseCallback().onError(null);
            }
        });
    }

    /**
     * Mutable query parameters; executeUseCase reads them through the getters when it runs, so
     * setter changes made before that are included.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        public long mPackageId;
        /**
         * Passed to the repository as the last argument, after the start time.
         */
        public int mMaxCount;
        public long mStartTime;
        public Account account;

        /**
         * Argument order is account, packageId, maxCount, startTime; swapping the last two
         * compiles silently, because an int is accepted where a long is expected.
         */
        public RequestValues(Account account,long packageId, int mMaxCount, long mStartTime) {
            this.account = account;
            this.mPackageId = packageId;
            this.mMaxCount = mMaxCount;
            this.mStartTime = mStartTime;
        }

        public Account getAccount() {
            return account;
        }

        public long getPackageId() {
            return mPackageId;
        }

        public int getmMaxCount() {
            return mMaxCount;
        }

        public long getmStartTime() {
            return mStartTime;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long packageId) {
            this.mPackageId = packageId;
        }

        public void setmMaxCount(int mMaxCount) {
            this.mMaxCount = mMaxCount;
        }

        public void setmStartTime(long mStartTime) {
            this.mStartTime = mStartTime;
        }
    }

    /**
     * Data returned to the caller.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * Only ever set from a success reply, because the failure path builds no ResponseValue.
         */
        public ResponseGetExpressions getExpressions;

        public ResponseValue(@NonNull ResponseGetExpressions responseGetExpressions) {
            // Runs the success response through ActivityUtils.checkNotNull and keeps the value
            // returned.
            this.getExpressions = ActivityUtils.checkNotNull(responseGetExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressions getGetExpressions() {
            return getExpressions;
        }
    }
}
