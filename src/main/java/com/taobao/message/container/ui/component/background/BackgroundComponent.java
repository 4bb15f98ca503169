package com.taobao.message.container.ui.component.background;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * The background of a page: a colour or a gradient from the props, a back image (from the props
 * or set later), a fore image over it and an error text. The common layer's remote interface
 * reaches it by these events: "event.back.color.set", "event.back.image.set",
 * "event.fore.image.set", "event.error.visibility.set" and "event.error.show.set".
 */
@ExportComponent(name = BackgroundComponent.NAME, preload = true, register = true)
public class BackgroundComponent extends AbsComponent<BackgroundContract.Props> implements BackgroundContract.Interface {
    public static final String NAME = "component.key.base.bg";
    public static final String TAG = "BackgroundComponent";

    public FrameLayout mRoot;
    public ImageView mBackImage;
    public ImageView mForeImage;
    public TextView mErrorView;

    @Override
    public void componentWillMount(BackgroundContract.Props props) {
        super.componentWillMount(props);
        mRoot = new FrameLayout(getRuntimeContext().getContext());
        mBackImage = new ImageView(mRoot.getContext());
        mBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRoot.addView(mBackImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mForeImage = new ImageView(mRoot.getContext());
        mForeImage.setScaleType(ImageView.ScaleType.FIT_START);
        mRoot.addView(mForeImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mErrorView = new TextView(mRoot.getContext());
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setTextColor(Color.DKGRAY);
        mErrorView.setVisibility(View.GONE);
        mRoot.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (props != null) {
            setBackground(props.bgColor);
            setGradient(props.bgGradientColor);
            setBackground4BackImage(props.bgImageUrl);
        }
    }

    private void setGradient(Style.BgGradientColor gradient) {
        if (gradient == null || gradient.colorArr == null || gradient.colorArr.size() < 2) {
            return;
        }
        List<String> colorArr = gradient.colorArr;
        int[] colors = new int[colorArr.size()];
        try {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Color.parseColor(colorArr.get(i));
            }
        } catch (IllegalArgumentException e) {
            MessageLog.e(TAG, "bad gradient " + colorArr);
            return;
        }
        GradientDrawable.Orientation orientation;
        switch (((gradient.direct % 360) + 360) % 360 / 45) {
            case 1:
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 2:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 3:
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 4:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 5:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case 6:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 7:
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
        }
        mRoot.setBackground(new GradientDrawable(orientation, colors));
    }

    @Override
    public void setBackground(String color) {
        if (TextUtils.isEmpty(color) || mRoot == null) {
            return;
        }
        try {
            mRoot.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            MessageLog.e(TAG, "bad color " + color);
        }
    }

    @Override
    public void setBackground4BackImage(String url) {
        if (!TextUtils.isEmpty(url) && mBackImage != null) {
            Phenix.instance().load(url).into(mBackImage);
        }
    }

    @Override
    public void setBackground4ForeImage(String url) {
        if (!TextUtils.isEmpty(url) && mForeImage != null) {
            Phenix.instance().load(url).into(mForeImage);
        }
    }

    @Override
    public void setErrorVisibility(int visibility) {
        if (mErrorView != null) {
            mErrorView.setVisibility(visibility);
        }
    }

    @Override
    public void showErrorViewStr(String text) {
        if (mErrorView != null) {
            mErrorView.setText(text);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        Object obj = event.object;
        switch (event.name) {
            case "event.back.color.set":
                setBackground(obj instanceof String ? (String) obj : event.strArg0);
                break;
            case "event.back.image.set":
                setBackground4BackImage(obj instanceof String ? (String) obj : event.strArg0);
                break;
            case "event.fore.image.set":
                setBackground4ForeImage(obj instanceof String ? (String) obj : event.strArg0);
                break;
            case "event.error.visibility.set":
                setErrorVisibility(obj instanceof Integer ? (Integer) obj : event.intArg0);
                break;
            case "event.error.show.set":
                showErrorViewStr(obj instanceof String ? (String) obj : event.strArg0);
                break;
            default:
                break;
        }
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

    @Override
    public int getVersion() {
        return 1;
    }
}
