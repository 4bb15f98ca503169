/*
 * Renders image chat messages inside the message flow: it registers as a component, claims any
 * MessageVO whose content is an Image, inflates a rounded item layout into an ImageViewHolder and
 * fills it on each bind. Binding picks an image source in order: a copy of a bitmap the media
 * picker still caches for one of the message URLs, then a local file remembered per message code
 * in the static imgPathCache or found at a non-network path, then a network URL loaded through
 * UiUtils. When the picker still holds a bitmap for the local path, that bitmap is shown at once
 * and Phenix loads the same path, dropping the picker's entry on success. Unmounting clears the
 * per-view drawable cache, the shared bigPath-to-local map and the picker cache, but leaves
 * imgPathCache intact.
 */
package com.taobao.message.chat.message.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.DigitalProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

@ExportComponent(name = ImageMessageView.NAME, preload = true, register = true)
public class ImageMessageView extends BizMessageView<Image, ImageMessageView.ImageViewHolder> implements IMessageView {

    public final static String NAME = "component.message.flowItem.image";

    public static final String TAG = "ImageMessageView";
    public static final int VIEW_TYPE_LEFT = 0;
    public static final int VIEW_TYPE_RIGHT = 1;
    public MediaPicker mediaPickService;
    public ImageMessagePresenter messagePresenter;
    public BizMessageViewModel imageMessageModel;
    public MessageViewHelper helper;
    /**
     * Taken from the global container and may be null, which is why the monitor tag in showImage
     * is only set when it is present.
     */
    public IStableProbeProvider spProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
    /**
     * Holds up to 20 entries and is only emptied in componentWillUnmount.
     */
    public LruCache<String, PassableBitmapDrawable> localDrawableCache = new LruCache<String, PassableBitmapDrawable>(20);
    /**
     * Static, so one map of message code to local file path is shared by every instance and
     * outlives unmount; it holds up to 50 codes, and an entry is only added while no entry exists
     * for that code and the file exists.
     */
    public static LruCache<MsgCode, String> imgPathCache = new LruCache<>(50);


    public ImageMessageView() {
        super();
        // The model is fetched first because the presenter is built with it.
        this.imageMessageModel = this.getModelImpl();
        if (messagePresenter == null) {
            messagePresenter = new ImageMessagePresenter(this, this.imageMessageModel);
        }
        if (helper == null) {
            this.helper = new MessageViewHelper(this);
        }
        // The media picker service comes from the delay-init container; getCachedDrawable calls it
        // without a null check, while hackPhenixCache and componentWillUnmount check it.
        mediaPickService = DelayInitContainer.getInstance().get(MediaPicker.class);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return messagePresenter;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean isSupportType(MessageVO vo) {
        return vo.content instanceof Image;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        MessageLog.e(TAG, "componentWillMount start");
        super.componentWillMount(props);
        MessageLog.e(TAG, "componentWillMount end");
        // Props reach the presenter only after the base mount has run.
        messagePresenter.setProps(props, getRuntimeContext());
    }


    @Override
    public void onBindContentHolder(ImageViewHolder holder, MessageVO<Image> vo, int position) {
        // The VO and, under message_vo_position_tag, its adapter position are stored on the item
        // view before the event listeners are attached at the end of binding.
        holder.itemView.setTag(vo);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);

        // A VO with showRadius false gets square corners; otherwise the layout's own radius is
        // restored, which matters because holders are reused across messages.
        if (!vo.showRadius) {
            holder.itemView.setRadius(0);
        } else {
            holder.itemView.recoverRadius();
        }

        showImage(holder, vo, position);

        helper.initEventListener(holder.itemView);
    }


