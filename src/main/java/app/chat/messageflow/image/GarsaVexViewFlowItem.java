package app.chat.messageflow.image;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexView;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * A message shown in the flow as a GarsaVex page: each bound message gets the app's GarsaVex view
 * (as the scan page's tools and the page extensions show theirs), handed the message's data.
 * No line says which field of a message names its page, so the view is given no page path and
 * loads no script of its own.
 */
@ExportComponent(name = "component.message.flowItem.lsttinyuiview", register = true)
public class GarsaVexViewFlowItem extends BizMessageView<Object, GarsaVexViewFlowItem.GarsaVexHolder> {

    public DXViewCreator viewCreator = new DXViewCreator();

    public static final class GarsaVexHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public GarsaVexView garsaVexView;

        public GarsaVexHolder(FrameLayout itemView) {
            super(itemView);
            container = itemView;
        }
    }

    @Override
    @NonNull
    public String getName() {
        return "component.message.flowItem.lsttinyuiview";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public GarsaVexHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GarsaVexHolder(container);
    }

    @Override
    public void onBindContentHolder(GarsaVexHolder holder, MessageVO<Object> messageVO, int position) {
        if (holder.garsaVexView != null) {
            holder.garsaVexView.destroy();
            holder.container.removeView(holder.garsaVexView);
        }
        JSONObject data = null;
        if (messageVO.originMessage instanceof Message) {
            Map<String, Object> originalData = ((Message) messageVO.originMessage).getOriginalData();
            if (originalData != null) {
                data = new JSONObject(originalData);
            }
        }
        holder.garsaVexView = GarsaVexView.newInstance(holder.container.getContext(), viewCreator, null, data);
        holder.container.addView(holder.garsaVexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }
}
