/*
 * Fetches a single expression package by its numeric package id for an account, without loading a
 * whole list. The account and id from RequestValues go to
 * ExpressionPkgsRepository.getExpressionPkg. A found package arrives as a
 * ResponeseGetExpressionPkg, wrapped in a ResponseValue for onSuccess. A failure has no payload
 * and reaches onError as null.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * 按packageId获取单个表情包use case
 */
public class GetExpressionPkgWithoutList extends
        UseCase<GetExpressionPkgWithoutList.RequestValues, GetExpressionPkgWithoutList.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgWithoutList(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // Account and package id are read once when execution starts. Changing them with the
        // setters afterwards does not affect the request already sent.
        mExpressionPkgsRepository.getExpressionPkg(values.getAccount(), values.getPackageId(), new IExpressionPkgsDataSource.GetExpressionPkgCallback() {
            @Override
            public void onExpressionPkgGet(ResponeseGetExpressionPkg eventGetExpressionPkg) {
                ResponseValue responseValue = new ResponseValue(eventGetExpressionPkg);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // No ResponseValue is built on failure, so error handlers must cope with a null
                // argument.
                getUseCaseCallback().onError(null);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        /**
         * The constructor supplies it, and it is a primitive long, so it is never null.
         */
        public long mPackageId;


        public RequestValues(Account account, long packageId) {
            this.account = account;
            this.mPackageId = packageId;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public long getPackageId() {
            return mPackageId;
        }

        public void setPackageId(long packageId) {
            this.mPackageId = packageId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * The field and its getter share the name getExpressionPkg. Java allows this because
         * fields and methods live in separate namespaces, and callers can use either one.
         */
        public ResponeseGetExpressionPkg getExpressionPkg;

        public ResponseValue(@NonNull ResponeseGetExpressionPkg getExpressionPkg) {
            this.getExpressionPkg = ActivityUtils.checkNotNull(getExpressionPkg, "expressionPkgs cannot be null!");
        }

        public ResponeseGetExpressionPkg getExpressionPkg() {
            return getExpressionPkg;
        }
    }
}
