/*
 * A model that caches expression packages for the view layer as ExpressionPackageVO objects. It
 * fetches ExpressionPackageBo lists from an IExpressionService, which it looks up lazily from
 * DelayInitContainer by class, identifier and data source. On a successful load, it deep-converts
 * the Bo lists to VOs, swaps the cached list under that list's own lock, and passes the caller a
 * read-only view of the new data. The size query uses the same lock, so it never sees a partly
 * replaced list.
 */
package com.taobao.message.chat.component.expression.model;

import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.kit.core.DelayInitContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionModel implements IExpressionModel {
    /**
     * This list also serves as the lock for loading and size reads. Assigning a new list to the
     * field would split that locking.
     */
    public List<ExpressionPackageVO> packageVOList = new ArrayList<>();
    public IExpressionService expressionService;
    public String dataSource;
    public String identify;

    public ExpressionModel(String identifier, String dataSource) {
        this.dataSource = dataSource;
        this.identify = identifier;
    }

    /**
     * Copies each field one by one. A null element in the source list would throw here.
     */
    private ExpressionVO convertExpression(ExpressionBo expressionBo) {
        ExpressionVO expressionVO = new ExpressionVO();
        expressionVO.value = expressionBo.value;
        expressionVO.type = expressionBo.type;
        expressionVO.pid = expressionBo.pid;
        expressionVO.description = expressionBo.description;
        expressionVO.iconRes = expressionBo.iconRes;
        expressionVO.iconUrl = expressionBo.iconUrl;
        expressionVO.width = expressionBo.width;
        expressionVO.height = expressionBo.height;
        expressionVO.mineType = expressionBo.mineType;
        return expressionVO;
    }

    private List<ExpressionVO> convertExpressionList(List<ExpressionBo> expressionBoList) {
        List<ExpressionVO> expressionVOList = new ArrayList<>();
        // Null or empty input yields a fresh empty list, never null.
        if (expressionBoList != null && !expressionBoList.isEmpty()) {
            for (ExpressionBo expressionBo : expressionBoList) {
                expressionVOList.add(convertExpression(expressionBo));
            }
        }
        return expressionVOList;
    }

    private ExpressionPackageVO convertExpressionPackage(ExpressionPackageBo expressionPackageBo) {
        ExpressionPackageVO expressionPackageVO = new ExpressionPackageVO();
        expressionPackageVO.barIconRes = expressionPackageBo.barIconRes;
        expressionPackageVO.row = expressionPackageBo.row;
        expressionPackageVO.name = expressionPackageBo.name;
        expressionPackageVO.pageCount = expressionPackageBo.pageCount;
        expressionPackageVO.colunm = expressionPackageBo.colunm;
        expressionPackageVO.barIconUrl = expressionPackageBo.barIconUrl;
        // The nested expressions are converted too, so the VO's list is never null.
        expressionPackageVO.list = convertExpressionList(expressionPackageBo.list);
        expressionPackageVO.pid = expressionPackageBo.pid;
        expressionPackageVO.roamId = expressionPackageBo.roamId;
        return expressionPackageVO;
    }


    private List<ExpressionPackageVO> convertExpressionPackageList(List<ExpressionPackageBo> expressionPackageBoList) {
        List<ExpressionPackageVO> expressionPackageVOS = new ArrayList<>();
        if (expressionPackageBoList != null && !expressionPackageBoList.isEmpty()) {
            for (ExpressionPackageBo expressionPackageBo : expressionPackageBoList) {
                expressionPackageVOS.add(convertExpressionPackage(expressionPackageBo));
            }
        }
        return expressionPackageVOS;
    }


    @Override
    public void loadExpressionPackageVO(final ILoadCallback loadCallback) {
        // If the lookup returns null, this test fails and the load does nothing, and neither
        // callback is invoked.
        if (getExpressionService() instanceof IExpressionService) {
            getExpressionService().loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
                @Override
                public void onSuccess(List<ExpressionPackageBo> expressionPackageBoList) {
                    // The conversion runs before the lock is taken, which keeps the locked section
                    // to the swap alone.
                    List<ExpressionPackageVO> converted = convertExpressionPackageList(expressionPackageBoList);
                    synchronized (packageVOList) {
                        // The clear and the refill happen under one lock, so
                        // getExpressionPackageVOSize sees either the old count or the new one.
                        packageVOList.clear();
                        packageVOList.addAll(converted);
                    }
                    if (loadCallback != null) {
                        // The wrapper is read-only and backed by this load's own list, so a later
                        // load does not change what the caller sees.
                        loadCallback.onSuccess(Collections.unmodifiableList(converted));
                    }
                }

                @Override
                public void onError() {
                    // On failure, the cached list keeps its previous contents.
                    if (loadCallback != null) {
                        loadCallback.onError();
                    }
                }
            });
        }
    }

    @Override
    public int getExpressionPackageVOSize() {
        synchronized (packageVOList) {
            return packageVOList.size();
        }
    }


    public IExpressionService getExpressionService() {
        if (expressionService == null) {
            // A non-null result is cached. A null result leaves the field empty, so the next call
            // looks the service up again.
            expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
        }
        return expressionService;
    }
}
