/*
 * Asks ExpressionPkgsRepository whether a list of expressions exists for an account and relays the
 * asynchronous answer to the use-case callback. executeUseCase pulls the account and the
 * IXExpression list from RequestValues and hands them to existExpressions along with an
 * ExistExpressionsCallback. The callback wraps whatever ResponseExistExpressions comes back in a
 * ResponseValue. The answer goes to onSuccess when the repository reports onExpressionsExist, and
 * to onError when it reports onFail. Either way, the caller receives the repository's response
 * object inside the same wrapper type.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 表达是否存在
 *
 */
public class ExistExpressions extends UseCase<ExistExpressions.RequestValues, ExistExpressions.ResponseValue> {

    /**
     * Final, set once from the constructor argument, and shared by every execution of this use
     * case.
     */
    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public ExistExpressions(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Stores the repository as returned by ActivityUtils.checkNotNull.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final ExistExpressions.RequestValues requestValues) {
        // Getter values are read once here, so later calls to the request setters do not change
        // the query already sent.
        mExpressionPkgsRepository.existExpressions(requestValues.getAccount(), requestValues.getExpressionList(), new IExpressionPkgsDataSource.ExistExpressionsCallback() {
            @Override
            public void onExpressionsExist(ResponseExistExpressions responseExistExpressions) {
                ExistExpressions.ResponseValue responseValue =new ExistExpressions.ResponseValue(responseExistExpressions);
                // getUseCaseCallback() is evaluated when the reply arrives, so a callback set
                // after execution starts but before the reply still gets the result.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseExistExpressions responseExistExpressions) {
                ExistExpressions.ResponseValue responseValue =new ExistExpressions.ResponseValue(responseExistExpressions);
                // The failure reply is wrapped just like a success reply, so onError receives a
                // non-null ResponseValue whose content comes from the repository.
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Mutable request holder; executeUseCase reads its fields through the getters when it runs.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * Stores the caller's list reference directly, so the repository is given that same list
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
        public ResponseExistExpressions responseExistExpressions;

        public ResponseValue(@NonNull ResponseExistExpressions responseExistExpressions) {
            // Both callback paths build this wrapper, so the repository's response passes through
            // ActivityUtils.checkNotNull whether the check succeeded or failed.
            this.responseExistExpressions = ActivityUtils.checkNotNull(responseExistExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseExistExpressions getResponseExistExpressions() {
            return responseExistExpressions;
        }
    }
}
