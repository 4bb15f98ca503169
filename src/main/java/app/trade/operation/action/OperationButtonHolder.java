/*
 * Recyclable holder for one operation button. getView inflates the layout once and registers this
 * holder as the click listener. bind sets the label and the ButtonStyle look and stores the model
 * as the button tag. A click reads that tag back, takes the group id from the parent's tag and
 * hands both to OperationDispatcher. getView must run before bind, because bind uses the button it
 * creates.
 */
package app.trade.operation.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import app.util2.ContextUtils;
import app.display.DimensionUtils;
import app.ui.ViewRecycler;

public class OperationButtonHolder implements ViewRecycler.RecyclableItem<OperationModel>, View.OnClickListener {
    public final ViewGroup parent;
    public final Context context;

    public View view;
    public AButton button;

    public OperationButtonHolder(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
    }

    @Override
    public void bind(OperationModel data, int position) {
        button.setText(data.operationName);
        // available is a string, and parseBoolean treats anything other than "true" in any case as
        // false, null included.
        ButtonStyle style = ButtonStyle.styleFor(data.operationCode, Boolean.parseBoolean(data.available));
        button.setTextColor(style.textColor);
        // A zero backgroundRes marks the colour-and-border style, which is drawn here as a rounded
        // drawable instead.
        if (style.backgroundRes != 0) {
            button.setBackgroundResource(style.backgroundRes);
        } else {
            AButton.ButtonDrawableBuilder drawableBuilder = new AButton.ButtonDrawableBuilder();

            drawableBuilder.setNormalColor(style.borderColor);
            drawableBuilder.setStrokeColor(style.fillColor);
            drawableBuilder.setStrokeWidth(style.borderWidth);
            // A corner radius of 19.5dp, converted to pixels for the current display.
            drawableBuilder.setCornerRadius(DimensionUtils.dp2px(context, 19.5f));

            button.setBackgroundDrawable(drawableBuilder.buildDrawable(button.getContext()));
        }

        button.setTag(data);
    }

    @Override
    public View getView() {
        if (view == null) {
            // Inflated with attachToRoot false, so adding it to the parent is left to the caller.
            view = LayoutInflater.from(context).inflate(R.layout.layout_operation_button, parent, false);

            button = (AButton) view.findViewById(R.id.button_operation);
            button.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Context context = ContextUtils.getViewContext(v);
        String groupId = getGroupId();
        OperationDispatcher.getInstance().dispatch(context, (OperationModel) v.getTag(), groupId);
    }

    public final String getGroupId() {
        // The group id comes from the parent's tag, which must be a String whenever it is set.
        if (parent.getTag() == null) {
            return null;
        }
        if (parent.getTag() != null) {
            return (String) parent.getTag();
        } else {
            OperationModel model = (OperationModel) button.getTag();
            if (model != null && model.operationParam != null) {
                return model.operationParam.get("groupId");
            }

            return null;
        }
    }
}
