/*
 * Component view that owns one ExpressionPanel and its ExpressionPageAdapter, both created at
 * construction with the application context, and starts the panel's asynchronous inflation right
 * away. createView binds the adapter and installs listeners that turn panel callbacks into
 * BubbleEvents passed to dispatch. render and setExpressionData replace the package list and push
 * it through the adapter into the panel. enableBar and isShowSearchGifBtn are kept as fields so
 * values set before createView are still applied there.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends AbExpressionView {

    public boolean enableBar = true;
    /**
     * Replaced as a whole by render and setExpressionData; the adapter receives it only through
     * setData in refreshExpressPanel.
     */
    public List<ExpressionPackageVO> mExpressionPackageVOList = new ArrayList<>();
    public ExpressionPageAdapter mExpressionPageAdapter;
    /**
     * Set in createView; enableBar needs it to reach the UI thread, so earlier calls only store
     * the flag.
     */
    public Activity activity;

    public boolean isShowSearchGifBtn = false;

    /**
     * Built with the constructor that does not inflate, so the layout only arrives through
     * preInflate or setAdapter.
     */
    public ExpressionPanel expressionPanel = new ExpressionPanel(Env.getApplication());

    /**
     * preInflate starts early so the layout may be ready by createView; if it is not, setAdapter
     * in createView inflates it synchronously.
     */
    public ExpressionView() {
        super();
        mExpressionPageAdapter = new ExpressionPageAdapter(Env.getApplication(), mExpressionPackageVOList);
        expressionPanel.setExpressionAdapter(mExpressionPageAdapter);
        expressionPanel.preInflate();
    }

    @Override
    public View createView(@NonNull RuntimeContext context, @NonNull ViewGroup parent) {
        activity = context.getContext();

        expressionPanel.enableBar(enableBar);
        expressionPanel.setAdapter(mExpressionPageAdapter);
        expressionPanel.setOnExpressionItemClick(new ExpressionPageAdapter.OnExpressionItemClickListener() {
            @Override
            public void onExpressionItemClick(ExpressionVO expressionVO, int page, int index) {
                // The page and the index within it travel in intArg0 and intArg1 alongside the
                // clicked expression.
                BubbleEvent<ExpressionVO> expressionViewEvent = new BubbleEvent<>("click_expression");
                expressionViewEvent.object = expressionVO;
                expressionViewEvent.intArg0 = page;
                expressionViewEvent.intArg1 = index;
                dispatch(expressionViewEvent);
            }
        });
        expressionPanel.setOnExpressionPkgItemInstantiate(new ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener() {
            @Override
            public void OnExpressionPkgItemInstantiate(ExpressionPackageVO pkgVo, int page, int index) {
                BubbleEvent<ExpressionPackageVO> expressionViewEvent = new BubbleEvent<>("instantiate_expressionpkg");
                expressionViewEvent.object = pkgVo;
                expressionViewEvent.intArg0 = page;
                expressionViewEvent.intArg1 = index;
                dispatch(expressionViewEvent);
            }
        });
        expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
        expressionPanel.setOnExpressionPanelActionListener(new OnExpressionPanelActionListener() {
            @Override
            public void OnExpressionPanelAction(int margined) {
                // Codes 0, 1 and 2 become add, manager and search events; any other code is sent
                // as click_expression_package_ctrl with the code in intArg0.
                if (margined == 0) {
                    BubbleEvent<ExpressionPackageVO> expressionViewEvent
                            = new BubbleEvent<ExpressionPackageVO>("click_expression_package_add");
                    dispatch(expressionViewEvent);
                    return;
                } else if (margined == 1) {
                    BubbleEvent<ExpressionPackageVO> expressionViewEvent
                            = new BubbleEvent<ExpressionPackageVO>("click_expression_package_manager");
                    dispatch(expressionViewEvent);
                    return;
                } else if (margined == 2) {
                    BubbleEvent<ExpressionPackageVO> expressionViewEvent
                            = new BubbleEvent<ExpressionPackageVO>("click_expression_search");
                    dispatch(expressionViewEvent);
                    return;
                }
                BubbleEvent<Integer> expressionViewEvent = new BubbleEvent<>("click_expression_package_ctrl");
                expressionViewEvent.intArg0 = margined;
                dispatch(expressionViewEvent);

            }
        });
        return expressionPanel;
    }

    @Override
    public void enableBar(boolean enable) {
        this.enableBar = enable;
        // Skipped with no activity or a finishing one; the stored flag is still applied when
        // createView runs.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressionPanel != null) {
                        expressionPanel.enableBar(enable);
                    }

                }
            });
        }

    }

    @Override
    public void render(View view, @Nullable ExpressionContract.State state) {

        // Takes the list from the new state and pushes it to the adapter and panel.
        mExpressionPackageVOList = state.expressionPackageVOList;
        refreshExpressPanel();

    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    /**
     * Order matters: the adapter gets the new data before the panel refreshes its indicator count
     * and bar from it.
     */
    @Override
    public void refreshExpressPanel() {
        if (null == mExpressionPageAdapter) {
            return;
        }
        mExpressionPageAdapter.setData(mExpressionPackageVOList);
        expressionPanel.refresh();
    }

    /**
     * Has no visible effect until the panel's setAdapter has run.
     */
    @Override
    public void resetExpressPanel() {
        if (null == mExpressionPageAdapter) {
            return;
        }
        expressionPanel.reset();
    }

    @Override
    public void setCurrentBarItem(int item) {
        if (null == expressionPanel) {
            return;
        }
        expressionPanel.setCurrentBarItem(item);
    }

    @Override
    public void setExpressionData(List<ExpressionPackageVO> expressionPackageVOList) {
        this.mExpressionPackageVOList = expressionPackageVOList;
        refreshExpressPanel();
    }


    /**
     * The flag is stored for createView; the panel posts the visibility change to the UI thread
     * itself.
     */
    @Override
    public void setGifSearchBtnVisibility(boolean isShow) {
        isShowSearchGifBtn = isShow;
        if (expressionPanel != null) {
            expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
        }
    }
}
