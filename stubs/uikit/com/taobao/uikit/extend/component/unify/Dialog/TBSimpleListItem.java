// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem): a text item
// of a dialog list.
package com.taobao.uikit.extend.component.unify.Dialog;

public class TBSimpleListItem {
    private final String text;
    private final TBSimpleListItemType type;

    public TBSimpleListItem(String text, TBSimpleListItemType type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
