/*
 * Saves an account's expression packages. The account, a list of ExpressionPkg and a list of
 * strings are read from RequestValues and passed together to
 * ExpressionPkgsRepository.saveUserExpressionPkgs. The repository reports back through a
 * SaveUserExpressionPkgsCallback. A saved result is wrapped in a ResponseValue and sent to
 * onSuccess, and a failure is wrapped the same way and sent to onError. Both paths carry a
 * ResponseLoadUserExpressionPkgs, the response type GetUserExpressionPkgs also returns, so the
 * same handling code can serve a load and a save.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

/**
 * 保存用户表情包use case
 */
public class SaveUserExpressionPkgs extends
        UseCase<SaveUserExpressionPkgs.RequestValues, SaveUserExpressionPkgs.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public SaveUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // The three request fields are read once, here, when execution starts. Setters called
        // afterwards do not change which objects were handed to the repository for this save.
        mExpressionPkgsRepository.saveUserExpressionPkgs(values.getAccount(), values.getExpressionPkgs(), values.getContent(), new IExpressionPkgsDataSource.SaveUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadUserExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseLoadUserExpressionPkgs responseLoadExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(responseLoadExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * The constructor sets all three fields, and they are exposed through public fields as well as
     * getters. The lists are stored as the references passed in, so later changes the caller makes
     * to those lists are visible through this object.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        public List<ExpressionPkg> expressionPkgs;
        public List<String> content;

        public RequestValues(Account account, List<ExpressionPkg> expressionPkgs,List<String> content) {
            this.account=account;
            this.expressionPkgs=expressionPkgs;
            this.content=content;
        }

        public List<ExpressionPkg> getExpressionPkgs() {
            return expressionPkgs;
        }

        public List<String> getContent() {
            return content;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionPkgs(List<ExpressionPkg> expressionPkgs) {
            this.expressionPkgs = expressionPkgs;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Wraps the repository's answer for either outcome of the save. It is public and not
         * final, so it can be reassigned after construction.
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
