/*
 * Updates a list of expressions for an account through ExpressionPkgsRepository.updateExpressions
 * and reports the asynchronous outcome to the use-case callback. executeUseCase reads the account
 * and IXExpression list from RequestValues and supplies an UpdateExpressionsCallback. An update
 * reply carries a ResponseUpdateExpressions, which is wrapped in a ResponseValue and passed to
 * onSuccess. A failure reply carries nothing, so onError is called with null. Error handlers here
 * receive no response object, unlike the insert and delete use cases.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 更新表情的信息
 *
 */
public class UpdateExpressions extends UseCase<UpdateExpressions.RequestValues, UpdateExpressions.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Keeps the value returned by ActivityUtils.checkNotNull for the supplied repository.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final UpdateExpressions.RequestValues requestValues) {
        // Request values are read once at this call, so setter changes made later do not reach
        // this update.
        mExpressionPkgsRepository.updateExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.UpdateExpressionsCallback() {
            @Override
            public void onExpressionsUpdate(ResponseUpdateExpressions responseInsertExpressions) {
                UpdateExpressions.ResponseValue responseValue =new UpdateExpressions.ResponseValue(responseInsertExpressions);
                // The callback is fetched when the reply arrives, so whichever callback is set at
                // that point receives the wrapped response.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // The repository's failure reply has no argument, so the error is signalled with
                // null rather than a ResponseValue.
                getUseCaseCallback().onError(null);
            }
        });
    }

    /**
     * Mutable request holder; its public fields and setters can be changed until executeUseCase
     * reads them.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Stores the caller's list reference directly, so the repository is handed that same list
         * object.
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
        /**
         * Set only on the success path, because a failure produces no ResponseValue in this use
         * case.
         */
        public ResponseUpdateExpressions responseUpdateExpressions;

        public ResponseValue(@NonNull ResponseUpdateExpressions responseUpdateExpressions) {
            // Runs the success response through ActivityUtils.checkNotNull and keeps the value
            // returned.
            this.responseUpdateExpressions = ActivityUtils.checkNotNull(responseUpdateExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressions getResponseUpdateExpressions() {
            return responseUpdateExpressions;
        }
    }
}