    /**
     * Queries the picker cache with previewUrl first, then bigUrl, then originalUrl, skipping
     * empty big and original URLs. On a hit with a live bitmap it returns a new BitmapDrawable
     * over a copy with the same config and mutability; any Throwable raised while copying, or a
     * miss, gives null.
     */
    private BitmapDrawable getCachedDrawable(MessageVO<Image> vo) {
        BitmapDrawable drawable = mediaPickService.checkCacheFromMediaPick(vo.content.previewUrl);
        if (drawable == null && !TextUtils.isEmpty(vo.content.bigUrl)) {
            drawable = mediaPickService.checkCacheFromMediaPick(vo.content.bigUrl);
        }
        if (drawable == null && !TextUtils.isEmpty(vo.content.originalUrl)) {
            drawable = mediaPickService.checkCacheFromMediaPick(vo.content.originalUrl);
        }

        try {
            if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                Bitmap bmp = drawable.getBitmap().copy(drawable.getBitmap().getConfig(), drawable.getBitmap().isMutable());
                return new BitmapDrawable(bmp);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 若媒体选择器缓存了 bigPath 对应本地文件的图片，则直接显示该缓存图片，并预热 phenix 缓存
     *
     * @param imageView
     * @param bigPath
     * @param info
     * @param message
     */
    private boolean hackPhenixCache(TUrlImageView imageView, String bigPath, ImageInfo info, MessageVO<Image> message) {

        // A false result makes showImage fall back to its file or network branches.
        if (mediaPickService == null || TextUtils.isEmpty(bigPath)) {
            MessageLog.e(TAG, "bigPath is null");
            return false;
        }

        // The path received is used as a key into the shared bigPath2LocalPathCache; only a mapped
        // local path whose bitmap is still cached and not recycled counts as a hit.
        String localPath = MessageBuildHelper.bigPath2LocalPathCache.get(bigPath);
        if (TextUtils.isEmpty(localPath)) {
            MessageLog.e(TAG, "localPath is null,bigPath=" + bigPath);
            return false;
        }

        BitmapDrawable bitmapDrawable = mediaPickService.checkCacheFromMediaPick(localPath);
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            MessageLog.e(TAG, "bitmapDrawable is null,bigPath=" + bigPath);
            return false;
        }
        // Sizing is taken from the preview URL and the content width and height; the cached bitmap
        // is then shown as the placeholder foreground, with an empty image URL instead of a real
        // one.
        info.origPath = message.content.previewUrl;
        info.origWidth = message.content.width;
        info.origHeight = message.content.height;
        ImageTool.decideImageSize(imageView, info);
        imageView.setPlaceHoldForeground(bitmapDrawable);
        imageView.setImageUrl("");

        // The path passed here as bigPath is what Phenix loads, and localPath is the picker key
        // dropped when that load succeeds.
        makeImageCacheHot(bigPath, localPath, imageView);

        MessageLog.e(TAG, "命中缓存 bigPath=" + bigPath);
        return true;
    }

    private boolean isGif(MessageVO<Image> vo) {
        // Substring match on the type, so a type such as "image/gif" counts; a null type is never
        // a gif.
        return vo.content.type != null && vo.content.type.contains("gif");
    }

    /**
     * 通过 phenix 加载 bigPath，成功后移除媒体选择器中 localPath 的缓存
     */
    private void makeImageCacheHot(final String bigPath, String localPath, ImageView imageView) {
        // The load is limited to the image view's size and fetched without a target view; both
        // listeners return false, and only success changes state by removing localPath from the
        // picker cache.
        Phenix.instance().load(bigPath)
                .limitSize(imageView)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succEvent) {
                        if (Env.isDebug()) {
                            MessageLog.e(TAG,
                                    "预热成功！url=" + succEvent.getUrl()
                                            + ", 是否从内存缓存加载=" + succEvent.isImmediate()
                                            + ", 宽=" + succEvent.getDrawable().getBitmap().getWidth()
                                            + ", 高=" + succEvent.getDrawable().getBitmap().getHeight());
                        }
                        if (mediaPickService != null) {
                            mediaPickService.removeCacheFromMediaPick(localPath);
                        }
                        return false;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {

                        return false;
                    }
                })
                .fetch();

    }


    /**
     * 图片消息显示逻辑
     * 1. 优先显示媒体选择器中缓存的图片或本地文件（路径缓存在 imgPathCache 中）。
     * 2. 否则从网络加载图片，gif 使用 originalUrl 或 bigUrl，其余使用 previewUrl。
     *
     * @param holder
     * @param vo
     * @param position
     */
    private void showImage(ImageViewHolder holder, MessageVO<Image> vo, int position) {
        // This ImageInfo carries the source path and size into ImageTool.decideImageSize, which
        // may rewrite origPath; the network branch reads origPath back afterwards.
        ImageInfo info = new ImageInfo();

        // Auto sizing is skipped when the preview URL is a gif URL.
        holder.imageView.setSkipAutoSize(HttpUtil.isGifUrl(vo.content.previewUrl));

        if (spProvider != null) {
            holder.imageView.setTag(spProvider.getMonitorUrlTag(), vo.content.previewUrl);
        }
        int res = vo.headType;
        res = R.drawable.alimp_chatfrom_pic_bubble;


        // A picker-cached copy is set both as the image and as the placeholder foreground; without
        // one, the bubble drawable serves as error and placeholder image.
        BitmapDrawable cachedDrawable = getCachedDrawable(vo);
        if (cachedDrawable != null && cachedDrawable.getBitmap() != null && !cachedDrawable.getBitmap().isRecycled()) {
            holder.imageView.setImageDrawable(cachedDrawable);
            holder.imageView.setPlaceHoldForeground(cachedDrawable);
        } else {
            holder.imageView.setErrorImageResId(res);
            holder.imageView.setPlaceHoldImageResId(res);
        }


        // The progress wheel shows for either of these status values, e.g. progress 40 shows the
        // wheel at 40, while progress 100 hides it again; all other states hide it.
        if (vo.uploadStatus == 1 || vo.getSendStatus() == 11) {
            holder.digitalProgressWheel.setVisibility(View.VISIBLE);
            holder.digitalProgressWheel.setProgress(vo.uploadProgress);
            if (vo.uploadProgress == 100) {
                holder.digitalProgressWheel.setVisibility(View.GONE);
            }
        } else {
            holder.digitalProgressWheel.setVisibility(View.GONE);
        }


        // The message code keys imgPathCache, so originMessage must be a Message.
        MsgCode msgCode = ((Message) vo.originMessage).getCode();
        String netPath;
        // Gifs load originalUrl when it is non-empty and otherwise bigUrl; other images load
        // previewUrl.
        if (isGif(vo)) {
            if (TextUtils.isEmpty(vo.content.originalUrl)) {
                netPath = vo.content.bigUrl;
            } else {
                netPath = vo.content.originalUrl;
            }
        } else {
            netPath = vo.content.previewUrl;
        }

        // With no cached path, a netPath that is not a network URL but names an existing file
        // becomes the local path and is remembered for this message code.
        String localPath = imgPathCache.get(msgCode) == null ? "" : imgPathCache.get(msgCode);
        if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(netPath) && !URLUtil.isNetUrl(netPath)) {
            if (new File(netPath).exists()) {
                if (imgPathCache.get(msgCode) == null) {
                    imgPathCache.put(msgCode, netPath);
                }
                localPath = netPath;
            }
        }

        // The goods badge is set before the cache shortcut below so it stays correct even when
        // binding returns early.
        if (vo.content.hasGoods) {
            holder.goodsIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsIconImageView.setVisibility(View.GONE);
        }

        // A picker-cache hit fully handles display, so the file and network branches are skipped.
        if (hackPhenixCache(holder.imageView, localPath, info, vo)) {
            return;
        }

        // An existing local file wins over the network; its size still comes from the preview URL
        // and content dimensions.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            if (imgPathCache.get(msgCode) == null) {
                imgPathCache.put(msgCode, localPath);
            }
            info.origPath = vo.content.previewUrl;
            info.origWidth = vo.content.width;
            info.origHeight = vo.content.height;
            ImageTool.decideImageSize(holder.imageView, info);

            if (Env.isDebug()) {
                MessageLog.d(TAG, "position:" + position + "--" + "load local pic:" + localPath + ", netUrl:" + vo.content.bigUrl);
            }
            UiUtils.setImageUrl(holder.imageView, localPath);

        } else if (URLUtil.isNetUrl(netPath)) {
            info.origPath = netPath;
            info.origWidth = vo.content.width;
            info.origHeight = vo.content.height;
            ImageTool.decideImageSize(holder.imageView, info);
            String realUrl = info.origPath;
            // keep the gif url if the resized url is no longer a gif
            if (HttpUtil.isGifUrl(netPath) && !HttpUtil.isGifUrl(realUrl)) {
                realUrl = netPath;
            }
            // A cached local path whose file still exists replaces the network URL.
            String pathInMessageTable = imgPathCache.get(msgCode);
            realUrl = pathInMessageTable != null && (new File(pathInMessageTable)).exists() ? pathInMessageTable : realUrl;
            if (Env.isDebug()) {
                MessageLog.d(TAG, "position:" + position + " load net pic:" + realUrl);
            }
            UiUtils.setImageUrl(holder.imageView, realUrl);
        } else {
            // With neither a local file nor a network URL, the view is sized from the content
            // dimensions alone and given a null URL.
            ImageTool.decideImageSize(holder.imageView, vo.content.width, vo.content.height, null, null);
            UiUtils.setImageUrl(holder.imageView, null);
        }
    }


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        localDrawableCache.evictAll();
        // This map is static in MessageBuildHelper, so evicting it here clears entries for every
        // other user as well.
        MessageBuildHelper.bigPath2LocalPathCache.evictAll();
        if (mediaPickService != null) {
            mediaPickService.cleanCacheFromMediaPick();
        }
    }

    @Override
    public ImageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The inflated root must be a RoundRectRelativeLayout, since the holder and the radius
        // handling in onBindContentHolder depend on that type.
        RoundRectRelativeLayout itemLayout = (RoundRectRelativeLayout) layoutInflater.inflate(R.layout.mp_chat_item_msg_image, parent, false);
        ImageViewHolder vh = new ImageViewHolder(itemLayout);

        vh.imageView.enableSizeInLayoutParams(true);
        return vh;
    }

    /**
     * Looks up the image, goods icon and upload progress views once per inflated item so each bind
     * reuses them.
     */
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public RoundRectRelativeLayout itemView;
        public TUrlImageView imageView;
        public TUrlImageView goodsIconImageView;
        public DigitalProgressWheel digitalProgressWheel;

        /**
         * Creates a new ViewHolder for the given root layout view.
         */
        public ImageViewHolder(RoundRectRelativeLayout itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (TUrlImageView) itemView.findViewById(R.id.iv_content_image);
            goodsIconImageView = (TUrlImageView) itemView.findViewById(R.id.iv_content_goods_icon);
            digitalProgressWheel = itemView.findViewById(R.id.pb_image_upload);
        }
    }
}
