/*
 * Flattens a list of expression packages into one ViewPager page sequence. Each package adds
 * pageCount pages, and each page is a grid of row × colunm cells cut from that package's item
 * list. calPageNum, calBarPosition and calPageNumAtBar convert between a global page position, the
 * package ("bar") index and the page index inside that package. instantiateItem uses these
 * conversions to pick each page's slice and to report clicks as an index into the package's full
 * list. ExpressionSimpleAdapter draws one page's cells from a local drawable or a Phenix URL load,
 * whose result InnerIPhenixListener applies back to the cell with centering padding.
 */
package com.taobao.message.chat.component.expression.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.PreviewGridView;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExpressionPageAdapter extends PagerAdapter {

    public static final String TAG = "ExpressionPageAdapter";
    /**
     * Static, so each adapter's constructor overwrites it and the last writer wins across
     * instances; the static nested classes read it when padding cells.
     */
    public static int DEFAULT_EXPRESSION_SIZE;
    public static int EXPRESSION_SIZE;
    /**
     * Total page count. It is recomputed only in the constructor and in refreshData, so after
     * setData, call refreshData before the pager reads getCount.
     */
    public int mCount = 0;
    public List<ExpressionPackageVO> mData = new ArrayList<>();
    public Context mContext;
    public final int mHeight;

    /**
     * Offset added in every page conversion; at 0, positions map through unchanged.
     */
    public static final int INLINE_PAGE_NUM = 0;

    /**
     * @param barPosition bar 的pos
     * @return bar 的 pos对应的page end pos
     */
    public int calPageNum(int barPosition) {
        // Sums pageCount over the packages before barPosition. With page counts [2, 3, 1], bar 0
        // gives 0 and bar 2 gives 2 + 3 = 5, while -1 or any bar at or past the size gives the
        // total, 6, which is how mCount is computed.
        int pageNum = 0;
        if (barPosition == 0) {
            return 0;
        }
        int submitTar = mData.size();
        if (barPosition < mData.size() && barPosition > 0) {
            submitTar = barPosition;
        }

        for (int i = 0; i < submitTar; i++) {
            pageNum += mData.get(i).pageCount;
        }
        return pageNum + INLINE_PAGE_NUM;
    }

    /**
     * @return 当前page 对应的 bar pos
     */
    public int calBarPosition(int position) {
        // Subtracts page counts bar by bar until the remainder goes negative. With [2, 3, 1], page
        // 4 gives 4 − 2 = 2, then 2 − 3 < 0, so bar 1. A position of 6 or more returns
        // mData.size(), an index with no package.
        if (position < 0) {
            return 0;
        }
        int compPos = position + INLINE_PAGE_NUM;
        for (int i = 0; i < mData.size(); i++) {
            compPos = compPos - mData.get(i).pageCount;
            if (compPos < 0) {
                return i;
            }
        }
        return mData.size();
    }

    /**
     * @param position page pos
     * @return 计算在当前bar下的page下标
     */
    public int calPageNumAtBar(int position) {
        // Returns the remainder once the next package no longer fits. With [2, 3, 1], page 4
        // becomes 4 − 2 = 2, and 2 − 3 < 0, so it is page 2 of bar 1. Negative input comes back as
        // is, and positions past the end give 0.
        if (position < 0) {
            return position;
        }
        int compPos = position + INLINE_PAGE_NUM;
        for (int i = 0; i < mData.size(); i++) {
            int newPosition = compPos - mData.get(i).pageCount;
            if (newPosition >= 0) {
                compPos = newPosition;
            } else {
                return compPos;
            }
        }
        return 0;
    }

    public interface OnExpressionItemClickListener {
        /**
         * pagePos here is the item's index in the package's whole list, not a page index.
         */
        void onExpressionItemClick(ExpressionVO expressionVO, int barPos, int pagePos);
    }

    public interface OnExpressionPkgItemInstantiateListener {
        /**
         * expressionPackageVO is null when barPos has no package; pagePos is the global page
         * position.
         */
        void OnExpressionPkgItemInstantiate(ExpressionPackageVO expressionPackageVO, int barPos, int pagePos);
    }

    public OnExpressionItemClickListener mOnExpressionItemClick;
    public OnExpressionPkgItemInstantiateListener mOnExpressionPkgItemInstantiate;

    public ExpressionPageAdapter(@NonNull Context context, @NonNull List<ExpressionPackageVO> data) {
        this.mContext = context;
        // The list is kept by reference, and the page count only follows its changes after
        // refreshData.
        this.mData = data;
        mCount = calPageNum(-1);
        DEFAULT_EXPRESSION_SIZE = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_default_expression_size);
        EXPRESSION_SIZE = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_gif_expression_size);
        //用于计算cell大小的(因为此时没有rawView大小)
        mHeight = (int) (UiUtils.getKeyBoardHeight() - mContext.getResources().getDimension(R.dimen.mp_chat_expression_indicator_height)
                - mContext.getResources().getDimension(R.dimen.mp_chat_expression_toolbar_height)
                - context.getResources().getDimension(R.dimen.mp_chat_expression_panel_padding_top)
                - context.getResources().getDimension(R.dimen.mp_chat_expression_panel_padding_bottom));
    }

    public ExpressionPageAdapter(@NonNull Context context) {
        this(context, new ArrayList<ExpressionPackageVO>());
    }

    /**
     * Replaces the list without recomputing mCount or notifying the pager; refreshData must
     * follow.
     */
    public void setData(List<ExpressionPackageVO> data) {
        this.mData = data;
    }

    public List<ExpressionPackageVO> getData() {
        return mData;
    }

    public void refreshData() {
        mCount = calPageNum(-1);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String mgs = "instantiateItem " + position;
        final int barNum = calBarPosition(position);
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PreviewGridView view = new PreviewGridView(mContext);
        view.setGravity(Gravity.CENTER);
        view.enableScroll(true);
        // For a position past the last page, barNum equals mData.size(). The package is then null,
        // so the grid gets no columns, size or adapter, and an empty page is added.
        ExpressionPackageVO packageVO = mData.size() > barNum ? mData.get(barNum) : null;
        if (mOnExpressionPkgItemInstantiate != null) {
            mOnExpressionPkgItemInstantiate.OnExpressionPkgItemInstantiate(packageVO, barNum, position);
        }
        if (null != packageVO) {
            view.setNumColumns(packageVO.colunm);
        }
        view.setVerticalScrollBarEnabled(false);
        view.setSelector(R.drawable.exp_bar_item_bg);
        Point cellSize = null;
        if (packageVO != null) {
            // The cell height is mHeight divided by the package's row count, and the width is the
            // screen width divided by its column count, so both counts must be nonzero.
            cellSize = ExpressionSimpleAdapter.calCellSize(mData.get(barNum).row, mHeight, mData.get(barNum).colunm, DensityUtil.getScreenWidth(mContext));
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeight);
            params2.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params2);
        }
        if (view.getAdapter() == null) {
            if (packageVO != null) {
                // Slices this page's items. With 4 columns × 2 rows, pageSize is 8, and local page
                // 2 runs from 16 to 24, clamped to 20 for a package of 20 items, giving items 16
                // to 19. A start beyond the list size makes subList throw.
                int pageSize = packageVO.colunm * packageVO.row;
                int barPageNum = calPageNumAtBar(position);
                int start = barPageNum * pageSize;
                int end = start + pageSize;
                if (end > mData.get(barNum).list.size()) {
                    end = mData.get(barNum).list.size();
                }
                // subList is a view backed by the package's list, so a structural change to that
                // list while the page is shown invalidates it.
                final List<ExpressionVO> realExpressionList = mData.get(barNum).list.subList(start, end);
                view.setAdapter(new ExpressionSimpleAdapter(mData.get(barNum).row, cellSize, mContext, realExpressionList));
                view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        Env.isDebug();
                        // The long press is not consumed.
                        return false;
                    }
                });

                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        if (mOnExpressionItemClick == null) {
                            return;
                        }
                        // Converts the tapped cell back to an index in the package's full list,
                        // using the captured page position; position1 is the cell index within the
                        // page. With the bar starting at page 2, page 4, a 2 × 4 grid and cell 3:
                        // (4 − 2) × 8 + 3 = 19.
                        int barPageNum = calPageNum(barNum);
                        int mPosition = (position - barPageNum) * mData.get(barNum).row * mData.get(barNum).colunm + position1;
                        mOnExpressionItemClick.onExpressionItemClick(realExpressionList.get(position1), barNum, mPosition);
                    }
                });
            }
        }

        frameLayout.addView(view);
        container.addView(frameLayout);
        return frameLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the FrameLayout returned by instantiateItem, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // a refresh rebuilds each grid from the current data.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Grid adapter for a single page; each cell is sized to the Point computed by calCellSize.
     */
    public static class ExpressionSimpleAdapter extends BaseAdapter {

        public List<ExpressionVO> mPageData = new ArrayList<>();
        public Context mContext;
        public int mRow = 2;
        public Point cell;
        public static int UIRow = 3;
        public static int UICol = 4;

        public ExpressionSimpleAdapter(int row, Point cellSize, Context context, @NonNull List<ExpressionVO> data) {
            this.mRow = row;
            this.mContext = context;
            this.mPageData = data;
            this.cell = cellSize;
        }

        public static Point calCellSize(int row, int height, int colum, int width) {
            // Integer division drops the remainder: a height of 400 over 3 rows gives 133, and a
            // width of 1080 over 4 columns gives 270.
            int cellHeight = height / row;
            int cellWidth = width / colum;
            return new Point(cellWidth, cellHeight);
        }

        @Override
        public int getCount() {
            return mPageData.size();
        }

        @Override
        public Object getItem(int position) {
            return mPageData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on each call, and convertView is ignored.
            ImageView iv = new ImageView(mContext);
            int height = cell.y;
            int width = cell.x;
            iv.setLayoutParams(new AbsListView.LayoutParams(width, height));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Content is filled in only when position equals the grid's current child count; any
            // other call returns an empty cell of the same size.
            if (position == parent.getChildCount()) {
                ExpressionVO expressionVO = mPageData.get(position);
                if (expressionVO.iconRes > 0) {
                    Drawable drawable = mContext.getResources().getDrawable(mPageData.get(position).iconRes);
                    int paddingLeft = DensityUtil.dip2px(mContext, 8.0F);
                    int paddingTop = paddingLeft;

                    // Centers a DEFAULT_EXPRESSION_SIZE icon in the cell. With cell.x at 270 and a
                    // size of 90, the padding is (270 − 90) / 2 = 90 per side. When the cell is
                    // not larger than the icon, an 8 dp padding is used instead.
                    if (cell.x > DEFAULT_EXPRESSION_SIZE) {
                        paddingLeft = (cell.x - DEFAULT_EXPRESSION_SIZE) >> 1;
                    }

                    if (cell.y > DEFAULT_EXPRESSION_SIZE) {
                        paddingTop = (cell.y - DEFAULT_EXPRESSION_SIZE) >> 1;
                    }
                    iv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
                    iv.setImageDrawable(drawable);
                } else if (!TextUtils.isEmpty(expressionVO.iconUrl)) {
                    // InnerIPhenixListener compares against this tag, so a result for any other
                    // URL is not applied to this view.
                    iv.setTag(expressionVO.iconUrl);
                    PhenixTicket lastTicket = Phenix.instance().load("wangxin-chat", mPageData.get(position).iconUrl)
                            .memoryCachePriority(34).diskCachePriority(17).schedulePriority(2)
                            .succListener(new InnerIPhenixListener(iv, cell, mRow, UIRow)).fetch();
                    iv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Cancels the pending load once the cell leaves the window.
                            if (lastTicket != null) {
                                lastTicket.cancel();
                            }
                        }
                    });
                }
                if (mRow < UIRow) {
                    iv.setContentDescription(mPageData.get(position).description);
                }
                iv.setContentDescription(mPageData.get(position).description);
            }
            return iv;
        }
    }

    /**
     * Applies a finished Phenix load to its cell, centering the image and caching the drawable.
     */
    public static final class InnerIPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        /**
         * The view is held weakly, so a pending image load does not keep a removed cell alive.
         */
        public WeakReference<ImageView> viewWeakReference;
        public int mRow = 2, UIRow = 3;
        public Point cell;

        public InnerIPhenixListener(ImageView view, Point cellSize, int row, int uiRow) {
            viewWeakReference = new WeakReference<>(view);
            cell = cellSize;
            mRow = row;
            UIRow = uiRow;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succEvent) {
            if (viewWeakReference == null) {
                return false;
            }
            ImageView imageView = viewWeakReference.get();
            if (imageView == null || imageView.getTag() == null) {
                return false;
            }
            // The result is applied only while the view's tag still equals the loaded URL.
            if (!TextUtils.equals((CharSequence) imageView.getTag(), succEvent.getUrl())) {
                return false;
            }

            BitmapDrawable drawable = succEvent.getDrawable();
            int paddingLeft = 0;
            int paddingTop = 0;
            // Centers an EXPRESSION_SIZE image; the padding stays 0 on any axis where the cell is
            // not larger than that size.
            if (cell.x > EXPRESSION_SIZE) {
                paddingLeft = (cell.x - EXPRESSION_SIZE) >> 1;
            }
            if (cell.y > EXPRESSION_SIZE) {
                paddingTop = (cell.y - EXPRESSION_SIZE) >> 1;
            }
            imageView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

            // Animated results are stopped, so the grid shows a still frame.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).stop();
            }

            imageView.setImageDrawable(drawable);
            // The drawable is also cached under its URL in the MediaPicker service.
            GlobalContainer.getInstance().get(MediaPicker.class).putCacheFromMediaPick(succEvent.getUrl(), drawable);
            // Every path returns false.
            return false;
        }
    }

    public void setOnExpressionItemClick(OnExpressionItemClickListener mOnExpressionItemClick) {
        this.mOnExpressionItemClick = mOnExpressionItemClick;
    }

    public void setOnExpressionPkgItemInstantiate(OnExpressionPkgItemInstantiateListener mOnExpressionPkgItemInstantiate) {
        this.mOnExpressionPkgItemInstantiate = mOnExpressionPkgItemInstantiate;
    }
}
