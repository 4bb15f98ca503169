package app.chat.messageflow.launcher.export.component;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;

/**
 * The IM chat's layer of the chat page ("layer.message.chat.lstimchat"): a frame that holds the
 * chat components the page config assembles into it (message flow, input), each given the layer's
 * props.
 */
@ExportComponent(name = "layer.message.chat.lstimchat", preload = true, register = true)
public class ImChatLayer extends BaseLayer<Object> {

    public FrameLayout mRootView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    public Object getChildProps(String componentName, Object props) {
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @NonNull
    @Override
    public String getName() {
        return "layer.message.chat.lstimchat";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
