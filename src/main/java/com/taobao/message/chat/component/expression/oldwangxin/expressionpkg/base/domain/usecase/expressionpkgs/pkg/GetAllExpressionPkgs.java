/*
 * Loads all expression packages for an account by calling
 * ExpressionPkgsRepository.getAllExpressionPkgs with the account from RequestValues. The answer is
 * relayed to the callback returned by getUseCaseCallback. A result is wrapped in a ResponseValue
 * and passed to onSuccess. A failure carries no data, so onError is called with null.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 获取所有标准版表情包and 表情use case
 */
public class GetAllExpressionPkgs extends
        UseCase<GetAllExpressionPkgs.RequestValues, GetAllExpressionPkgs.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetAllExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        mExpressionPkgsRepository.getAllExpressionPkgs(values.getAccount(), new IExpressionPkgsDataSource.GetAllExpressionPkgsCallback() {
            @Override
            public void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseGetAllExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // The failure callback has no argument, so there is nothing to wrap. Error
                // handlers of this use case must accept a null value, unlike GetExpressionPkgs and
                // the user package use cases, which build a ResponseValue for onError.
                getUseCaseCallback().onError(null);
            }
        });
    }

    /**
     * Only the account is needed. The constructor sets it, and setAccount can replace it before
     * execution.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;


        public RequestValues(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Filled only on the success path, since failures never construct a ResponseValue.
         */
        public ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs;

        public ResponseValue(@NonNull ResponseGetAllExpressionPkgs getAllExpressionPkgs) {
            this.responseGetAllExpressionPkgs = ActivityUtils.checkNotNull(getAllExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseGetAllExpressionPkgs getResponseGetAllExpressionPkgs() {
            return responseGetAllExpressionPkgs;
        }
    }
}
