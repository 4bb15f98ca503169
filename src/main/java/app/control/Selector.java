/*
 * Positional access to Flag items, their count and per-item column span.
 */
package app.control;

/**
 * 选择器
 */

public interface Selector {

    Flag getItem(int position);
    Flag getItemInRange(int position, int range);
    int getCount();
    int getColumnSpan(int item);

}
