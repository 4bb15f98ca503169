/*
 * Deletes a list of expressions for an account by delegating to
 * ExpressionPkgsRepository.deleteExpressions and relaying its asynchronous answer. The
 * RequestValues supplies the account and the IXExpression list. The anonymous
 * DeleteExpressionsCallback converts either reply into a ResponseValue that wraps the
 * ResponseDeleteExpressions. A delete reply is routed to onSuccess and a failure reply to onError
 * on the callback registered with the use case. The repository field is final, so each instance
 * always deletes through the repository it was built with.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 删除表情
 *
 */
public class DeleteExpressions extends UseCase<DeleteExpressions.RequestValues, DeleteExpressions.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Keeps the value returned by ActivityUtils.checkNotNull for the supplied repository.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final DeleteExpressions.RequestValues requestValues) {
        // Account and list are taken from the request when execution starts, so setter changes
        // made afterwards are not sent for this run.
        mExpressionPkgsRepository.deleteExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.DeleteExpressionsCallback() {
            @Override
            public void onExpressionsDelete(ResponseDeleteExpressions responseDeleteExpressions) {
                DeleteExpressions.ResponseValue responseValue =new DeleteExpressions.ResponseValue(responseDeleteExpressions);
                // The use-case callback is fetched inside the reply rather than captured
                // beforehand, so it reflects whatever is set when the repository answers.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseDeleteExpressions responseDeleteExpressions) {
                DeleteExpressions.ResponseValue responseValue =new DeleteExpressions.ResponseValue(responseDeleteExpressions);
                // Unlike a bare error signal, the failure reply still carries a
                // ResponseDeleteExpressions, wrapped the same way as on success, so onError
                // handlers can inspect it.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Plain mutable request object whose public fields and setters both allow changes up to the
     * moment executeUseCase reads them.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Holds the caller's list reference itself rather than a copy.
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
        public ResponseDeleteExpressions responseDeleteExpressions;

        public ResponseValue(@NonNull ResponseDeleteExpressions responseDeleteExpressions) {
            // The response passes through ActivityUtils.checkNotNull on both the success and the
            // failure path, since both construct this wrapper.
            this.responseDeleteExpressions = ActivityUtils.checkNotNull(responseDeleteExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressions getResponseDeleteExpressions() {
            return responseDeleteExpressions;
        }
    }
}
