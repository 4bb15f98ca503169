/*
 * Marks a DX item as belonging to a section; the item keeps its header in model, and the adapter
 * reads and replaces it through getHeader and setHeader.
 */
package app.component.callback;

import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

public abstract class DataDxItem extends BaseDxItem implements ISectionable<FlexibleViewHolder, IHeader> {
    public IHeader model;

    public DataDxItem(IHeader model) {
        this.model = model;
    }

    @Override
    public IHeader getHeader() {
        return model;
    }

    @Override
    public void setHeader(IHeader model) {
        this.model = model;
    }
}
