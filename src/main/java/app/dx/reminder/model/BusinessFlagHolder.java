/*
 * Pairs an SNBusinessResult with a selected flag; both fields are public and mutable.
 */
package app.dx.reminder.model;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

public class BusinessFlagHolder {
    public SNBusinessResult result;
    public boolean selected;

    public BusinessFlagHolder(SNBusinessResult result, boolean selected) {
        this.result = result;
        this.selected = selected;
    }
}
