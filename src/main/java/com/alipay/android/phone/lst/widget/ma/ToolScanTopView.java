package com.alipay.android.phone.lst.widget.ma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.android.phone.lst.as.tool.FenviLinManager;
import com.alipay.android.phone.lst.widget.TorchView;

/**
 * The layer over the camera preview of a scan: frames the scan box (a centred square of 70% of the
 * short side), maps it to the camera's preview coordinates, offers the torch when the picture is
 * dark and zooms in when the code takes too small a share of the frame.
 */
public class ToolScanTopView extends FrameLayout {

    /** Average grey below which the picture counts as dark. */
    public static final int DARK_GRAY = 50;
    /** Share of the frame below which a code is zoomed in on. */
    public static final float SMALL_PROPORTION = 0.1f;

    private final Paint boxPaint = new Paint();
    private final TorchView torchView;
    private FenviLinManager cameraManager;
    private Activity activity;
    private boolean scanning;
    private boolean zoomed;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4);
        boxPaint.setColor(0xFF1DA1F2);
        torchView = new TorchView(context);
        torchView.setVisibility(View.GONE);
        addView(torchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The scan box in this view's coordinates. */
    public Rect getBoxRect() {
        int width = getWidth();
        int height = getHeight();
        int size = (int) (Math.min(width, height) * 0.7f);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    /**
     * The scan box in the camera's preview coordinates. The preview is landscape and shown turned
     * by 90 degrees in a view of the given size, so the view's vertical axis is the preview's
     * horizontal one. Without a camera the box is given in view coordinates.
     */
    public Rect getScanRect(Camera camera, int viewWidth, int viewHeight) {
        Rect box = getBoxRect();
        if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
            return box;
        }
        Camera.Size preview = camera.getParameters().getPreviewSize();
        float xScale = preview.width / (float) viewHeight;
        float yScale = preview.height / (float) viewWidth;
        return new Rect((int) (box.top * xScale), (int) (box.left * yScale),
                (int) (box.bottom * xScale), (int) (box.right * yScale));
    }

    public void attachCameraManagerAndActivity(FenviLinManager manager, Activity activity) {
        this.cameraManager = manager;
        this.activity = activity;
    }

    public void setSwitchCallback(TorchView.OnTorchStateController controller) {
        torchView.setOnTorchStateController(controller);
    }

    public TorchView getTorchView() {
        return torchView;
    }

    public void onStartScan() {
        scanning = true;
        zoomed = false;
        invalidate();
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Shows the torch switch in the dark, and hides it in light unless the torch is on. */
    public void onGetAvgGray(final int gray) {
        post(new Runnable() {
            @Override
            public void run() {
                if (gray < DARK_GRAY) {
                    torchView.setVisibility(View.VISIBLE);
                } else if (!torchView.isTorchOn()) {
                    torchView.setVisibility(View.GONE);
                }
            }
        });
    }

    /** A code that takes too small a share of the frame is zoomed in on, once per scan. */
    public void onGetMaProportion(float proportion) {
        if (proportion > 0 && proportion < SMALL_PROPORTION && !zoomed && cameraManager != null) {
            zoomed = true;
            cameraManager.startContinueZoom(1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanning) {
            canvas.drawRect(getBoxRect(), boxPaint);
        }
    }
}
