/*
 * Fetches the expression packages that belong to one account. The whole RequestValues object goes
 * to ExpressionPkgsRepository, which answers through a LoadUserExpressionPkgsCallback. Either
 * answer is wrapped in a ResponseValue around a ResponseLoadUserExpressionPkgs. A loaded result
 * goes to onSuccess and an unavailable one to onError, so both paths deliver the same response
 * type.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 获取用户表情包use case
 */
public class GetUserExpressionPkgs extends
        UseCase<GetUserExpressionPkgs.RequestValues, GetUserExpressionPkgs.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // Unlike the other use cases here, this one passes the request object itself rather than
        // its fields. Any field of RequestValues, including needExpressions, reaches the
        // repository without changing this call.
        mExpressionPkgsRepository.getUserExpressionPkgs(values, new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadUserExpressionPkgs responseLoadExpressionPkgs) {
                // The error branch builds its ResponseValue exactly as the success branch does, so
                // onError consumers read the same accessor, getLoadUserExpressionPkgs.
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * The constructor requires the account. needExpressions is a plain boolean that stays false
     * unless setNeedExpressions(true) is called before execution.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        public boolean needExpressions;

        public RequestValues(Account account) {
            this.account=account;
        }

        public boolean isNeedExpressions() {
            return needExpressions;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setNeedExpressions(boolean needExpressions) {
            this.needExpressions=needExpressions;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Set once in the constructor from whichever callback fired. It is public and not final,
         * so callers can replace it afterwards.
         */
        public ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs;

        public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs userExpressionPkgs) {
            this.responseLoadUserExpressionPkgs = ActivityUtils.checkNotNull(userExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseLoadUserExpressionPkgs getLoadUserExpressionPkgs() {
            return responseLoadUserExpressionPkgs;
        }
    }
}
