package app.chat.messageflow.image;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportComponent;

/**
 * The second version of the GarsaVex message flow item ("lsttinyuiviewV2"); it shows a message
 * the same way.
 */
@ExportComponent(name = "component.message.flowItem.lsttinyuiviewV2", register = true)
public class GarsaVexFlowItem extends GarsaVexViewFlowItem {

    @Override
    @NonNull
    public String getName() {
        return "component.message.flowItem.lsttinyuiviewV2";
    }
}
