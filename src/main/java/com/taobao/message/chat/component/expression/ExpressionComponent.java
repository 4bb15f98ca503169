/*
 * A chat component that exposes the expression contract and forwards each call to its view,
 * presenter and model. The constructor creates the model and presenter at once from the given
 * identifier and the dx string, which becomes the model's data source, and wires them to the view
 * built at field initialisation. All three getters hand back these same instances, so the view,
 * presenter and model share state for the component's lifetime. A getter rebuilds its object only
 * if the field has been set to null.
 */
package com.taobao.message.chat.component.expression;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.model.ExpressionModel;
import com.taobao.message.chat.component.expression.presenter.ExpressionPresenter;
import com.taobao.message.chat.component.expression.view.ExpressionView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.NotifyEvent;

@ExportComponent(name = ExpressionComponent.NAME, preload = true)
public class ExpressionComponent extends BaseComponent<Object, ExpressionContract.State, ExpressionView, AbExpressionPresenter, ExpressionModel>
        implements ExpressionContract.IExpression {


    public ExpressionModel expressionModel;
    public ExpressionPresenter expressionPresenter;
    /**
     * Field initialisers run before the constructor body, so this view already exists when the
     * constructor passes it to the presenter.
     */
    public ExpressionView expressionView = new ExpressionView();
    public static final String NAME = "component.message.chat.expression";
    public  static final String ID = "DefaultExpressionComponent";
    public static final String TAG = "ExpressionComponent";

    public ExpressionComponent(String identifier, String dx, Context context) {
        expressionModel = new ExpressionModel(identifier,dx);
        // The presenter receives the same model and view objects that the getters return, so
        // changes made through either path are visible to both.
        expressionPresenter = new ExpressionPresenter(expressionModel, expressionView, identifier,dx,context);
    }

    @Override
    public int getExpressioPackageVOSize() {
        // Reads the model's cached package count, which stays 0 until a package load succeeds.
        return getModelImpl().getExpressionPackageVOSize();
    }

    @Override
    public void enableBar(boolean show) {
        getViewImpl().enableBar(show);
        // Runs after the view update for both true and false values of show.
        getPresenterImpl().onlyDefaultExpression();
    }

    @Override
    @UiThread
    public void setCurrentBarItem(int index) {
        getViewImpl().setCurrentBarItem(index);
    }

    @Override
    public void setGifSearchBtnVisibility(boolean show){
        getViewImpl().setGifSearchBtnVisibility(show);
    }
    @Nullable
    @Override
    public ExpressionModel getModelImpl() {
        return expressionModel;
    }

    @Nullable
    @Override
    public AbExpressionPresenter getPresenterImpl() {
        if (expressionPresenter == null) {
            // Reached only if the field was cleared. The rebuild takes the identifier, the
            // "datasourceType" parameter and the Android context from the runtime context, so that
            // context must already be attached.
            expressionPresenter = new ExpressionPresenter(getModelImpl(), getViewImpl(), getRuntimeContext().getIdentifier(),getRuntimeContext().getParam().getString("datasourceType"),getRuntimeContext().getContext());
        }
        return expressionPresenter;
    }

    @Nullable
    @Override
    public ExpressionView getViewImpl() {
        if (expressionView == null) {
            expressionView = new ExpressionView();
        }
        return expressionView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void notifyUpdate() {
        getPresenterImpl().notifyUpdate();
    }

    @Override
    public void onReceive(NotifyEvent<?> launchEvent) {
        // The base class handles the event first, and then the presenter sees it.
        super.onReceive(launchEvent);
        getPresenterImpl().onReceive(launchEvent);
    }


}
