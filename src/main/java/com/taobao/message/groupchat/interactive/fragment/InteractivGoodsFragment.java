/*
 * Builds a goods detail panel from the fragment's arguments and passes events from that panel to
 * an outside listener. onCreateView first copies image, price and content strings into props, then
 * assembles a GoodsDetailComponent with them inside a DynamicContainer. It records an exposure
 * event and returns the component's view. Events the component bubbles up reach the optional
 * listener given through setGoodsControlListener and then the default EventProcessor handling.
 */
package com.taobao.message.groupchat.interactive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.message.chat.interactive.IGoodsControlListener;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.chat.interactive.api.IInteractivGoodsFragment;
import com.taobao.message.chat.interactive.component.GoodsDetailComponent;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;

public class InteractivGoodsFragment extends Fragment implements IInteractivGoodsFragment {

    public GoodsDetailContract.Props props;

    /**
     * May be null; it is read each time an event arrives, so the host can set it after the view is
     * created.
     */
    public IGoodsControlListener mGoodsControlListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Must run before assembleComponent, which receives props.
        initData();
        DynamicContainer container1 = new DynamicContainer(getActivity(), TaoIdentifierProvider.getIdentifier());
        GoodsDetailComponent goodsDetailComponent = new GoodsDetailComponent();
        container1.assembleComponent(goodsDetailComponent,props);
        View view = goodsDetailComponent.getUIView();
        ViewGroup viewGroup = (ViewGroup) view;
        HashMap<String, String> args = new HashMap<>(4);
        // Logged each time the view is created, with an empty argument map.
        UTWrapper.recordExpose("Page_ChatInteract_Detail", "Goods_Show", null, args);
        goodsDetailComponent.setDispatchParent(new EventProcessor() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                // Forwarding does not consume the event: the default handling still runs and
                // supplies the return value.
                if (null != mGoodsControlListener){
                    mGoodsControlListener.handleEvent(event);
                }
                return super.handleEvent(event);
            }
        });
        return viewGroup;
    }

    private void initData() {
        props = new GoodsDetailContract.Props();
        Bundle args = getArguments();
        // Without arguments, props keeps its default fields.
        if (args != null) {
            props.goodsImage = args.getString("goods_image");
            props.goodsPrice = args.getString("goods_price");
            props.goodsContent = args.getString("goods_content");
        }
    }

    @Override
    public void setGoodsControlListener(IGoodsControlListener goodsControlListener) {
        mGoodsControlListener = goodsControlListener;
    }
}
