/*
 * Loads expression packages from an IExpressionModel and publishes them as
 * ExpressionContract.State to the view, while an ExpressionRoamPresenter built for the same
 * account handles cloud-sync prompts and calls notifyUpdate back when a sync completes. start()
 * either republishes a held list or runs the roam checks and a load. notifyUpdate, matching
 * activity results and onlyDefaultExpression all reload through loadData. The onlyDefault flag
 * stays set for the presenter's lifetime and trims each later result to its first package.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.content.Context;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPresenter extends AbExpressionPresenter {

    public IExpressionModel expressionModel;
    public AbExpressionView expressionView;
    public boolean onlyDefault = false;
    public List<ExpressionPackageVO> expressionPackageVOList;
    public ExpressionRoamPresenter mExpressionRoamPresenter;

    public ExpressionPresenter(IExpressionModel expressionModel, AbExpressionView expressionView, String identity, String accountType, Context context) {
        this.expressionModel = expressionModel;
        this.expressionView = expressionView;
        // The roaming Account is built from the long nick of the account that AccountContainer
        // holds for identity, and that lookup happens here at construction.
        mExpressionRoamPresenter = new ExpressionRoamPresenter(context, new Account(AccountContainer.getInstance().getAccount(identity).getLongNick(),identity,accountType),this);

        //每次进入页面预先拉取一次表情数据
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadExpressionData();
            }
        }, 500L);
    }

    @Override
    public void notifyUpdate() {
        loadData(true);
    }

    private void preLoadExpressionData() {
        loadData(false);
    }

    /**
     * needSetState decides whether the result reaches the view: the preload passes false and every
     * other caller passes true. A model error leaves the current state as it was.
     */
    private void loadData(final boolean needSetState) {
        if (expressionModel != null) {
            expressionModel.loadExpressionPackageVO(new IExpressionModel.ILoadCallback<List<ExpressionPackageVO>>() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(List<ExpressionPackageVO> result) {
                    ExpressionContract.State state = new ExpressionContract.State();
                    // With onlyDefault set, a result of 3 packages becomes a list holding just the
                    // first one; an empty result passes through unchanged.
                    if (onlyDefault && result.size() > 0) {
                        //仅显示小黄豆
                        state.expressionPackageVOList = new ArrayList<>();
                        state.expressionPackageVOList.add(result.get(0));
                    } else {
                        state.expressionPackageVOList = result;
                    }
                    if (needSetState) {
                        setState(state);
                    }
                }
            });
        }
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        if ("event.base.container.onActivityResult".equals(event.name)) {
            int requestCode = event.intArg0;
            // Only request codes 1, 2 and 3 reload; any other code or event name is ignored.
            if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                //拉取最新数据
                notifyUpdate();
            }
        }
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public void start() {
        // A held list is republished directly, skipping the roam checks and the model load.
        if (this.expressionPackageVOList != null) {
            ExpressionContract.State state = new ExpressionContract.State();
            state.expressionPackageVOList = this.expressionPackageVOList;
            this.setState(state);
        } else {
            mExpressionRoamPresenter.checkFirstRoam();
            mExpressionRoamPresenter.expressionRoam();
            this.loadData(true);
        }
    }

    @Override
    public void onlyDefaultExpression() {
        // The flag is set before reloading, so this load and every later one keep only the first
        // package.
        onlyDefault = true;
        notifyUpdate();
    }
}
