/*
 * Carries out an update of expression packages as an asynchronous use case. executeUseCase reads
 * the account and package list from a RequestValues and passes them to the shared
 * ExpressionPkgsRepository, together with an anonymous callback. When the repository answers, the
 * callback wraps its ResponseUpdateExpressionPkgs in a ResponseValue and forwards it to the
 * use-case callback: onSuccess for an update reply, onError for a failure reply. Because both
 * paths use the same wrapper type, handlers on either side read the result the same way.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 更新表情包的信息
 *
 */
public class UpdateExpressionPkgs
        extends UseCase<UpdateExpressionPkgs.RequestValues, UpdateExpressionPkgs.ResponseValue> {

    /**
     * Final and assigned only in the constructor, so every run of this use case goes through the
     * same repository instance.
     */
    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressionPkgs(@NonNull ExpressionPkgsRepository ExpressionPkgsRepository) {
        // Passes the repository through ActivityUtils.checkNotNull and keeps the value it returns.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(ExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }


    @Override
    public void executeUseCase(final RequestValues requestValues) {
        // The request fields are read through the getters at this point. Replacing them with the
        // setters after this call does not change what this run sends.
        mExpressionPkgsRepository.updateExpressionPkgs(requestValues.getAccount(), requestValues.getmExpressionPkg(), new IExpressionPkgsDataSource.UpdateExpressionPkgCallback() {
            @Override
            public void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
                ResponseValue responseValue =new ResponseValue(responseUpdateExpressionPkgs);
                // getUseCaseCallback() is called only when the repository replies, so whichever
                // callback is set at that moment receives the result.
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
                ResponseValue responseValue =new ResponseValue(responseUpdateExpressionPkgs);
                // The failure path also builds a ResponseValue, so onError gets a wrapper object
                // rather than null, and the failure response goes through the same constructor
                // check.
                getUseCaseCallback().onError(responseValue);
            }

        });
    }

    /**
     * Mutable holder for one update request. Its fields are public, so they can be changed
     * directly as well as through the setters.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * The constructor stores the caller's list reference without copying it. Edits made to
         * that list before executeUseCase runs are therefore part of what the repository receives.
         */
        public List<ExpressionPkg> mExpressionPkg;
        public Account account;

        public RequestValues(Account account,List<ExpressionPkg> mExpressionPkg) {
            this.account = account;
            this.mExpressionPkg = mExpressionPkg;
        }

        public Account getAccount() {
            return account;
        }
        public List<ExpressionPkg> getmExpressionPkg() {
            return mExpressionPkg;
        }

        public void setAccount(Account account) {
            this.account = account;
        }
        public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
            this.mExpressionPkg = mExpressionPkg;
        }
    }

    /**
     * Data returned to the caller.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        public ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs;

        public ResponseValue(@NonNull ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs) {
            // Runs the response through ActivityUtils.checkNotNull, and the result is what
            // getResponseUpdateExpressionPkgs hands to both success and error handlers.
            this.responseUpdateExpressionPkgs = ActivityUtils.checkNotNull(responseUpdateExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressionPkgs getResponseUpdateExpressionPkgs() {
            return responseUpdateExpressionPkgs;
        }
    }
}
