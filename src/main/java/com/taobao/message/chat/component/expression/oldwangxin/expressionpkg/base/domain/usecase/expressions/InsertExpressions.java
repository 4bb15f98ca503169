/*
 * Inserts a list of custom expressions for an account by forwarding it to
 * ExpressionPkgsRepository.insertExpressions and relaying the asynchronous result. executeUseCase
 * takes the account and IXExpression list from RequestValues. An InsertExpressionsCallback wraps
 * each reply in a ResponseValue around a ResponseInsertExpressions. An insert reply goes to
 * onSuccess on the use-case callback and a failure reply to onError, so both carry the
 * repository's response object. The repository reference is final and fixed at construction, so
 * every execution shares it.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 插入自定义表情
 *
 */
public class InsertExpressions extends UseCase<InsertExpressions.RequestValues, InsertExpressions.ResponseValue> {
    public static final int MAX_CUSTOM_EXPRESSION_COUNT = 1000;
    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public InsertExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Assigns whatever ActivityUtils.checkNotNull returns for the given repository.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final InsertExpressions.RequestValues requestValues) {
        // The account and list are read from the request when execution starts. Setting new values
        // afterwards does not affect this insert.
        mExpressionPkgsRepository.insertExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.InsertExpressionsCallback() {
            @Override
            public void onExpressionsInsert(ResponseInsertExpressions responseInsertExpressions) {
                InsertExpressions.ResponseValue responseValue =new InsertExpressions.ResponseValue(responseInsertExpressions);
                // getUseCaseCallback() runs inside the reply, so the callback in place when the
                // repository answers receives the result, not necessarily the one set at execution
                // time.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseInsertExpressions responseInsertExpressions) {
                InsertExpressions.ResponseValue responseValue =new InsertExpressions.ResponseValue(responseInsertExpressions);
                // The failure reply still delivers a ResponseInsertExpressions, wrapped like the
                // success case, so onError handlers get a non-null ResponseValue to inspect.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Mutable request holder with public fields and setters. Values can change until
     * executeUseCase reads them.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Keeps the caller's list object rather than a copy, so the repository receives that same
         * list.
         */
        public List<IXExpression> mExpressionList;
        public Account account;

        public RequestValues(Account account,List<IXExpression> mExpressionList) {
            this.account = account;
            this.mExpressionList = mExpressionList;
        }

        public Account getAccount() {
            return account;
        }

        public List<IXExpression> getExpressionList() {
            return mExpressionList;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionList(List<IXExpression> mExpressionList) {
            this.mExpressionList = mExpressionList;
        }
    }

    /**
     * Data returned to the caller.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        public ResponseInsertExpressions responseInsertExpressions;

        public ResponseValue(@NonNull ResponseInsertExpressions responseInsertExpressions) {
            // Applied on both reply paths, since success and failure each build this wrapper from
            // the repository's response.
            this.responseInsertExpressions = ActivityUtils.checkNotNull(responseInsertExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseInsertExpressions getResponseInsertExpressions() {
            return responseInsertExpressions;
        }
    }
}
