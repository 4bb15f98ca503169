/*
 * Deletes expression packages for an account in two stages. First the repository is asked to
 * delete the given list. Only when it reports success does the use case walk the same list: for
 * each shop package it removes the local directory, which is derived from the shop id and the
 * account's lid, and sends a delete to RoamCenter for roaming sync. After that it calls onSuccess.
 * On failure nothing local is touched, and the repository's ResponseDeleteExpressionPkgs is passed
 * to onError.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;

import java.util.List;

/**
 * 删除表情包use case，删除成功后清理本地目录并同步漫游
 */
public class DeleteExpressionPkgs extends
        UseCase<DeleteExpressionPkgs.RequestValues, DeleteExpressionPkgs.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // Kept in a final local so the anonymous callback can use it. The account is therefore
        // fixed when execution starts, whereas the package list is read again inside the callback.
        final Account account=values.getAccount();
        mExpressionPkgsRepository.deleteExpressionPkgs(values.getAccount(), values.getExpressionPkg(), new IExpressionPkgsDataSource.DeleteExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
                // Re-read from values when the repository answers, so the list iterated is the one
                // the request holds at that moment. An empty list skips the loop and goes straight
                // to onSuccess.
                List<ExpressionPkg> expressionPkgList=values.getExpressionPkg();
                for (ExpressionPkg expressionPkg:expressionPkgList){
                    // Packages whose shop id is -1 get no directory removal and no roaming delete.
                    // For example, with shop ids 12 and -1 in the list, only package 12 has its
                    // directory removed and is sent to RoamCenter.
                    if(expressionPkg.getShopId()!=-1L){
                        String filepath=ExpressionUtils.getExpressionPkgDir(expressionPkg.getShopId(), account.getLid());
                        // For each package the local directory is removed before the roaming
                        // delete. Every package is handled before onSuccess fires, so a success
                        // listener runs only after the whole loop has finished.
                        ExpressionUtils.delDir(filepath);
                        RoamCenter.getInstance().deleteShopToRoam(account, expressionPkg);
                    }
                }
                ResponseValue responseValue = new ResponseValue(responseDeleteExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
                // The failure path skips all local cleanup and roaming sync; it only wraps the
                // repository's response for onError.
                ResponseValue responseValue = new ResponseValue(responseDeleteExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        public List<ExpressionPkg> expressionPkg;

        public RequestValues(Account account, List<ExpressionPkg> expressionPkg) {
            this.account=account;
            this.expressionPkg=expressionPkg;
        }

        public List<ExpressionPkg> getExpressionPkg() {
            return expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionPkg(List<ExpressionPkg> expressionPkg) {
            this.expressionPkg = expressionPkg;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        public ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs;

        public ResponseValue(@NonNull ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
            this.responseDeleteExpressionPkgs = ActivityUtils.checkNotNull(responseDeleteExpressionPkgs, "expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressionPkgs getResponseDeleteExpressionPkgs() {
            return responseDeleteExpressionPkgs;
        }
    }
}
