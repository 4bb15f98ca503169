// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.feature.view.TUrlImageView): an ImageView that
// loads its image from a URL through Phenix (placeholder while loading, error image on failure) and takes
// features (shape, ratio).
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TUrlImageView extends ImageView {
    private static volatile android.app.Application callbackApplication;

    /** The kit follows activities to pause their images; the views here follow their own window, so it is kept only. */
    public static void registerActivityCallback(android.app.Application application) {
        callbackApplication = application;
    }

    private final List<AbsFeature<? super TUrlImageView>> features = new ArrayList<>();
    private String url;
    private String loadingUrl;
    private PhenixTicket ticket;
    private int placeholderResId;
    private int errorResId;
    private Drawable placeholderForeground;
    private PhenixOptions options;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private boolean paused;
    private boolean skipAutoSize;
    private boolean autoRelease = true;
    private boolean enableLayoutOptimize;
    private boolean sizeInLayoutParams;
    private Object strategyConfig;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature<? super TUrlImageView> feature) {
        if (feature == null) {
            return false;
        }
        features.add(feature);
        ((AbsFeature<TUrlImageView>) feature).setHost(this);
        requestLayout();
        return true;
    }

    public void clearFeatures() {
        features.clear();
        requestLayout();
    }

    public AbsFeature<? super TUrlImageView> findFeature(Class<?> type) {
        for (AbsFeature<? super TUrlImageView> f : features) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<?> type) {
        AbsFeature<? super TUrlImageView> f = findFeature(type);
        return f != null && features.remove(f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        for (AbsFeature<? super TUrlImageView> f : features) {
            int[] size = f.onMeasure(w, h);
            w = size[0];
            h = size[1];
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (AbsFeature<? super TUrlImageView> f : features) {
            f.afterDraw(canvas);
        }
    }

    public void setPlaceHoldImageResId(int resId) {
        placeholderResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        placeholderForeground = drawable;
    }

    public void setPhenixOptions(PhenixOptions options) {
        this.options = options;
    }

    public void setSkipAutoSize(boolean skip) {
        skipAutoSize = skip;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /** Whether the image's size is taken from the layout params; the views here size from their layout. */
    public void enableSizeInLayoutParams(boolean enable) {
        sizeInLayoutParams = enable;
    }

    public void setEnableLayoutOptimize(boolean enable) {
        enableLayoutOptimize = enable;
    }

    public void setStrategyConfig(Object config) {
        strategyConfig = config;
    }

    private boolean fadeIn;
    private boolean keepImageIfShownInLastScreen;

    /** Whether a loaded image fades in; the images here are set at once, so it is kept only. */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** Whether an image shown on the last screen is kept while the view is off screen; kept only. */
    public void keepImageIfShownInLastScreen(boolean keep) {
        keepImageIfShownInLastScreen = keep;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public String getImageUrl() {
        return url;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    /** Loads the URL with these request options (kept for later loads, as setPhenixOptions). */
    public void setImageUrl(String url, PhenixOptions options) {
        setPhenixOptions(options);
        setImageUrl(url);
    }

    public void setImageUrl(String url) {
        this.url = url;
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        if (url == null || url.isEmpty()) {
            loadingUrl = null;
            showPlaceholder();
            return;
        }
        if (!paused) {
            load();
        }
    }

    private void showPlaceholder() {
        if (placeholderForeground != null) {
            setImageDrawable(placeholderForeground);
        } else if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        } else {
            setImageDrawable(null);
        }
    }

    private void load() {
        final String target = url;
        loadingUrl = target;
        showPlaceholder();
        PhenixCreator creator = Phenix.instance().with(getContext())
                .load(options == null ? null : options.priorityModuleName, target);
        if (options != null && options.bitmapProcessors != null) {
            creator.bitmapProcessors(options.bitmapProcessors);
        }
        if (!skipAutoSize && getWidth() > 0 && getHeight() > 0) {
            creator.limitSize(this);
        }
        creator.succListener(event -> {
            if (!target.equals(url)) {
                return true;
            }
            loadingUrl = null;
            if (succListener != null && succListener.onHappen(event)) {
                return true;
            }
            setImageDrawable(event.getDrawable());
            return true;
        });
        creator.failListener(event -> {
            if (!target.equals(url)) {
                return true;
            }
            loadingUrl = null;
            if (failListener != null && failListener.onHappen(event)) {
                return true;
            }
            if (errorResId != 0) {
                setImageResource(errorResId);
            }
            return true;
        });
        ticket = creator.fetch();
    }

    /** Stops starting loads until resume (e.g. while a list scrolls). */
    public void pause() {
        paused = true;
    }

    /** Starts the load of the last URL set while paused. */
    public void resume() {
        paused = false;
        if (url != null && !url.isEmpty() && ticket == null) {
            load();
        }
    }

    public void reload() {
        setImageUrl(url);
    }
}
