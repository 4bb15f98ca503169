/*
 * Renders a fallback chat bubble that shows one fixed tip for any message, since isSupportType
 * accepts every MessageVO. On mount it reads the runtime context, loads the tip string once,
 * derives a maximum text width from the screen width and registers as a template sync listener; on
 * unmount it unregisters. Each sync notification posts a refresh of the whole message flow so all
 * rows are bound again.
 */
package com.taobao.message.chat.message.degrade;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

@ExportComponent(name = DegradeMessageView.NAME,preload = true,register = true)
public class DegradeMessageView extends BizMessageView<Object, DegradeMessageView.DegradeViewHolder> implements ITemplateSyncService.ISyncLisenter{
    public final static String NAME = "component.message.flowItem.degrade";
    public int LAYOUT_FULLSCREEN_WIDTH;
    public int maxWidth;

    public static final String TAG = "DegradeMessageView";
    public String identity;
    public String type;
    public String degradeText;
    public Activity activity;
    public ITemplateSyncService templateSyncService;

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return true;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (templateSyncService != null) {
            templateSyncService.removeSyncLisenter(this);
        }
    }

    @Override
    public void onSync() {
        // Posting through UIHandler runs notifyAllRangeChanged from that handler rather than from
        // whichever thread delivers the sync notification.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                messageFlow.notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        identity = getRuntimeContext().getIdentifier();
        type = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        activity = getRuntimeContext().getContext();
        // This listener is removed in componentWillUnmount; without that, the service would keep
        // calling onSync on a view that is gone.
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        templateSyncService.addSyncLisenter(this);
        // Loaded once per mount and reused for every bound row, so binding does no resource
        // lookup.
        degradeText = activity.getString(R.string.alimp_text_degrade_tip);

        LAYOUT_FULLSCREEN_WIDTH = getRuntimeContext().getContext().getResources().getDisplayMetrics().widthPixels;
        // Caps the tip at 488/750 of the screen width: on a 1080-pixel screen, 1080 / 750 * 488 =
        // 702.72, truncated to 702. onCreateContentHolder reads it, so mounting has to come first.
        maxWidth = (int) ((float) LAYOUT_FULLSCREEN_WIDTH * 1f / 750 * 488);

    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return null;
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

    @Override
    public void onBindContentHolder(DegradeViewHolder holder, MessageVO<Object> itemData, int position) {
        // Every row gets the same tip whatever itemData holds.
        holder.textView.setText(degradeText);
    }

    @Override
    public DegradeViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the holder's view to the list itself.
        ViewGroup views = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_degrade, parent, false);
        DegradeViewHolder viewHolder = new DegradeViewHolder(views);
        viewHolder.textView = (TextView) views.findViewById(R.id.degrade_text);
        viewHolder.textView.setMaxWidth(maxWidth);
        IStableProbeProvider provider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
        if (provider != null) {
            // With a stability probe provider present, the row is tagged with this component's
            // name under the provider's key so it can be recognised as a degraded view; without
            // one the tag is skipped.
            views.setTag(provider.getDemoteViewTag(), NAME);
        }
        return viewHolder;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    public static class DegradeViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;

        public DegradeViewHolder(View view){
            super(view);
        }
    }

}
