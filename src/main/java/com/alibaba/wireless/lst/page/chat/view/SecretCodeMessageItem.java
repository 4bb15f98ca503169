/*
 * Holds a SecretCodeMessageModel in a list entry but binds none of it into the view. The holder
 * only wraps the inflated view, and the model can be read back only through the getter.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.chat.model.SecretCodeMessageModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * It has no layout override, so inflation uses whatever getLayoutRes returns in the base class.
 */
public class SecretCodeMessageItem extends AbstractFlexibleItem<SecretCodeMessageItem.SecretCodeViewHolder> {
    public SecretCodeMessageModel secretCodeMessage;

    public SecretCodeMessageItem(SecretCodeMessageModel secretCodeMessage) {
        this.secretCodeMessage = secretCodeMessage;
    }

    public SecretCodeMessageModel getSecretCodeMessage() {
        return secretCodeMessage;
    }

    @Override
    public SecretCodeViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the base class's layout resource, because this class defines none of its
        // own.
        return new SecretCodeViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Binds nothing, so each holder shows the inflated layout unchanged, whatever the model holds.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SecretCodeViewHolder holder, int position, List payloads) {

    }

    public static class SecretCodeViewHolder extends FlexibleViewHolder {
        public SecretCodeViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, as with the other chat items.
        return o == this;
    }
}
