/*
 * Use case that loads the detail of one expression package for an account and reports the outcome
 * through the callback that UseCaseHandler.execute set on it. executeUseCase passes the account
 * and package id from RequestValues to the repository. A loaded detail becomes onSuccess and an
 * unavailable one becomes onError, both carrying the repository's response wrapped in
 * ResponseValue.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondetail;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 获取 表情包的详情 usecase 类
 */
public class GetExpressionPkgDetail extends UseCase<GetExpressionPkgDetail.RequestValues, GetExpressionPkgDetail.ResponseValue> {

    /**
     * Source of the package detail; required at construction and fixed afterwards.
     */
    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgDetail(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        values.isForceUpdate();
        // The anonymous callback maps the repository's two outcomes onto the success and error
        // paths. In UseCaseHandler modes 0 and 1 they pass through the scheduler; in mode 3 they
        // reach the caller directly.
        mExpressionPkgsRepository.getExpressionPkgDetail(values.getAccount(), values.getExpressionPkgId(), new IExpressionPkgsDataSource.GetExpressionPkgDetailCallback() {
            @Override
            public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                getUseCaseCallback().onError(responseValue);
            }
        });

    }


    /**
     * Inputs read by executeUseCase: the account and package id go to the repository. The fields
     * are public and have setters, so they can be changed after construction but before the use
     * case runs.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        public Account account;
        public boolean mForceUpdate;
        public String expressionPkgId;

        public RequestValues(boolean forceUpdate,Account account, String expressionPkgId) {
            mForceUpdate = forceUpdate;
            this.expressionPkgId = expressionPkgId;
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public boolean ismForceUpdate() {
            return mForceUpdate;
        }

        public String getExpressionPkgId() {
            return expressionPkgId;
        }

        public void setExpressionPkgId(String expressionPkgId) {
            this.expressionPkgId = expressionPkgId;
        }
    }

    /**
     * One response type serves both success and error; the constructor passes the repository
     * response through ActivityUtils.checkNotNull before storing it.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        public final ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail;

        public ResponseValue(@NonNull ResponseGetExpressionPkgDetail  responseGetExpressionPkgDetail) {
            this.responseGetExpressionPkgDetail = ActivityUtils.checkNotNull(responseGetExpressionPkgDetail, "expressionPkgs cannot be null!");
        }

        /**
         * Returns the same object the repository delivered, not a copy.
         */
        public ResponseGetExpressionPkgDetail getExpressionPkgDetail() {
            return responseGetExpressionPkgDetail;
        }
    }
}
