/*
 * Renders one receiver (name, phone and address) as a row in a FlexibleAdapter list, and opens an
 * address editor page when the row is tapped. bindViewHolder copies fields from the ReceiverInfo
 * into the views held by ReceiverViewHolder, hides each view whose source fields are empty, and
 * registers the item itself as the row's click listener. onClick puts the same ReceiverInfo into
 * the shared ReceiverInfoCache, navigates to one of two editor URLs and then records a tracking
 * event.
 */
package app.placeorder.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import d.c.f.config.EnvironmentConfig;
import app.service2.Services;
import placeorder.selection.ReceiverInfoCache;
import order.tracking.OrderTracker;
import app.service3.ServiceManager;
import app.log.LogConfig;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ReceiverInfoItem extends BaseFlexibleItem<ReceiverInfoItem.ReceiverViewHolder> implements View.OnClickListener {

    /**
     * Public and mutable; bindViewHolder reads it on every bind, so reassigning it changes what
     * the next bind shows.
     */
    public ReceiverInfo receiverInfo;

    public ReceiverInfoItem(@NonNull ReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    @Override
    public void onClick(View v) {
        // The receiver goes into ReceiverInfoCache before navigation starts, so it is already
        // cached when navigate is called.
        ReceiverInfoCache.getInstance().addReceiverInfo(receiverInfo);
        EnvironmentConfig config = ServiceManager.get(EnvironmentConfig.class);
        // The pre-release editor URL is used only when the config service exists, reports isPre,
        // and LogConfig is enabled. A missing config, or either check being false, falls through
        // to the default URL.
        if (config != null && config.isPre() & LogConfig.isEnabled()) {
            Services.getNavigationService().navigate(v.getContext(), Uri.parse("https://pre-shop.example/account/address-editor"));
        } else {
            Services.getNavigationService().navigate(v.getContext(), Uri.parse("https://shop.example/account/address-editor"));
        }

        // Tracking runs after navigate has been called, whichever URL was picked.
        OrderTracker.getInstance().trackModifierAdd();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_receiver_info;
    }

    @Override
    public ReceiverViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new ReceiverViewHolder(view, adapter);

    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ReceiverViewHolder holder, int position, List payloads) {
        if (receiverInfo != null) {
            // The icon is hidden first and shown again only in the address branch, so a recycled
            // holder never keeps the icon from an earlier row that had an address.
            ReceiverViewHolder.getAddressIcon(holder).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(receiverInfo.fullName)) {
                ReceiverViewHolder.getNameView(holder).setText(receiverInfo.fullName);
                ReceiverViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
            } else {
                ReceiverViewHolder.getNameView(holder).setVisibility(View.GONE);
            }

            // Mobile takes priority over phone. With mobile "" and phone "123" the view shows
            // "123". With mobile "456" it shows "456" whatever phone holds. If both are empty or
            // null, the view is hidden.
            if (TextUtils.isEmpty(receiverInfo.mobile) && TextUtils.isEmpty(receiverInfo.phone)) {
                ReceiverViewHolder.getMobileView(holder).setVisibility(View.GONE);
            } else {
                String phoneString = receiverInfo.mobile;
                if (TextUtils.isEmpty(phoneString)) {
                    phoneString = receiverInfo.phone;
                }
                ReceiverViewHolder.getMobileView(holder).setText(phoneString);
                ReceiverViewHolder.getMobileView(holder).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(receiverInfo.address)) {
                ReceiverViewHolder.getAddressView(holder).setVisibility(View.VISIBLE);
                ReceiverViewHolder.getAddressIcon(holder).setVisibility(View.VISIBLE);
                // Empty parts are skipped, but each separator is prepended. So addressCodeText
                // "A", townName "" and address "X" give "A X". An empty addressCodeText with
                // townName "T" and address "X" gives " T X", with a leading space.
                String addressText = "";
                if (!TextUtils.isEmpty(receiverInfo.addressCodeText)) {
                    addressText = receiverInfo.addressCodeText;
                }
                if (!TextUtils.isEmpty(receiverInfo.townName)) {
                    addressText = addressText + " " + receiverInfo.townName;
                }
                if (!TextUtils.isEmpty(receiverInfo.address)) {
                    addressText = addressText + " " + receiverInfo.address;
                }
                ReceiverViewHolder.getAddressView(holder).setText(addressText);
            } else {
                ReceiverViewHolder.getAddressView(holder).setVisibility(View.GONE);
            }
        } else {
            // With no receiver, the whole row is hidden rather than bound.
            holder.itemView.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled holder always points at the item currently bound to it.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public boolean equals(Object object) {
        // Equality is by identity, so two items wrapping equal ReceiverInfo data still count as
        // different entries to the adapter.
        return object == this;
    }

    public static class ReceiverViewHolder extends FlexibleViewHolder {

        public final TextView nameView;
        public final TextView mobileView;
        public final TextView addressView;
        public final View addressIcon;

        /**
         * Each view is looked up once here and reused for every later bind of this holder.
         */
        public ReceiverViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            nameView = (TextView) view.findViewById(R.id.text_receiver_name);
            mobileView = (TextView) view.findViewById(R.id.text_receiver_mobile);
            addressView = (TextView) view.findViewById(R.id.text_receiver_address);
            addressIcon = view.findViewById(R.id.icon_address);
        }

        /**
         * The static getters just return the fields, taking the holder as an argument;
         * bindViewHolder reaches every view through them.
         */
        public static View getAddressIcon(ReceiverViewHolder holder) {
            return holder.addressIcon;
        }

        public static TextView getMobileView(ReceiverViewHolder holder) {
            return holder.mobileView;
        }

        public static TextView getAddressView(ReceiverViewHolder holder) {
            return holder.addressView;
        }

        public static TextView getNameView(ReceiverViewHolder holder) {
            return holder.nameView;
        }
    }
}
