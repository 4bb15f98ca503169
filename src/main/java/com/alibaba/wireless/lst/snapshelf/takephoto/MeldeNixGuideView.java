/*
 * Builds a snake-shaped grid of photo cells for a shelf capture: each row is a horizontal
 * LinearLayout added to previewLayout, and the row being filled always ends with an empty
 * placeholder cell tagged R.id.guide true. addRow opens a row with a new placeholder. addCol
 * writes the next photo into that placeholder and appends a fresh one. loadImage saves, checks and
 * uploads each photo in the background, keeping path, quality result and upload key as view tags
 * that getImagePairList later reads back. onFinishInflate creates the shared collaborators and the
 * first row, and setAsyncHandleTask must run before the first photo is loaded; afterwards
 * guideCell, lastCell, currentRow and the counters are updated together by these methods.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;

import meldenix.capture.PicQualityChecker;
import app.meldenix.callback.ChildCounter;
import app.meldenix.callback.CallbackBinder;
import app.meldenix.callback.ItemEventListener;
import app.meldenix.callback.ToggleListener;
import app.meldenix.callback.ValueCallback2;
import app.meldenix.file.ImageFileUtil;
import app.meldenix.tracking.MeldeNixTrackerFactory;
import app.media.util.ImageUtils;
import app.shelf.repo.ShelfManager;
import app.tracking2.PageTracker;
import d.c.f.e0.r.config.ShelfConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class MeldeNixGuideView extends FrameLayout implements ChildCounter {

    /**
     * Most recently filled photo cell; it carries the hint marker, the warning marker and the
     * click listener that reports its row and column to retryListener, and retry mode writes into
     * it.
     */
    public ViewGroup guideCell;
    /**
     * Trailing empty placeholder of the current row (guide tag true); the next photo from addCol
     * is written into it.
     */
    public ViewGroup lastCell;
    public ViewGroup collapseView;
    /**
     * Shared listener that keeps scrollView showing the growing end of currentRow; it is moved
     * from row to row in addRow.
     */
    public View.OnLayoutChangeListener layoutChangeListener;

    @Nullable
    public ViewGroup currentRow;
    /**
     * Index of currentRow inside previewLayout; -1 means no row yet, so the first addRow makes it
     * 0.
     */
    public int rowIndex = -1;
    /**
     * Running sum, in megabytes, of the files whose upload result still matched their cell;
     * cleared only by clearState.
     */
    public double totalFileSize;

    public TakePhotoDirectionRecorder directionRecorder;
    public HorizontalScrollView scrollView;
    public SnapPreviewLayout previewLayout;

    public ItemEventListener retryListener;
    public ToggleListener downEnableListener;

    public CollapseExpendController collapseController;

    /**
     * Count of photos added to the grid; retry replacements do not change it.
     */
    public int totalChild;
    /**
     * When true, the next addCol replaces the photo in guideCell instead of appending a new cell.
     */
    public boolean retryPending = false;

    /**
     * rowCount of the previous row, saved by addRow so addGuideCell can compare row lengths
     * against ShelfConstants.cellGapNum.
     */
    public int prevRowCount = 0;
    public int rowCount = 0;

    public PicQualityChecker photoChecker;

    /**
     * Runs each load-and-upload chain and delivers its result; it must be set before loadImage is
     * first called.
     */
    public CallbackBinder<Pair<String, String>> asyncHandleTask;

    public MeldeNixGuideView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_snap_shelf_guide, this);
    }

    public MeldeNixGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_snap_shelf_guide, this);
    }

    public MeldeNixGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_snap_shelf_guide, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MeldeNixGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_snap_shelf_guide, this);
    }

    public void addCol(Bitmap originBitmap) {
        addCol(originBitmap, null, false);
    }

    /**
     * Cancels any earlier chain for this ImageView, then builds a new one: prepare a local file,
     * upload it, and record the result on the view's tags.
     */
    public final void loadImage(final ImageView imageView, final Bitmap originBitmap, final String imagePath) {
        Subscription previousSubscription = (Subscription) imageView.getTag(R.id.subscription);
        if (previousSubscription != null) {
            previousSubscription.unsubscribe();
        }

        Action1<Emitter<String>> createImageAction = new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {

                // A new bitmap replaces any file this view saved earlier; a failed delete is only
                // reported as a tracking hit, and the old path tag is then overwritten.
                if (originBitmap != null) {

                    String deletePath = (String) imageView.getTag(R.id.path);
                    if (deletePath != null) {
                        File deleteFile = new File(deletePath);
                        if (deleteFile.exists()) {
                            if (!deleteFile.delete()) {
                                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("MeldeNixGuideView");
                                hitBuilder.setControlName("delete");
                                hitBuilder.putProperty("deleteSuccess", "false");
                                hitBuilder.send2();
                            }
                        }
                    }

                    // The saved JPEG is scaled down to ShelfConstants.maxLength, but the quality
                    // check below runs on the unscaled original bitmap.
                    Bitmap scaledBitmap = ImageFileUtil.scaleBitmap(originBitmap, ShelfConstants.maxLength);

                    long beforeWrite = System.currentTimeMillis();
                    // The file name is the current time in milliseconds, so each save creates a
                    // new file rather than overwriting one.
                    String path = ImageFileUtil.saveBitmapAsJpeg(getContext(), String.valueOf(System.currentTimeMillis()) + ".jpg", scaledBitmap);
                    long afterWrite = System.currentTimeMillis();

                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("MeldeNixGuideView");
                    hitBuilder.setControlName("saveTime");
                    hitBuilder.putProperty("time", String.valueOf(afterWrite - beforeWrite));
                    hitBuilder.send2();
                    imageView.setTag(R.id.path, path);
                    //检测原始图片文件质量
                    boolean isBitmapNormal = photoChecker.checkBitmapQuality(originBitmap);
                    imageView.setTag(R.id.normal, isBitmapNormal);
                } else if (!TextUtils.isEmpty(imagePath)) {
                    imageView.setTag(R.id.path, imagePath);
                    //检测传入的图片文件质量
                    boolean isFileNormal = photoChecker.checkFileQuality(imagePath);
                    imageView.setTag(R.id.normal, isFileNormal);
                }
                //更新感叹号状态
                if (imageView.getParent() == guideCell) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Boolean isNormal = (Boolean) imageView.getTag(R.id.normal);
                            //默认当图片检测结果为 null 时不显示感叹号
                            if (Boolean.FALSE.equals(isNormal)) {
                                guideCell.findViewById(R.id.snap_shelf_warning).setVisibility(View.VISIBLE);
                                collapseView.findViewById(R.id.meldenix_warning).setVisibility(View.VISIBLE);
                            } else {
                                collapseView.findViewById(R.id.meldenix_warning).setVisibility(View.GONE);
                                guideCell.findViewById(R.id.snap_shelf_warning).setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // Emits whatever path tag the view now holds, which is what flatMap hands to the
                // upload.
                emitter.onNext((String) imageView.getTag(R.id.path));
                emitter.onCompleted();
            }
        };

        Subscription subscription = asyncHandleTask.bind(new ValueCallback2<Pair<String, String>>() {
            @Override
            public void callback(final Pair<String, String> value) {

                // The view may have received a newer photo while this upload was running; the key
                // and file size are recorded only when the uploaded path still equals the view's
                // current path tag, so stale results are dropped.
                String latestFilePath = (String) imageView.getTag(R.id.path);
                if (TextUtils.equals(latestFilePath, value.first)) {
                    imageView.setTag(R.id.osskey, value.second);
                    if (new File(latestFilePath).exists()) {
                        totalFileSize += ImageFileUtil.getFileSizeMb(new File(latestFilePath));
                    }
                }
            }
        }, Observable
                .create(createImageAction, Emitter.BackpressureMode.NONE)
                .flatMap(new Func1<String, Observable<Pair<String, String>>>() {
                    @Override
                    public Observable<Pair<String, String>> call(String localPath) {
                        return ShelfManager.uploadImage(localPath);
                    }
                })
                .timeout(8, TimeUnit.SECONDS));

        // Kept on the view so that a later loadImage on the same view can unsubscribe this chain
        // first.
        imageView.setTag(R.id.subscription, subscription);
    }

    /**
     * Only changes the stored bitmap and the collapsed thumbnail; the grid itself is left
     * unchanged.
     */
    public void setLastOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
        displayImage((ImageView) collapseView.findViewById(R.id.collapse_img), originBitmap, null);
    }

    /**
     * Closes the current row and opens a new one. The trailing placeholder is removed from the old
     * row, so a finished row holds only photos.
     */
    public void addRow() {
        prevRowCount = rowCount;
        rowCount = 0;
        if (lastCell != null && currentRow != null) {
            currentRow.removeView(lastCell);
        }
        lastCell = null;

        // Advances the direction recorder for the new row; addGuideCell reads its direction to
        // decide whether cells are added at the end or at index 0.
        directionRecorder.advance();

        LinearLayout newRow = new LinearLayout(getContext());
        newRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the current row keeps the scroll listener, so layout changes in finished rows no
        // longer move the scroll position.
        if (currentRow != null) {
            currentRow.removeOnLayoutChangeListener(layoutChangeListener);
        }
        currentRow = newRow;
        currentRow.setLayoutTransition(new LayoutTransition());
        addLayoutListener();
        previewLayout.addView(currentRow);

        rowIndex++;
        addGuideCell();

        collapseController.resetAutoCollapse();

        // On the last allowed row (for example rowIndex 2 when maxRow is 3) false is passed to
        // setCollapsed, overriding the value addGuideCell just set.
        if (rowIndex >= ShelfConstants.maxRow - 1) {
            if (downEnableListener != null) {
                downEnableListener.setCollapsed(false);
            }
        }
    }

    /**
     * Empties the grid and resets every counter and cell reference to its starting state; the
     * collapsed thumbnail and the expand/collapse control are left as they are.
     */
    public final void clearState() {
        retryPending = false;

        currentRow = null;
        rowCount = 0;
        lastCell = null;
        guideCell = null;
        rowIndex = -1;

        totalChild = 0;
        totalFileSize = 0;

        prevRowCount = 0;

        previewLayout.removeAllViews();
        directionRecorder.reset();
    }

    /**
     * Rebuilds the grid from stored rows of paths, one addRow per row. A null or empty list
     * returns early and leaves the current grid untouched.
     */
    public void reset(List<ArrayList> imageList) {
        if (imageList == null || imageList.size() <= 0) {
            return;
        }

        clearState();

        int index = 0;
        for (ArrayList row : imageList) {
            // The raw row is copied into a list of strings, so every element must be a String or
            // the loop below fails with a cast error.
            ArrayList<String> newRow = new ArrayList<>(row);
            addRow();
            // Rows at odd indexes are replayed in reverse list order, for example paths a,b,c in
            // row 1 are added as c,b,a.
            if (index % 2 != 0) {
                Collections.reverse(newRow);
            }
            for (String imagePath : newRow) {
                // skipImageView is true, so replaying does not update the collapsed thumbnail for
                // each image.
                addCol(null, imagePath, true);
            }
            index++;
        }
    }

    public final void addLayoutListener() {
        currentRow.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Adds one photo from a bitmap or a file path; the bitmap takes priority, and a call with
     * neither does nothing.
     */
    public void addCol(Bitmap originBitmap, String path, boolean skipImageView) {
        if (originBitmap == null && TextUtils.isEmpty(path)) {
            return;
        }

        if (originBitmap != null) {
            this.originBitmap = originBitmap;
        }

        if (!skipImageView) {
            ImageView collapseImage = collapseView.findViewById(R.id.collapse_img);
            displayImage(collapseImage, originBitmap, path);
        }

        // Retry mode swaps the image in guideCell and then returns, so it adds no cell and changes
        // neither counters nor the collapse state.
        if (retryPending) {
            ImageView deleteImage = guideCell.findViewById(R.id.snap_shelf_cell_img);
            updateImageView(deleteImage, originBitmap, path);
            guideCell.setTag(R.id.guide, false);
            retryPending = false;
            return;
        }

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        directionRecorder.refreshDirection();

        // lastCell is the placeholder; once it is filled it stops being a guide cell, and
        // addGuideCell then turns it into guideCell.
        if (lastCell != null) {
            ImageView targetImageView = lastCell.findViewById(R.id.snap_shelf_cell_img);
            updateImageView(targetImageView, originBitmap, path);
            lastCell.setTag(R.id.guide, false);
        }

        rowCount++;

        addGuideCell();

        totalChild++;

        // The expand/collapse control appears only once there are at least two photos, and nothing
        // here hides it again.
        if (totalChild >= 2) {
            if (findViewById(R.id.snap_shelf_expand_collapse).getVisibility() != View.VISIBLE) {
                findViewById(R.id.snap_shelf_expand_collapse).setVisibility(View.VISIBLE);
            }
        }

        collapseController.resetAutoCollapse();

        TextView collapseImgNum = (TextView) collapseView.findViewById(R.id.collapse_img_num);
        collapseImgNum.setText(String.valueOf(totalChild));
    }

    /**
     * Shows the image right away and starts the background save, check and upload for the same
     * view.
     */
    public final void updateImageView(ImageView imageView, Bitmap originBitmap, String imagePath) {
        displayImage(imageView, originBitmap, imagePath);
        loadImage(imageView, originBitmap, imagePath);
    }

    /**
     * A bitmap is scaled to the view's measured size; before the first measure the size falls back
     * to 50 by 80 dp. Otherwise the file path is loaded through Phenix, and when both are null
     * nothing happens.
     */
    public final void displayImage(final ImageView imageView, final Bitmap originBitmap, final String imagePath) {
        if (originBitmap != null) {
            imageView.setImageBitmap(ImageUtils.scaleBitmap(originBitmap, imageView
                    .getMeasuredWidth() > 0 ? imageView
                    .getMeasuredWidth() : ImageUtils.dpToPx(50, getContext()), imageView
                    .getMeasuredHeight() > 0 ? imageView.getMeasuredHeight() : ImageUtils.dpToPx(80, getContext
                            ())));
        } else {
            if (imagePath != null) {
                Phenix.instance().load(SchemeInfo.wrapFile(imagePath)).into(imageView, 3.0f);
            }
        }
    }

    /**
     * Appends a new placeholder to currentRow and rotates the cell roles: the previous placeholder
     * becomes guideCell and the new cell becomes lastCell.
     */
    public final void addGuideCell() {
        // Removes the hint, the warning marker and the click listener from the outgoing guideCell
        // before another cell takes that role.
        if (guideCell != null && lastCell != null) {
            guideCell.setBackgroundDrawable(null);
            guideCell.findViewById(R.id.snap_shelf_cell_shoushi).setVisibility(GONE);
            guideCell.findViewById(R.id.snap_shelf_warning).setVisibility(GONE);
            guideCell.setOnClickListener(null);
        }

        // When the previous row is more than cellGapNum cells longer than this one, false is
        // passed to setCollapsed. Otherwise it is true only while rows remain below maxRow - 1 and
        // this row already holds a photo.
        if (prevRowCount - rowCount > ShelfConstants.cellGapNum) {
            if (downEnableListener != null) {
                downEnableListener.setCollapsed(false);
            }

        } else {
            if (downEnableListener != null) {
                if (rowIndex < ShelfConstants.maxRow - 1 && rowCount >= 1) {
                    downEnableListener.setCollapsed(true);
                } else {
                    downEnableListener.setCollapsed(false);
                }
            }
        }

        if (downEnableListener != null) {
            downEnableListener.setExpanded(true); //放开下
        }

        ViewGroup newAddPhotoCell = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_snap_shelf_cell_guide,
                currentRow, false);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newAddPhotoCell.getLayoutParams();
        layoutParams.rightMargin = dpToPx(0);
        layoutParams.leftMargin = dpToPx(0);
        newAddPhotoCell.setLayoutParams(layoutParams);

        newAddPhotoCell.setTag(R.id.guide, true);

        // When the direction is not left-to-right the cell is inserted at index 0, so that row
        // grows toward the left.
        if (directionRecorder.isLeftToRight()) {
            currentRow.addView(newAddPhotoCell);
        } else {
            currentRow.addView(newAddPhotoCell, 0);
        }

        // Just after addRow lastCell is null, so guideCell stays the last photo of the previous
        // row and keeps receiving the click listener.
        if (lastCell != null) {
            guideCell = lastCell;
        }
        lastCell = newAddPhotoCell;

        lastCell.findViewById(R.id.snap_shelf_cell_shoushi).setVisibility(GONE);
        if (guideCell != null) {
            guideCell.setBackgroundDrawable(null);
            guideCell.findViewById(R.id.snap_shelf_cell_shoushi).setVisibility(VISIBLE);
            guideCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeldeNixTrackerFactory.create(getContext()).trackGuideClick();

                    Intent intent = new Intent();
                    String imageListString = JSON.toJSONString(getImageList());
                    // Reports the tapped cell's grid position together with the JSON list of every
                    // row's paths to retryListener.
                    int[] location = findPosition(v);
                    intent.putExtra("result", imageListString);
                    intent.putExtra("row", location[0]);
                    intent.putExtra("col", location[1]);

                    if (retryListener != null) {
                        retryListener.onEvent(imageListString, location[0], location[1]);
                    }
                }
            });
        }
    }

    /**
     * Most recent bitmap given to addCol or setLastOriginBitmap; a path-only addCol leaves it
     * unchanged.
     */
    public Bitmap originBitmap;

    public void setGoRetryPhoto(final ItemEventListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setDownEnableListener(ToggleListener downEnableListener) {
        this.downEnableListener = downEnableListener;
    }

    /**
     * Cancels the pending auto-collapse so it does not run after the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (collapseController != null) {
            collapseController.cancelAutoCollapse();
        }
    }

    /**
     * Finds the child views and creates the quality checker, direction recorder, scroll listener
     * and collapse controller before addRow, because addRow uses all of them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        scrollView = findViewById(R.id.snap_shelf_scrollView);
        previewLayout = findViewById(R.id.snap_shelf_parent);

        collapseView = findViewById(R.id.snap_shelf_collapse);
        ViewGroup expandView = findViewById(R.id.snap_shelf_expand);

        photoChecker = new PicQualityChecker(getContext());
        photoChecker.ensureLoaded();

        directionRecorder = new TakePhotoDirectionRecorder();

        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Left-to-right: a row wider than the scroll view is scrolled to its right end.
                // For example, row width 1000, scroll width 400, left 0 and paddings of 20 each
                // give scrollTo(640).
                if (v == currentRow) {
                    if (directionRecorder.isLeftToRight()) {
                        int width = scrollView.getWidth();
                        if (currentRow.getWidth() >= width) {
                            int scrollBy = currentRow.getWidth() - width + currentRow.getLeft() + scrollView.getPaddingRight() + scrollView
                                    .getPaddingLeft();
                            scrollView.scrollTo(scrollBy, 0);
                        } else {
                            scrollView.scrollTo(left, 0);
                        }
                    } else {
                        if (scrollView.getWidth() >= currentRow.getWidth()) {
                            int scrollBy = left - (scrollView.getWidth() - currentRow.getWidth()) + scrollView.getPaddingLeft() + scrollView
                                    .getPaddingRight();
                            scrollView.scrollTo(scrollBy, 0);
                        } else {
                            scrollView.scrollTo(left, 0);
                        }
                    }
                }
            }
        };

        collapseView.findViewById(R.id.collapse_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Reacts only once the thumbnail shows an image, and then reports the position of
                // guideCell, the most recent photo, rather than the thumbnail itself.
                if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                    Intent intent = new Intent();
                    String imageListString = JSON.toJSONString(getImageList());
                    int[] location = findPosition(guideCell);
                    intent.putExtra("result", imageListString);
                    intent.putExtra("row", location[0]);
                    intent.putExtra("col", location[1]);

                    if (retryListener != null) {
                        retryListener.onEvent(imageListString, location[0], location[1]);
                    }
                }
            }
        });

        collapseController = new CollapseExpendController(this, scrollView, expandView, collapseView, getContext(),
                CollapseExpendController.CollapseState.EXPEND_STATE);
        collapseController.bindClicks();

        addRow();
        directionRecorder.refreshDirection();

        addLayoutListener();
    }

    /**
     * Returns {row, column} in grid terms: the row is the index of the view's parent in
     * previewLayout, and the column adds whole cell widths of offset from the leftmost content
     * edge. It stays {0,0} when there are no rows.
     */
    public final int[] findPosition(View view) {
        int[] position = new int[2];

        int row = 0;

        int rowMinLeft = Integer.MAX_VALUE;

        ViewGroup minLeftRow = null;

        for (int i = 0; i < previewLayout.getChildCount(); i++) {
            //find row
            View child = previewLayout.getChildAt(i);
            if (child == view.getParent()) {
                row = i;
            }

            if (child.getLeft() < rowMinLeft) {
                rowMinLeft = child.getLeft();
                minLeftRow = (ViewGroup) child;
            }
        }

        if (minLeftRow != null) {
            View letGuide = minLeftRow.getChildAt(0);
            // the leftmost row may start with a guide cell that does not count as a column
            int rowContentMinLeft = (boolean) letGuide.getTag(R.id.guide)
                    ? rowMinLeft + letGuide.getWidth() + dpToPx(0) : rowMinLeft;

            ViewGroup rowLayout = (ViewGroup) view.getParent();
            int startEmptyCount = Math.round((rowLayout.getLeft() - rowContentMinLeft) / (float) dpToPx(ShelfConstants
                    .cellWidth));
            int col = 0;
            for (int j = 0; j < rowLayout.getChildCount(); j++) {
                if (rowLayout.getChildAt(j) == view) {
                    col = startEmptyCount + j;
                    break;
                }
            }
            position[0] = row;
            position[1] = col;
        }

        return position;
    }

    /**
     * Rounds to the nearest pixel; at density 3, 50 dp gives 150.5 and becomes 150, and 0 dp gives
     * 0.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }

    public TakePhotoDirectionRecorder.Direction getDirection() {
        return directionRecorder.getDirection();
    }

    /**
     * Same grid as getImagePairList, keeping only the local paths; padding slots appear as empty
     * strings.
     */
    public ArrayList<ArrayList<String>> getImageList() {
        ArrayList<ArrayList<String>> imageList = new ArrayList<>();

        for (ArrayList<Pair<String, String>> row : getImagePairList()) {
            ArrayList<String> rowImages = new ArrayList<>();
            imageList.add(rowImages);
            for (Pair<String, String> image : row) {
                rowImages.add(image.first);
            }
        }

        return imageList;
    }

    /**
     * Turns the staggered rows into a rectangular grid of (path, upload key) pairs. The first loop
     * finds the leftmost and rightmost row edges across all rows.
     */
    public ArrayList<ArrayList<Pair<String, String>>> getImagePairList() {
        ArrayList<ArrayList<Pair<String, String>>> imageList = new ArrayList<>();

        int rowMinLeft = Integer.MAX_VALUE;
        int rowMaxRight = Integer.MIN_VALUE;

        ViewGroup minLeftRow = null;
        ViewGroup maxRightRow = null;

        for (int i = 0; i < previewLayout.getChildCount(); i++) {
            View child = previewLayout.getChildAt(i);

            if (child.getLeft() < rowMinLeft) {
                rowMinLeft = child.getLeft();
                minLeftRow = (ViewGroup) child;
            }

            if (child.getRight() > rowMaxRight) {
                rowMaxRight = child.getRight();
                maxRightRow = (ViewGroup) child;
            }
        }

        // A placeholder at the outer end of the widest rows is not a photo, so its width is
        // removed from the grid bounds.
        if (minLeftRow != null && maxRightRow != null) {
            View letGuide = minLeftRow.getChildAt(0);
            if ((boolean) letGuide.getTag(R.id.guide)) {
                rowMinLeft = rowMinLeft + letGuide.getWidth() + dpToPx(0);
            }

            View rightGuide = maxRightRow.getChildAt(maxRightRow.getChildCount() - 1);
            if ((boolean) rightGuide.getTag(R.id.guide)) {
                rowMaxRight = rowMaxRight - rightGuide.getWidth() - dpToPx(0);
            }
        }

        for (int i = 0; i < previewLayout.getChildCount(); i++) {
            ViewGroup rowLayout = (ViewGroup) previewLayout.getChildAt(i);
            // A row that holds only a placeholder, such as a newly opened row, is left out of the
            // result.
            if (rowLayout.getChildCount() == 1 && (boolean) rowLayout.getChildAt(0).getTag(R.id.guide)) {
                continue;
            }
            List<Pair<String, String>> rowImages = new ArrayList<Pair<String, String>>();
            // Rows that start further right are padded with empty pairs at the front, one per
            // whole cell width of offset, and rows that end short of the right bound get the same
            // padding at the back.
            int startEmptyCount = Math.round((rowLayout.getLeft() - rowMinLeft) / (float) dpToPx(ShelfConstants
                    .cellWidth));
            int endEmptyCount = Math.round(rowMaxRight - rowLayout.getRight()) / dpToPx(
                    ShelfConstants.cellWidth);
            for (int j = 0; j < startEmptyCount; j++) {
                rowImages.add(new Pair<>("", ""));
            }
            for (int j = 0; j < rowLayout.getChildCount(); j++) {
                View childView = rowLayout.getChildAt(j);
                boolean isGuideView = (boolean) childView.getTag(R.id.guide);
                // Placeholders are skipped only in the leftmost or rightmost row, matching the
                // bounds adjusted above; missing tags become empty strings.
                if (isGuideView && (rowLayout == maxRightRow || rowLayout == minLeftRow)) {
                    continue;
                }
                ImageView cellImg = (ImageView) childView.findViewById(R.id.snap_shelf_cell_img);
                String imagePath = (String) cellImg.getTag(R.id.path);
                String photoOssKey = (String) cellImg.getTag(R.id.osskey);
                rowImages.add(new Pair<>(imagePath == null ? "" : imagePath, photoOssKey == null ? "" : photoOssKey));
            }
            for (int j = 0; j < endEmptyCount; j++) {
                rowImages.add(new Pair<>("", ""));
            }
            imageList.add((ArrayList<Pair<String, String>>) rowImages);
        }

        return imageList;
    }

    public int getTotalChild() {
        return totalChild;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    /**
     * Gives the same count as getTotalChild.
     */
    @Override
    public int getTotalValidChild() {
        return totalChild;
    }

    /**
     * Returns false when there are no rows at all. A cell whose check has not finished has a null
     * tag and counts as normal, so only a FALSE result makes this return false.
     */
    public boolean isAllImagePicNormal() {
        if (previewLayout.getChildCount() > 0) {
            for (int childIndex = 0; childIndex < previewLayout.getChildCount(); childIndex++) {
                ViewGroup parent = (ViewGroup) previewLayout.getChildAt(childIndex);
                for (int index = 0; index < parent.getChildCount(); index++) {
                    View child = parent.getChildAt(index);
                    View imageView = child.findViewById(R.id.snap_shelf_cell_img);
                    if (imageView != null) {
                        if (imageView.getTag(R.id.normal) != null && Boolean.FALSE.equals(imageView.getTag(R.id.normal))) {
                            //如果图片质量检测出来失败，直接返回 false
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * get last origin bitmap file path
     */
    public String getLastOriginBitmapFilePath(List<ArrayList> imageList) {
        // Returns "" for a null or empty list and null when the last row has no non-empty path.
        if (imageList == null || imageList.size() == 0) {
            return "";
        }

        int rowIndex = imageList.size() - 1;
        ArrayList row = imageList.get(rowIndex);
        // The last row is scanned from its end when its index is even and from its start when odd;
        // for example, with three rows, index 2 is scanned from right to left.
        if (rowIndex % 2 == 0 && row != null) {
            for (int i = row.size() - 1; i >= 0; i--) {
                String path = (String) row.get(i);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } else {
            if (row != null && row.size() > 0) {
                for (int i = 0, size = row.size(); i < size; i++) {
                    String path = (String) row.get(i);
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            }
        }

        return null;
    }

    public double getTotalFileSize() {
        return totalFileSize;
    }

    /**
     * The flag is consumed by the next addCol, which then replaces the photo in guideCell.
     */
    public void retryTakePhotoCurrent() {
        retryPending = true;
    }

    public void setAsyncHandleTask(CallbackBinder<Pair<String, String>> asyncHandleTask) {
        this.asyncHandleTask = asyncHandleTask;
    }

}
