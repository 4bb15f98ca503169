package app.dx.reminder.model;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

/**
 * Pairs one SNItem with the SNBusinessResult it comes from, so a reader keeps both.
 */
public class BusinessItemHolder {
    public SNBusinessResult.SNItem item;
    public SNBusinessResult result;

    public BusinessItemHolder(SNBusinessResult result, SNBusinessResult.SNItem item) {
        this.result = result;
        this.item = item;
    }
}
