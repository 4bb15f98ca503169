/*
 * Adds optional dividers below list items and section headers above chosen positions, and pins the
 * header of the section holding the first visible item. getItemOffsets reserves the space: header
 * height above a header position, and divider height below an item unless it is the last data item
 * or the next item starts a section. It stores the divider height as a view tag, which onDraw
 * reads back to paint dividers and each visible header into its gap. onDrawOver then paints the
 * current section's header at the top and pushes it up as the next header arrives, assuming
 * headers were added in ascending position order.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.garsavex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GarsaVexItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When null, no divider space is reserved or drawn; set it through setDivider so dividerPaint
     * takes its colour.
     */
    public DividerStyle divider;
    /**
     * Keyed by adapter position; headerPositions keeps the same positions in addHeader call order,
     * which onDrawOver scans as if ascending.
     */
    public HashMap<Integer, Header> headers = new HashMap<>();
    public ArrayList<Integer> headerPositions = new ArrayList<>();

    public Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿

    /**
     * Height is the pixel gap below an item; left and right inset the drawn bar from the list's
     * left and right edges.
     */
    public static class DividerStyle {
        public int height;
        public int color;
        public int left;
        public int right;
    }

    public static class Header {

        public enum Gravity {
            LEFT("left"),
            TOP("top"),
            RGITH("right"),
            BOTTOM("bottom"),
            LEFT_TOP("leftTop"),
            LEFT_BOTTOM("leftBottom"),
            RIGHT_TOP("rightTop"),
            RIGHT_BOTTOM("rightBottom")
            ;

            Gravity(String gravity) {

            }
        }

        public int backgroundColor;
        public int height;
        public int textSize;
        public int textColor;
        public int textX;
        public Gravity gravity;
        public String text;
    }

    /**
     * Adding the same position twice replaces the map entry but appends a second copy to
     * headerPositions.
     */
    public void addHeader(int position, Header header) {
        headers.put(position, header);
        headerPositions.add(position);
    }

    public final Paint dividerPaint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This path only runs when the adapter is a GarsaVexRecyclerAdapter; other adapters get no
        // offsets and no height tag.
        int position = parent.getLayoutManager().getPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof GarsaVexRecyclerAdapter) {
            GarsaVexRecyclerAdapter tinyAdapter = (GarsaVexRecyclerAdapter) adapter;

            // items at or after this position get no divider
            int lastDataPosition = 0;
            // When the footer row is counted the last data item is two below the count, e.g. 10
            // items plus footer gives 11, so position 9 gets no divider.
            if (tinyAdapter.hasMore() && tinyAdapter.isShowFooter()) {
                lastDataPosition = adapter.getItemCount() - 2;
            } else {
                lastDataPosition = adapter.getItemCount() - 1;
            }

            int dividerHeight = 0;
            if (divider != null && position < lastDataPosition) {
                dividerHeight = divider.height;
            }

            boolean hasHeader = false;

            if (!headerPositions.isEmpty()) {
                // The item just before a header position loses its divider, so the header's gap
                // follows it directly.
                if (headers.containsKey(position + 1)) {
                    dividerHeight = 0;
                }
                Header header = headers.get(position);
                if (header != null) {
                    // The header band is drawn into this top offset by onDraw.
                    outRect.set(0, header.height, 0, dividerHeight);
                    hasHeader = true;
                }
            }

            if (!hasHeader) {
                outRect.set(0, 0, 0, dividerHeight);
            }

            // onDraw has no adapter check, so this tag is how it knows which children reserved
            // divider space.
            view.setTag(R.id.tiny_item_decoration_divider_height, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null && headerPositions.isEmpty()) {
            return;
        }

        c.save();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Integer dividerHeight = (Integer) child.getTag(R.id.tiny_item_decoration_divider_height);
            // Drawn into the bottom offset reserved by getItemOffsets, so it never overlaps the
            // next item.
            if (divider != null && dividerHeight != null && dividerHeight > 0) {
                c.drawRect(divider.left, child.getBottom(), parent.getRight() - divider.right, child.getBottom() + divider.height, dividerPaint);
            }

            if (!headerPositions.isEmpty()) {
                int position = parent.getLayoutManager().getPosition(child);
                Header header = headers.get(position);
                if (header != null) {
                    headerPaint.setColor(header.backgroundColor);
                    // The band fills the top offset reserved above a header position.
                    c.drawRect(0, child.getTop() - header.height, parent.getRight(), child.getTop(), headerPaint);
                    Rect textRect = new Rect();
                    textPaint.setTextSize(header.textSize);
                    textPaint.setColor(header.textColor);
                    // Only the first character is measured; its height is used to centre the text
                    // vertically.
                    textPaint.getTextBounds(header.text, 0, 1, textRect);
                    // With header height 40 and text height 20, the baseline sits 10 px above the
                    // child's top, centring the text in the band.
                    c.drawText(header.text, header.textX,
                            child.getTop() - (header.height / 2 - textRect.height() / 2),
                            textPaint);
                }
            }
        }
        c.restore();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerPositions.isEmpty()) {
            return;
        }

        c.save();

        // Requires a LinearLayoutManager; another layout manager fails this cast.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int current = 0;
        int i = 0;
        // Picks the last header position at or before the first visible one, e.g. positions [0, 5,
        // 12] with first visible 7 give 5; if none qualifies current stays 0.
        while (i < headerPositions.size()) {
            if (pos >= headerPositions.get(i)) {
                current = headerPositions.get(i);
                i += 1;
            } else {
                break;
            }
        }

        Header header = headers.get(current);
        if (header != null) {
            View firstView = parent.getLayoutManager().findViewByPosition(pos);
            View nextFirstView = parent.getLayoutManager().findViewByPosition(pos + 1);
            // Both the first visible view and the one after it must be laid out, or nothing is
            // pinned.
            if (firstView != null && nextFirstView != null) {
                int firstTop = firstView.getTop();
                int nextTop = nextFirstView.getTop();
                int dH = 0;
                if (divider != null) {
                    dH = divider.height;
                }
                // With header height 40 and divider 2, suggest is 78; a next top of 60 then shifts
                // the pinned header up by 18.
                int suggest = 2 * header.height - dH;
                // A gap larger than the first view plus its divider means the next item carries a
                // header offset.
                if (nextTop - firstTop > firstView.getHeight() + dH) {
                    if (nextTop <= suggest) {
                        // 移动坐标系，x不动，y移动距离
                        c.translate(0, nextTop - suggest);
                    }
                }

                // Sets the paint from the current section's header, so the pinned header takes
                // that section's colours.
                headerPaint.setColor(header.backgroundColor);
                // Drawn at the canvas top, so the translate above moves it with the coordinate
                // system.
                c.drawRect(0, 0, parent.getRight(), header.height, headerPaint);
                Rect textRect = new Rect();
                textPaint.setTextSize(header.textSize);
                textPaint.setColor(header.textColor);
                textPaint.getTextBounds(header.text, 0, 1, textRect);
                c.drawText(header.text, header.textX, header.height / 2 + textRect.height() / 2, textPaint);
            }
        }
        c.restore();
    }

    /**
     * The style must be non-null because its colour is read here at once.
     */
    public void setDivider(DividerStyle divider) {
        this.divider = divider;
        dividerPaint.setColor(divider.color);
    }

    public void clearHeaders() {
        if (headers != null) {
            headers.clear();
        }
        if (headerPositions != null) {
            headerPositions.clear();
        }
    }
}
