package com.taobao.message.chat.interactive.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The goods view of the interactive detail page (InteractivGoodsFragment): the shared goods'
 * picture, price and title from the props; a tap on it sends EVENT_GOODS_SINGLE_TOUCH to the
 * parent.
 */
public class GoodsDetailComponent extends AbsComponent<GoodsDetailContract.Props> {

    public static final String NAME = GoodsDetailComponent.class.getName();

    private LinearLayout mRoot;

    @Override
    public void componentWillMount(GoodsDetailContract.Props props) {
        super.componentWillMount(props);
        Context context = getRuntimeContext().getContext();
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER);
        mRoot.setBackgroundColor(Color.BLACK);
        TUrlImageView image = new TUrlImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRoot.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView price = new TextView(context);
        price.setTextColor(Color.rgb(0xFF, 0x50, 0x00));
        mRoot.addView(price);
        TextView content = new TextView(context);
        content.setTextColor(Color.WHITE);
        mRoot.addView(content);
        if (props != null) {
            image.setImageUrl(props.goodsImage);
            price.setText(props.goodsPrice);
            content.setText(props.goodsContent);
        }
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(new BubbleEvent<>(GoodsDetailContract.Event.EVENT_GOODS_SINGLE_TOUCH));
            }
        });
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRoot;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
