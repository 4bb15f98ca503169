/*
 * Holds one tip word with its type and colour strings. Equality and hashing use only the text, so
 * two tips with the same text count as duplicates whatever their type or colours.
 */
package com.alibaba.wireless.lst.page.search.view;

import androidx.annotation.Keep;

@Keep
public class TipWordModel {
    public String text;
    public String type;
    public String textColor;
    public String borderColor;

    public TipWordModel() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TipWordModel)) {
            return false;
        }

        // A tip whose text is null equals only itself. A null text still hashes to 0 below.
        return text != null && text.equals(((TipWordModel) obj).text);
    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    public TipWordModel(String text) {
        this.text = text;
    }
}
