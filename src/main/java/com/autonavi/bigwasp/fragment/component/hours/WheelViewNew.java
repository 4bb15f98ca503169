/*
 * Implements a vertical wheel picker: a list of strings drawn as rows of height unitHeight, with
 * the row nearest the middle slot drawn larger and in the selected colour between two divider
 * lines. One integer scroll offset decides which itemNumber + 2 rows go into visibleItems and
 * where each one sits. Drags change that offset directly on the UI thread. Flings, taps and
 * snapping change it on a background HandlerThread, through WheelHandler messages and posted
 * runnables that call postInvalidate. Those runnables and messages only run while the view is
 * attached, because the worker handler is created in onAttachedToWindow and cleared on detach. The
 * code that touches offset and visibleItems locks the view itself, the visibleItems array, or
 * both, so that drawing and querying can run alongside the worker.
 */
package com.autonavi.bigwasp.fragment.component.hours;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.autonavi.bigwasp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class WheelViewNew extends View {
    private Handler workHandler;
    private HandlerThread handlerThread;
    private Handler mainHandler;
    private Paint linePaint;
    /**
     * Window of rows that layoutItems fills from allItems; slots it cannot fill (in non-cyclic
     * mode) hold null, which drawing and selection skip.
     */
    private WheelItem[] visibleItems;
    private VelocityTracker velocityTracker;
    /**
     * One row per entry of values, in the same order; a row's basePosition is its index times
     * unitHeight.
     */
    private ArrayList<WheelItem> allItems;
    private ArrayList<String> values;
    /**
     * Last index passed to setSelectedIndex; onMeasure falls back to it when no row is currently
     * in the selected band.
     */
    private int selectedIndex;
    /**
     * Scroll position in pixels. Raising it moves rows up and brings later entries into view;
     * layoutItems wraps or clamps it.
     */
    private int offset;
    /**
     * Finger displacement of the last fling; only its sign is used, to choose the direction of
     * fling frames and of the final snap.
     */
    private int lastDelta;
    private long downTime ;
    private float density;
    /**
     * Density truncated to an int; it is the per-frame step of smooth scrolls and the minimum
     * frame delta that keeps a fling running.
     */
    private int intDensity;
    private int lastY;
    private int downY;
    private float lastHeight;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int tapTimeout;
    private int lineColor;
    private float lineHeight;
    private float normalTextSize;
    private float selectedTextSize;
    private float unitHeight;
    /**
     * Pixel height of the whole wheel, normally itemNumber * unitHeight; onMeasure can replace it
     * with the height it is given.
     */
    private float totalHeight;
    /**
     * Number of rows shown. The middle slot starts at (itemNumber / 2) * unitHeight, so an odd
     * count puts it at the vertical centre.
     */
    private int itemNumber;
    private int normalTextColor;
    private int selectedTextColor;
    private boolean enabled;
    /**
     * When true, snapToSelected moves the offset so that a row is exactly centred; when false,
     * snapToSelected does nothing.
     */
    private boolean noEmpty;
    private boolean cyclic;
    /**
     * Whether the offset wraps around. It is true only when cyclic is set and there are at least
     * itemNumber + 2 values.
     */
    private boolean scrollable;
    private float viewWidth;
    /**
     * Raised while buildItems replaces the rows, so drawItems skips that frame.
     */
    private boolean rebuilding;
    /**
     * True from touch-down until a tap or slow release is handled, or until the worker finishes or
     * stops a fling.
     */
    private boolean touching;
    Interpolator scrollInterpolator;
    /**
     * Distance the current fling has covered so far, following the interpolator curve; each frame
     * moves the offset by its growth since the last frame.
     */
    private int scrollOffset;
    /**
     * Total pixel distance of the current fling; same-direction flings add to it.
     */
    int animTarget;
    /**
     * Frame counter of the current fling, out of at most 200 frames.
     */
    private int animFrame;
    private boolean animating;

    /**
     * This constructor does not read attributes. totalHeight, the fling velocity limits and
     * mainHandler keep their field defaults until onMeasure supplies a height.
     */
    public WheelViewNew(Context context) {
        super(context);
        this.allItems = new ArrayList<>();
        this.values = new ArrayList<>();
        this.downTime = 0L;
        this.density = 1.0F;
        this.intDensity = 1;
        this.touchSlop = 2;
        this.tapTimeout = 100;
        this.lineColor = Color.BLACK;
        this.lineHeight = 2.0F;
        this.normalTextSize = 14.0F;
        this.selectedTextSize = 22.0F;
        this.unitHeight = 40.0F;
        this.itemNumber = 5;
        this.normalTextColor = Color.BLACK;
        this.selectedTextColor = Color.RED;
        this.enabled = true;
        this.noEmpty = false;
        this.cyclic = true;
        this.scrollable = true;
        this.rebuilding = false;
        this.touching = false;
        this.scrollInterpolator = new DecelerateInterpolator(2.0F);
        this.animFrame = 0;
        this.animating = false;
        // Two slots more than itemNumber, so that partly visible rows at the top and bottom edges
        // are drawn as well.
        this.visibleItems = new WheelItem[this.itemNumber + 2];
        this.buildItems();
    }

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.allItems = new ArrayList<>();
        this.values = new ArrayList<>();
        this.downTime = 0L;
        this.density = 1.0F;
        this.intDensity = 1;
        this.touchSlop = 2;
        this.tapTimeout = 100;
        this.lineColor = Color.BLACK;
        this.lineHeight = 2.0F;
        this.normalTextSize = 14.0F;
        this.selectedTextSize = 22.0F;
        this.unitHeight = 40.0F;
        this.itemNumber = 5;
        this.normalTextColor = Color.BLACK;
        this.selectedTextColor = Color.RED;
        this.enabled = true;
        this.noEmpty = false;
        this.cyclic = true;
        this.scrollable = true;
        this.rebuilding = false;
        this.touching = false;
        this.scrollInterpolator = new DecelerateInterpolator(2.0F);
        this.animFrame = 0;
        this.animating = false;
        this.readAttributes(context, attrs);
        this.buildItems();
    }

    public WheelViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.allItems = new ArrayList<>();
        this.values = new ArrayList<>();
        this.downTime = 0L;
        this.density = 1.0F;
        this.intDensity = 1;
        this.touchSlop = 2;
        this.tapTimeout = 100;
        this.lineColor = Color.BLACK;
        this.lineHeight = 2.0F;
        this.normalTextSize = 14.0F;
        this.selectedTextSize = 22.0F;
        this.unitHeight = 40.0F;
        this.itemNumber = 5;
        this.normalTextColor = Color.BLACK;
        this.selectedTextColor = Color.RED;
        this.enabled = true;
        this.noEmpty = false;
        this.cyclic = true;
        this.scrollable = true;
        this.rebuilding = false;
        this.touching = false;
        this.scrollInterpolator = new DecelerateInterpolator(2.0F);
        this.animFrame = 0;
        this.animating = false;
        this.readAttributes(context, attrs);
        this.buildItems();
    }

    /**
     * Applies XML attributes over the defaults set by the constructor, then derives the values
     * that depend on them. It runs before buildItems, so the rows are built with the final
     * unitHeight and content.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // The dimension is truncated to whole pixels; row positions are then all whole multiples
        // of it.
        this.unitHeight = (float)((int)array.getDimension(R.styleable.WheelView_unitHeight, this.unitHeight));
        this.itemNumber = array.getInt(R.styleable.WheelView_itemNumber, this.itemNumber);
        this.normalTextSize = array.getDimension(R.styleable.WheelView_normalTextSize, this.normalTextSize);
        this.selectedTextSize = array.getDimension(R.styleable.WheelView_selectedTextSize, this.selectedTextSize);
        this.normalTextColor = array.getColor(R.styleable.WheelView_normalTextColor, this.normalTextColor);
        this.selectedTextColor = array.getColor(R.styleable.WheelView_selectedTextColor, this.selectedTextColor);
        this.lineColor = array.getColor(R.styleable.WheelView_lineColor, this.lineColor);
        this.lineHeight = array.getDimension(R.styleable.WheelView_lineHeight, this.lineHeight);
        this.noEmpty = array.getBoolean(R.styleable.WheelView_noEmpty, false);
        this.enabled = array.getBoolean(R.styleable.WheelView_isEnable, true);
        this.cyclic = array.getBoolean(R.styleable.WheelView_isCyclic, true);
        array.getColor(R.styleable.WheelView_maskDarkColor, -654311425);
        array.getColor(R.styleable.WheelView_maskLightColor, -1056964609);
        String content = array.getString(R.styleable.WheelView_contentList);
        // A contentList that equals the hour or minute string resource expands to zero-padded
        // numbers. Any other text is split on commas; for example "a,b,c" gives three entries.
        if (content != null && !TextUtils.isEmpty(content)) {
            if (this.values == null) {
                this.values = new ArrayList<>();
            }

            this.values.clear();
            int count = -1;
            if (content.equals(this.getResources().getString(R.string.bigwasp_wheel_view_hour))) {
                count = 24;
            } else if (content.equals(this.getResources().getString(R.string.bigwasp_wheel_view_minute))) {
                count = 60;
            }

            int i;
            if (count > 0) {
                // Produces "00" to "23" for hours, or "00" to "59" for minutes; the leading zero
                // keeps every label two characters wide.
                for(i = 0; i < count; ++i) {
                    if (i < 10) {
                        this.values.add("0" + i);
                    } else {
                        this.values.add("" + i);
                    }
                }
            } else {
                String[] parts = content.split(",");
                this.values.addAll(Arrays.asList(parts));
            }
        }

        array.recycle();
        // Density values such as 2.75 become an intDensity of 2.
        this.density = context.getResources().getDisplayMetrics().density;
        this.intDensity = (int)this.density;
        this.touchSlop = (int)(2.0F * this.density);
        // With the defaults, 40 * 5 gives a wheel 200 pixels tall.
        this.totalHeight = this.unitHeight * this.itemNumber;
        // The array is allocated again because itemNumber may have changed from its default.
        this.visibleItems = new WheelItem[this.itemNumber + 2];
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new low-priority looper thread. Fling frames and smooth scrolls run
        // on it one after another, so a sleeping smooth scroll delays any queued fling frames.
        this.handlerThread = new HandlerThread("goOnHandlerThread");
        this.handlerThread.setPriority(Thread.MIN_PRIORITY);
        this.handlerThread.start();
        this.workHandler = new WheelHandler(this.handlerThread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.handlerThread != null && this.handlerThread.isAlive()) {
            // Clearing workHandler makes WheelHandler ignore any messages still queued, and stops
            // new smooth scrolls from being posted.
            this.handlerThread.quit();
            this.workHandler = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Starts a fling on the worker. Velocity is in pixels per second, and distance is the finger
     * displacement since touch-down (positive means downward).
     */
    private synchronized void startFling(int velocity, long distance) {
        this.animFrame = 0;
        // A fling of 3000 px/s aims to travel 300 pixels.
        int target = Math.abs(velocity / 10);
        // A fling in the same direction as the previous one adds to the target that is still
        // pending. A fling in the opposite direction replaces it.
        if ((long)this.lastDelta * distance > 0L) {
            this.animTarget += target;
        } else {
            this.animTarget = target;
        }

        this.lastDelta = (int)distance;
        this.animating = true;
        this.workHandler.sendEmptyMessage(10010);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return true;
        } else {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }

            this.velocityTracker.addMovement(event);
            int y = (int)event.getY();
            int velocity;
            switch(event.getAction()) {
                case 0:
                    // Stops parent containers, such as scroll views, from taking over the vertical
                    // drag.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // A touch that arrives while a fling is still running stops that fling on the
                    // worker.
                    if (this.touching) {
                        this.animating = false;
                        if (this.workHandler != null) {
                            this.workHandler.removeMessages(10010);
                            this.workHandler.sendEmptyMessage(10012);
                        }
                    }

                    this.touching = true;
                    this.downY = (int)event.getY();
                    this.lastY = (int)event.getY();
                    this.downTime = System.currentTimeMillis();
                    break;
                case 1:
                    // On release, a fast swipe becomes a fling. A short, still touch is treated as
                    // a tap. Any other release is snapped smoothly to the nearest row.
                    long elapsed = System.currentTimeMillis() - this.downTime;
                    VelocityTracker tracker = this.velocityTracker;
                    // Velocity is in pixels per second and is capped at the system maximum fling
                    // velocity.
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    velocity = (int)tracker.getYVelocity();
                    if (Math.abs(velocity) > this.minFlingVelocity) {
                        this.startFling(velocity, y - this.downY);
                    } else {
                        if (Math.abs(y - this.downY) <= this.touchSlop && elapsed <= (long)this.tapTimeout) {
                            // 点击上半部分或下半部分时向对应方向滚动一格
                            if ((float)this.downY < (float)(this.itemNumber / 2) * this.unitHeight + this.unitHeight / 3.0F && this.downY > 0) {
                                // With unitHeight 40 and 5 rows, a tap between y = 0 and about 93
                                // pulls the rows down by 13 pixels. The following top-down snap
                                // then picks the row above the centre, so the wheel steps back by
                                // one entry.
                                this.scrollBy((int)(this.unitHeight / 3.0F));
                                this.smoothScrollBy((int)this.unitHeight / 3);
                            } else if ((float)this.downY > this.totalHeight - (float)(this.itemNumber / 2) * this.unitHeight - this.unitHeight / 3.0F && (float)this.downY < this.totalHeight) {
                                this.scrollBy(-((int)(this.unitHeight / 3.0F)));
                                this.smoothScrollBy(-((int)this.unitHeight) / 3);
                            } else {
                                // A tap in the middle band only re-centres the row that is already
                                // there.
                                this.snapToSelected(y - this.downY);
                            }
                        } else {
                            // The sign of the drag picks which near-centre row the snap prefers.
                            this.smoothScrollBy(y - this.downY);
                        }

                        // The fling branch leaves touching set; WheelHandler clears it when the
                        // fling ends or is stopped.
                        this.touching = false;
                    }

                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                case 2:
                    this.animating = false;
                    this.touching = true;
                    // Dragging the finger down by 10 pixels lowers the offset by 10, so the rows
                    // follow the finger.
                    this.scrollBy(y - this.lastY);
                    this.lastY = y;
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Recreates one row per value with basePosition = index * unitHeight. It has to run again
     * whenever unitHeight changes, which onMeasure does.
     */
    private void buildItems() {
        this.rebuilding = true;
        this.allItems.clear();

        for(int i = 0; i < this.values.size(); ++i) {
            WheelItem item = new WheelItem();
            item.index = i;
            item.setText(this.values.get(i));
            item.drawPosition = 0;
            item.basePosition = (int)((float)i * this.unitHeight);
            this.allItems.add(item);
        }

        this.rebuilding = false;
        // Wrapping needs enough entries to fill every visible slot with a different row. With 5
        // shown rows, fewer than 7 values gives a bounded wheel.
        this.scrollable = this.cyclic;
        if (this.values.size() < this.itemNumber + 2) {
            this.scrollable = false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Works out totalHeight and unitHeight from the height spec. An exact height of 250 with 5
        // rows gives unitHeight 50. An at-most limit only ever shrinks the wheel.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if ((float)size < this.totalHeight && size != 0) {
                this.totalHeight = (float)size;
                this.unitHeight = (float)((int)(this.totalHeight / (float)this.itemNumber));
            }
        } else if (mode == MeasureSpec.EXACTLY) {
            this.totalHeight = (float)MeasureSpec.getSize(heightMeasureSpec);
            this.unitHeight = (float)((int)(this.totalHeight / (float)this.itemNumber));
        }

        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)this.totalHeight);
        // lastHeight starts at 0, so the first measure with a real height always rebuilds. Each
        // later height change rebuilds the rows and restores the selection under the new
        // unitHeight.
        if (Math.abs(this.lastHeight - this.totalHeight) > 0.1D) {
            // The row currently in the centre band takes precedence; the stored selectedIndex is
            // used when no row is there.
            int current = this.getSelectedIndex();
            this.buildItems();
            if (current != -1) {
                this.setSelectedIndex(current);
            } else {
                this.setSelectedIndex(this.selectedIndex);
            }

            this.lastHeight = this.totalHeight;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = (float)this.getWidth();
        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setColor(this.lineColor);
            this.linePaint.setAntiAlias(true);
            this.linePaint.setStrokeWidth(this.lineHeight);
        }

        // The two divider lines sit at the top and bottom of the middle slot, each moved inward by
        // lineHeight.
        canvas.drawLine(0.0F, this.totalHeight / 2.0F - this.unitHeight / 2.0F + this.lineHeight, this.viewWidth, this.totalHeight / 2.0F - this.unitHeight / 2.0F + this.lineHeight, this.linePaint);
        canvas.drawLine(0.0F, this.totalHeight / 2.0F + this.unitHeight / 2.0F - this.lineHeight, this.viewWidth, this.totalHeight / 2.0F + this.unitHeight / 2.0F - this.lineHeight, this.linePaint);
        this.drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        synchronized(this) {
            // Skips the frame while rows are being replaced, rather than drawing a partial list.
            if (this.rebuilding) {
                return;
            }

            synchronized(this.visibleItems) {
                WheelItem[] items = this.visibleItems;
                int count = items.length;

                for(int i = 0; i < count; ++i) {
                    WheelItem item = items[i];
                    if (item != null) {
                        item.draw(canvas, this.getMeasuredWidth());
                    }
                }

            }
        }
    }

    /**
     * Moves the offset so that a row is exactly centred. It works from the UI thread and from the
     * worker, because scrollAndRefresh only posts a redraw.
     */
    private void snapToSelected(int delta) {
        if (this.noEmpty) {
            synchronized(this.visibleItems) {
                this.layoutItems();
                WheelItem[] items = this.visibleItems;
                int count = items.length;

                int i;
                for(i = 0; i < count; ++i) {
                    WheelItem item = items[i];
                    // A row inside the selected band wins outright.
                    if (item != null && item.isSelected()) {
                        this.scrollAndRefresh((int)item.getCenterOffset());
                        return;
                    }
                }

                // Otherwise, up to two rows can lie within one unitHeight of the middle slot. A
                // positive delta takes the upper one and any other value takes the lower one.
                if (delta > 0) {
                    for(i = 0; i < this.visibleItems.length; ++i) {
                        if (this.visibleItems[i] != null && this.visibleItems[i].isNearCenter()) {
                            int centerOffset = (int)this.visibleItems[i].getCenterOffset();
                            WheelItem target = this.visibleItems[i];
                            this.scrollAndRefresh(centerOffset);
                            return;
                        }
                    }
                } else {
                    for(i = this.visibleItems.length - 1; i >= 0; --i) {
                        if (this.visibleItems[i] != null && this.visibleItems[i].isNearCenter()) {
                            int centerOffset = (int)this.visibleItems[i].getCenterOffset();
                            WheelItem target = this.visibleItems[i];
                            this.scrollAndRefresh(centerOffset);
                            return;
                        }
                    }
                }

            }
        }
    }

    /**
     * Called only from touch handling on the UI thread, which is why it can use invalidate rather
     * than postInvalidate.
     */
    private synchronized void scrollBy(int distance) {
        this.offset -= distance;
        this.layoutItems();
        this.invalidate();
    }

    /**
     * Maps offset to the rows in visibleItems, and sets each row's scrollPosition so that slot i
     * is drawn at y = i * unitHeight - remainder. The row index is offset / unitHeight plus i,
     * wrapped in cyclic mode and left empty past either end otherwise.
     */
    private void layoutItems() {
        if (!this.allItems.isEmpty()) {
            float position;
            int firstIndex;
            int remainder;
            if (this.scrollable) {
                // Brings the offset back into one lap of the wheel, from 0 to unitHeight * size.
                // The upper bound is kept as is, and the wrap below still maps it onto the right
                // rows.
                if ((float)this.offset > this.unitHeight * (float)this.allItems.size()) {
                    this.offset %= (int)this.unitHeight * this.allItems.size();
                } else if (this.offset < 0) {
                    this.offset = this.offset % ((int)this.unitHeight * this.allItems.size()) + (int)this.unitHeight * this.allItems.size();
                }

                position = (float)this.offset + this.allItems.get(0).basePosition;
                firstIndex = (int)Math.abs(position / this.unitHeight);
                // For example, with unitHeight 40, 24 rows and an offset of 100: firstIndex is 2
                // and remainder is 20, so row 2 sits at y = -20, row 3 at y = 20, and so on.
                remainder = (int)(position - this.unitHeight * (float)firstIndex);
                synchronized(this.visibleItems) {
                    for(int i = 0; i < this.visibleItems.length; ++i) {
                        int itemIndex = firstIndex + i;
                        if (itemIndex < 0) {
                            itemIndex += this.allItems.size();
                        } else if (itemIndex >= this.allItems.size()) {
                            itemIndex -= this.allItems.size();
                        }

                        this.visibleItems[i] = this.allItems.get(itemIndex);
                        // When itemIndex has wrapped past the end, the modulo term adds a full lap
                        // back in, so the row still lands at i * unitHeight - remainder.
                        this.visibleItems[i].setScrollPosition((int)(this.unitHeight * (float)((i - itemIndex) % this.allItems.size())) - remainder);
                    }

                }
            } else {
                // The largest offset puts the last row in the middle slot. With 24 rows, a
                // unitHeight of 40 and 5 shown rows, that is 40 * 24 - 80 - 40 = 840. Reaching
                // this bound also stops any running fling.
                if ((float)this.offset > this.unitHeight * (float)this.allItems.size() - (float)(this.itemNumber / 2) * this.unitHeight - this.unitHeight) {
                    this.offset = (int)(this.unitHeight * (float)this.allItems.size() - (float)(this.itemNumber / 2) * this.unitHeight - this.unitHeight);
                    if (this.workHandler != null) {
                        this.workHandler.removeMessages(10010);
                        this.workHandler.sendEmptyMessage(10012);
                    }
                } else if ((float)this.offset < -((float)(this.itemNumber / 2)) * this.unitHeight) {
                    // The smallest offset, -(itemNumber / 2) * unitHeight, puts the first row in
                    // the middle slot.
                    this.offset = (int)(-((float)(this.itemNumber / 2)) * this.unitHeight);
                    if (this.workHandler != null) {
                        this.workHandler.removeMessages(10010);
                        this.workHandler.sendEmptyMessage(10012);
                    }
                }

                position = (float)this.offset + this.allItems.get(0).basePosition;
                // The cast rounds toward zero, so a negative position gives a negative remainder.
                // The slots still line up: an offset of -60 puts row 0 at y = 60.
                firstIndex = (int)(position / this.unitHeight);
                remainder = (int)(position - this.unitHeight * (float)firstIndex);
                synchronized(this.visibleItems) {
                    for(int i = 0; i < this.visibleItems.length; ++i) {
                        int itemIndex = firstIndex + i;
                        if (itemIndex < 0) {
                            itemIndex = -1;
                        } else if (itemIndex >= this.allItems.size()) {
                            itemIndex = -1;
                        }

                        if (itemIndex == -1) {
                            this.visibleItems[i] = null;
                        } else {
                            this.visibleItems[i] = this.allItems.get(itemIndex);
                            // i - itemIndex is -firstIndex here, so the row's drawn y is i *
                            // unitHeight - remainder.
                            this.visibleItems[i].setScrollPosition((int)(this.unitHeight * (float)(i - itemIndex)) - remainder);
                        }
                    }

                }
            }
        }
    }

    /**
     * 在工作线程中逐步滚动 使选中项回到中间
     */
    private synchronized void smoothScrollBy(final int delta) {
        // Posts the work to the worker thread; while detached, workHandler is null and nothing
        // happens.
        if (this.workHandler != null) {
            this.workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    int nearOffset = 0;
                    WheelViewNew.this.layoutItems();

                    int distance;
                    // If a row is already in the selected band, it is centred exactly; otherwise
                    // the near-centre row on the delta side is chosen. The distance stays 0 when
                    // neither exists.
                    int selected = WheelViewNew.this.getSelectedIndex();
                    if (selected != -1) {
                        distance = (int)WheelViewNew.this.allItems.get(selected).getCenterOffset();
                    } else {
                        synchronized(WheelViewNew.this.visibleItems) {
                            if (delta > 0) {
                                for(int i = 0; i < WheelViewNew.this.visibleItems.length; ++i) {
                                    if (WheelViewNew.this.visibleItems[i] != null && WheelViewNew.this.visibleItems[i].isNearCenter()) {
                                        nearOffset = (int)WheelViewNew.this.visibleItems[i].getCenterOffset();
                                        break;
                                    }
                                }
                            } else {
                                for(int i = WheelViewNew.this.visibleItems.length - 1; i >= 0; --i) {
                                    if (WheelViewNew.this.visibleItems[i] != null && WheelViewNew.this.visibleItems[i].isNearCenter()) {
                                        nearOffset = (int)WheelViewNew.this.visibleItems[i].getCenterOffset();
                                        break;
                                    }
                                }
                            }
                        }

                        distance = nearOffset;
                    }

                    int remaining;
                    int sign;
                    if (distance > 0) {
                        remaining = distance;
                    } else {
                        remaining = -distance;
                    }

                    if (distance > 0) {
                        sign = 1;
                    } else {
                        sign = -1;
                    }

                    // Moves one step per 10 ms. The last, partial step makes the total exact: with
                    // a distance of 7 and a step of 3, the moves are 3, 3 and then 1.
                    int step = WheelViewNew.this.intDensity;

                    while(remaining != 0) {
                        remaining -= step;
                        if (remaining >= 0) {
                            WheelViewNew wheel = WheelViewNew.this;
                            synchronized(WheelViewNew.this) {
                                wheel.offset -= step * sign;
                                WheelViewNew.this.layoutItems();
                            }
                            WheelViewNew.this.postInvalidate();

                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            WheelViewNew wheel = WheelViewNew.this;
                            // remaining is negative here, so this moves only the part of the last
                            // step still left and lands exactly on the target.
                            synchronized(WheelViewNew.this) {
                                wheel.offset -= (remaining + step) * sign;
                                WheelViewNew.this.layoutItems();
                            }
                            WheelViewNew.this.postInvalidate();

                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                    // A final snap corrects any row that is still off-centre once the steps are
                    // done, but only when noEmpty is set.
                    WheelViewNew.this.snapToSelected(delta);
                }
            });
        }

    }

    /**
     * Uses postInvalidate, so the worker thread can call it too.
     */
    private void scrollAndRefresh(final int distance) {
        offset -= distance;
        layoutItems();
        postInvalidate();
    }

    public final ArrayList<String> getContentList() {
        return this.values;
    }

    /**
     * Returns the index of the first visible row inside the selected band, or -1. A row only
     * counts after it has been drawn once, because isSelected needs its measured text bounds.
     */
    public final int getSelectedIndex() {
        int result = -1;
        synchronized(this.visibleItems) {
            WheelItem[] items = this.visibleItems;
            int count = items.length;

            for(int i = 0; i < count; ++i) {
                WheelItem item = items[i];
                if (item != null && item.isSelected()) {
                    result = item.index;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * Same search as getSelectedIndex, but it returns the row's text (possibly already
     * ellipsized), or an empty string when no row is selected.
     */
    public final String getSelectedItem() {
        synchronized(this.visibleItems) {
            WheelItem[] items = this.visibleItems;
            int count = items.length;

            for(int i = 0; i < count; ++i) {
                WheelItem item = items[i];
                if (item != null && item.isSelected()) {
                    return item.getText();
                }
            }

            return "";
        }
    }

    /**
     * Scrolls so that row index sits in the middle slot. An index past the end is stored but does
     * not scroll. Calling this before any rows exist only stores the index.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (!this.allItems.isEmpty()) {
            if (index <= this.allItems.size() - 1) {
                this.offset = 0;
                Iterator<WheelItem> iterator = this.allItems.iterator();

                while(iterator.hasNext()) {
                    WheelItem item = iterator.next();
                    // Resetting every scrollPosition makes rows outside the window report y =
                    // basePosition, so the centre offset read below is right for any index.
                    item.scrollPosition = 0;
                }

                this.layoutItems();
                // With unitHeight 40 and 5 rows, index 10 has a centre offset of 80 - 400 = -320,
                // so the offset becomes 320 and row 10 is drawn at y = 80.
                this.scrollAndRefresh((int)this.allItems.get(index).getCenterOffset());
            }
        }
    }

    /**
     * Runs on the worker looper and handles three messages: 10010 draws one fling frame, 10011
     * ends a fling with a snap, and 10012 stops a fling at once.
     */
    final class WheelHandler extends Handler {
        private WheelViewNew wheel;

        WheelHandler(Looper looper) {
            super(looper);
            wheel = WheelViewNew.this;
        }

        @Override
        public final void handleMessage(Message message) {
            // Remembers the fling distance before this frame; the frame moves the offset by its
            // growth since then.
            int previous = wheel.scrollOffset;
            if (wheel.workHandler != null) {
                switch(message.what) {
                    // 惯性滚动的一帧
                    case 10010:
                        wheel.animFrame++;
                        // The decelerating curve has factor 2. With a target of 300, frame 1 (t =
                        // 0.005) covers about 6 pixels and frame 100 covers about 281.
                        wheel.scrollOffset = (int)((float)wheel.animTarget * wheel.scrollInterpolator.getInterpolation((float)wheel.animFrame / 200.0F));
                        wheel.offset -= wheel.lastDelta > 0 ? wheel.scrollOffset - previous : -(wheel.scrollOffset - previous);
                        wheel.layoutItems();
                        wheel.postInvalidate();
                        // Frames continue every 10 ms, for up to 200 frames. After frame 40, the
                        // fling ends early once a frame moves less than intDensity pixels or a
                        // touch clears animating.
                        if (wheel.animFrame < 200 && wheel.animating && (wheel.animFrame < 40 || Math.abs(previous - wheel.scrollOffset) >= wheel.intDensity)) {
                            wheel.workHandler.sendEmptyMessageDelayed(10010, 10L);
                        } else {
                            wheel.animating = false;
                            wheel.workHandler.sendEmptyMessage(10011);
                        }
                        break;
                    // 惯性滚动结束 对齐选中项
                    case 10011:
                        // The small signed delta only tells the snap which near-centre row to
                        // prefer, matching the fling direction.
                        wheel.smoothScrollBy(wheel.lastDelta > 0 ? wheel.intDensity : -wheel.intDensity);
                        wheel.touching = false;
                        wheel.animating = false;
                        wheel.scrollOffset = 0;
                        wheel.animTarget = 0;
                        break;
                    // 中断惯性滚动
                    case 10012:
                        // Clears the fling flags and re-lays out at the current offset. animTarget
                        // is left as is, so a following fling in the same direction adds to it.
                        wheel.offset += wheel.lastDelta > 0 ? wheel.scrollOffset - previous : -(wheel.scrollOffset - previous);
                        wheel.scrollOffset = 0;
                        wheel.touching = false;
                        wheel.animating = false;
                        wheel.layoutItems();
                        wheel.postInvalidate();
                }
            }

        }
    }

    /**
     * One row of the wheel. Its drawn top edge is basePosition + scrollPosition, in view pixels.
     * It keeps its own paint and text bounds, which the selection checks depend on.
     */
    final class WheelItem {
        /**
         * 文本
         */
        private String text;
        int drawPosition;
        /**
         * 基础高度 初始化给出的各文本item的偏移高度
         */
        int basePosition;
        /**
         * 当前position 显示文本会在这里变换
         */
        int scrollPosition;
        private Rect textBounds;
        private TextPaint textPaint;
        /**
         * 文本索引
         */
        int index;
        /**
         * 是否省略号
         */
        private boolean needsEllipsize;
        /**
         * 持有的外部类对象
         */
        private WheelViewNew owner;

        private WheelItem() {
            this.owner = WheelViewNew.this;
            this.index = 0;
            this.text = "";
            this.drawPosition = 0;
            this.basePosition = 0;
            this.scrollPosition = 0;
            this.needsEllipsize = true;
        }


        /**
         * Draws the row if any part of it is inside the view, and centres the text horizontally
         * within the view width and vertically within its row.
         */
        public final void draw(Canvas canvas, int maxWidth) {
            if (this.isInView()) {
                float value;
                if (this.textPaint == null) {
                    this.textPaint = new TextPaint();
                    this.textPaint.setAntiAlias(true);
                }

                if (this.textBounds == null) {
                    this.textBounds = new Rect();
                }

                if (this.isSelected()) {
                    this.textPaint.setColor(owner.selectedTextColor);
                    value = this.getCenterOffset();
                    // This takes the absolute value, so rows above and below the centre scale the
                    // same way.
                    if (!(value > 0.0F)) {
                        value = -value;
                    }

                    // 离中心越近字号越大
                    this.textPaint.setTextSize(owner.normalTextSize + (owner.selectedTextSize - owner.normalTextSize) * (1.0F - value / owner.unitHeight));

                } else {
                    this.textPaint.setColor(owner.normalTextColor);
                    this.textPaint.setTextSize(owner.normalTextSize);
                }

                // Rows shorter than the larger text size override the size with unitHeight - 2 *
                // lineHeight, so the text fits between the divider lines.
                if (owner.unitHeight < Math.max(owner.selectedTextSize, owner.normalTextSize)) {
                    value = owner.unitHeight - owner.lineHeight * 2.0F;
                    this.textPaint.setTextSize(value);
                }

                if (this.needsEllipsize) {

                    // The stored text is replaced with its ellipsized form, so getText and
                    // getSelectedItem return the shortened string from then on.
                    this.text = (String) TextUtils.ellipsize(this.text, this.textPaint, (float) maxWidth, TextUtils.TruncateAt.END);
                    this.textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
                    // Only when both text sizes are equal can the bounds be measured once;
                    // otherwise they are measured again on every draw as the size changes.
                    if (owner.selectedTextSize == owner.normalTextSize) {
                        this.needsEllipsize = false;
                    }
                }

                float textX = owner.viewWidth / 2.0F + 0.0F - (float)this.textBounds.width() / 2.0F;
                int position = this.basePosition + this.scrollPosition;
                // The text baseline is the middle of the row plus half the text height, which
                // places the glyphs roughly at the vertical centre of the row.
                float textY = (float)position + owner.unitHeight / 2.0F + (float)this.textBounds.height() / 2.0F;
                canvas.drawText(this.text, textX, textY, this.textPaint);
            }
        }

        /**
         * The row counts as in view from one unitHeight above the top edge down to the bottom edge
         * of the wheel.
         */
        private synchronized boolean isInView() {
            return !((float)(this.basePosition + this.scrollPosition) > owner.totalHeight) && !((float)this.basePosition + (float)this.scrollPosition + owner.unitHeight < 0.0F);
        }

        public final synchronized void setScrollPosition(int position) {
            this.scrollPosition = position;
        }

        /**
         * True when the row's top lies strictly within one unitHeight of the middle slot; with
         * unitHeight 40 and 5 rows, that is between 40 and 120.
         */
        public final synchronized boolean isNearCenter() {
            return (this.basePosition + this.scrollPosition <= owner.itemNumber / 2 * owner.unitHeight - owner.unitHeight) ? false : (this.basePosition + this.scrollPosition < owner.itemNumber / 2 * owner.unitHeight + owner.unitHeight);
        }

        public final synchronized boolean isSelected() {
            if (this.textBounds == null) {
                return false;
            } else {
                // The band is the middle slot narrowed by half the text height on each side. With
                // unitHeight 40 and text 20 pixels tall, it runs from 70 to 90.
                return this.basePosition + this.scrollPosition >= owner.itemNumber / 2 * owner.unitHeight - owner.unitHeight / 2.0F + (float)this.textBounds.height() / 2.0F && this.basePosition + this.scrollPosition <= owner.itemNumber / 2 * owner.unitHeight + owner.unitHeight / 2.0F - (float)this.textBounds.height() / 2.0F;
            }
        }

        public final String getText() {
            return this.text;
        }

        public final void setText(String text) {
            this.needsEllipsize = true;
            this.text = text;
        }

        /**
         * Returns how far the row is above the middle slot; a positive value means the row is
         * above it. Passing this value to scrollAndRefresh centres the row.
         */
        public final synchronized float getCenterOffset() {
            return owner.totalHeight / 2.0F - owner.unitHeight / 2.0F - (float)(this.basePosition + this.scrollPosition);
        }
    }
}
