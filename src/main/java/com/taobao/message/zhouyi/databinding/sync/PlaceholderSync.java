/*
 * Fills a placeholder ViewGroup with a child layout chosen at bind time and binds that child to
 * its own ViewModel. onCreateView stores a PlaceholderModel (the creating AttributeEvent and
 * BindContext) under the view id. When viewData changes, the handler reads that model back and
 * resolves a layout id through getViewType. It then inflates the layout via BindSupport and pushes
 * the ViewModelPOJO's object into the child model.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.BindSupport;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderModel;

/**
 * <p>
 * viewData="untrustedInfo"
 * viewLayout="$contentType"
 */
public class PlaceholderSync extends ViewSync{

    public static final String TAG = "PlaceholderSync";

    @Override
    public void buildSyncs(){
        super.buildSyncs();
        bind("viewData", new ISyncToView() {
            @Override
            public void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin) {
                Object value = AttributeUtil.getAttrValue(valueXPath, iViewModel);
                if(value == null) return;
                int viewId = view.getId();
                // Only a ViewModelPOJO value on a view with a nonzero id inside a ViewModel is
                // handled; anything else leaves the view unchanged.
                if(viewId != 0
                        && value instanceof ViewModelPOJO
                        && iViewModel instanceof ViewModel) {
                    ViewModel contextIViewModel = (ViewModel) iViewModel;
                    PlaceholderModel placeholderModel = ((PlaceholderModel)contextIViewModel.getLifecycleModel(viewId));
                    // No model means onCreateView did not register this view, so there is nothing
                    // to bind against.
                    if(placeholderModel == null) return;
                    // The raw viewLayout text, such as "$contentType", is passed on as the layout
                    // selector.
                    String itemLayoutXPath = placeholderModel.attributeEvent.getValueXPath("viewLayout");
                    // Holds the resolved viewData value, in which getViewType looks up a "$"
                    // selector.
                    Object itemLayoutValue = AttributeUtil.getAttrValue("viewData", placeholderModel.attributeEvent, iViewModel);
                    if(!TextUtils.isEmpty(itemLayoutXPath) && itemLayoutValue != null){
                        // A fresh ViewModel is made on each sync and earlier children are removed
                        // first, so the placeholder holds only the newest child; bind is called
                        // with false and the result is added explicitly.
                        int viewType = getViewType(itemLayoutXPath, itemLayoutValue, placeholderModel.bindContext);
                        //create a new viewModel wrapped with pojo data, and bind with realView
                        ViewModel childModel = new ViewModel();
                        //reuse check
                        if(((ViewGroup) view).getChildCount() > 0) ((ViewGroup) view).removeAllViews();
                        ((ViewGroup) view).addView(BindSupport.instance().bind(viewType, (ViewGroup) view, false, placeholderModel.bindContext, childModel));
                        // Data goes into the child model only after bind has tied it to the new
                        // child view.
                        childModel.updateData(((ViewModelPOJO) value).getPojo());
                    }
                }
            }
        });
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext){
        View view = attributeEvent.getView();
        int viewId = view.getId();
        if(viewId != 0
                && bindContext.iViewModel != null
                && bindContext.iViewModel instanceof ViewModel){
            PlaceholderModel model = new PlaceholderModel();
            model.attributeEvent = attributeEvent;
            model.bindContext = bindContext;
            ((ViewModel) bindContext.iViewModel).setLifecycleModel(viewId, model);
        }
    }

    /**
     * Returns 0 for no layout. A selector without "$" is a layout name resolved by
     * AttributeUtil.getLayoutId; one with "$" is used whole as a key into the data's observable
     * fields, wrapping plain data with POJOBuilder first. For example, "$contentType" mapped to an
     * Integer is returned as is, mapped to a name is resolved as a layout, and a missing, null or
     * empty entry gives 0.
     */
    public int getViewType(Object itemLayoutValue, Object itemDataValue, BindContext bindContext){
        if(!(itemLayoutValue instanceof String)) return 0;

        if(((String)itemLayoutValue).indexOf("$") == -1){
            return AttributeUtil.getLayoutId((String)itemLayoutValue, bindContext.context);
        }else{
            IObserableField mapLayout = null;
            if(!(itemDataValue instanceof ViewModelPOJO)){
                //wrap to viewModel pojo
                mapLayout = POJOBuilder.build(itemDataValue).getObFields().get((String)itemLayoutValue);
            }else{
                mapLayout = ((ViewModelPOJO)itemDataValue).getObFields().get((String)itemLayoutValue);
            }
            if(mapLayout == null || mapLayout.get() == null){
                return 0;
            }else{
                if(mapLayout.get() instanceof Integer){
                    return (Integer)mapLayout.get();
                }else{
                    String layoutname = (String)mapLayout.get();
                    if(TextUtils.isEmpty(layoutname)) return 0;
                    return AttributeUtil.getLayoutId(layoutname, bindContext.context);
                }
            }
        }
    }
}
