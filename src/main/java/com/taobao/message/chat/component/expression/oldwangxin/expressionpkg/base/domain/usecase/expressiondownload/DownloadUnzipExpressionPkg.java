/*
 * Use case that downloads and unzips one expression package through the repository and turns the
 * repository's events into use case callbacks. On completion it reloads the package's local
 * expressions, refreshes the package's list, count and modify time, and saves the package for the
 * account. It then reports success with progress 100. Errors are reported with progress 0 and the
 * error attached, and intermediate progress is forwarded as onProgress. Waiting, cancel and paused
 * events are not passed on to the caller.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载和解压 表情包的 usecase
 */
public class DownloadUnzipExpressionPkg extends UseCase<DownloadUnzipExpressionPkg.RequestValues, DownloadUnzipExpressionPkg.ResponseValue> {

    public final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DownloadUnzipExpressionPkg(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository) {
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    public void executeUseCase(final RequestValues values) {
        // The account and package come from RequestValues; the account is read again on completion
        // to get the identity the package is saved under.
        mExpressionPkgsRepository.downloadUnzipExpressionPkg(values.getAccount(), values.getExpressionPkg(), new IExpressionPkgsDataSource.DownloadUnzipExpressionPkgCallback() {
            @Override
            public void onWaiting(ExpressionPkg expressionPkg) {
                // 不做 处理
            }

            @Override
            public void onComplete(ExpressionPkg expressionPkg) {
                // The DAL call below takes a list, so the single completed package is wrapped in a
                // one-element list.
                List<ExpressionPkg> expressionPkgList = new ArrayList<ExpressionPkg>();
                expressionPkgList.add(expressionPkg);

                // Reads the expressions now stored locally for this package's shop and user ids;
                // they replace whatever the package held before.
                List<Expression> expressionList = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), expressionPkg.getUserId());

                // The list is cleared and refilled in place rather than reassigned, so any code
                // holding this same package object sees the new expressions.
                expressionPkg.expressionList.clear();
                expressionPkg.expressionList.addAll(expressionList);

                // The count follows the reloaded list: 12 local expressions give a count of 12 and
                // a response list of 12 entries.
                expressionPkg.setExpressionCount(expressionList.size());
                expressionPkg.setModifyTime(System.currentTimeMillis());

                // 插入或者更新表情包状态内容
                ExpressionPkgMainDal mainDal = new ExpressionPkgMainDal();
                // The package is saved under the account's identity before success is reported; a
                // null account at this point throws.
                mainDal.insertOrUpdateExpressionPkgList(values.getAccount().getIdentity(), expressionPkgList);

                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setList(expressionList);
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                // 100 marks completion on the same scale that onDownloadUnziping forwards.
                responseDownloadUnzipExpressionPkg.setProgress(100);
                DownloadUnzipExpressionPkg.ResponseValue responeValue = new DownloadUnzipExpressionPkg.ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onSuccess(responeValue);
            }

            @Override
            public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error) {
                // The error response carries only the package, progress 0 and the error, with no
                // expression list, so receivers should read the error.
                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                responseDownloadUnzipExpressionPkg.setProgress(0);
                responseDownloadUnzipExpressionPkg.setExpressionPkgsPrepareError(error);

                DownloadUnzipExpressionPkg.ResponseValue responeValue = new DownloadUnzipExpressionPkg.ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onError(responeValue);
            }

            @Override
            public void onCancel(ExpressionPkg expressionPkg) {
                // 不做 处理
            }

            @Override
            public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {

                // Each progress report builds a fresh response holding only the package and the
                // given progress. It goes out as onProgress, not onSuccess, so receivers can tell
                // it apart from completion.
                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setProgress(progress);
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);

                DownloadUnzipExpressionPkg.ResponseValue responeValue = new DownloadUnzipExpressionPkg.ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onProgress(responeValue);
            }

            @Override
            public void onPaused(ExpressionPkg expressionPkg) {
                // 不做 处理
            }
        });
    }

    /**
     * Both fields are read when the repository is called, and the account again when the completed
     * package is saved.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        public Account account;
        public ExpressionPkg expressionPkg;

        public RequestValues(Account account,ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public ExpressionPkg getExpressionPkg() {
            return expressionPkg;
        }

        public void setExpressionPkg(ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
        }
    }

    /**
     * One response type serves success, error and progress alike; which fields are set depends on
     * the event that built it.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        public final ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg;

        public ResponseValue(@NonNull ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg) {
            this.responseDownloadUnzipExpressionPkg = ActivityUtils.checkNotNull(responseDownloadUnzipExpressionPkg, "responseDownloadUnzipExpressionPkg cannot be null!");
        }

        public ResponseDownloadUnzipExpressionPkg getDownloadUnzipExpressionPkgResponse() {
            return responseDownloadUnzipExpressionPkg;
        }
    }
}
