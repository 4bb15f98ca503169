/*
 * Shows a horizontal strip of at most five icon-and-title entries, each opening its link when
 * tapped. bind clears old views and hides the strip for a null or empty list. Otherwise it records
 * the first entry and adds one EntryHolder view per entry, each with weight 1 so they share the
 * width evenly. A divider is inserted right after the first entry.
 */
package com.alibaba.wireless.lst.page.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.profile.data.ProfileRightEntry;

import app.profile.home.track.ClickTracker;
import app.service2.Services;
import app.util2.CollectionUtils;

import java.util.List;

public class ProfileRightView extends LinearLayout {

    public List<ProfileRightEntry> entries;
    public ProfileRightEntry firstEntry;

    public ProfileRightView(Context context) {
        super(context);
    }

    public ProfileRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileRightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses equals, so a later entry equal to the first also triggers a divider at index 1.
     */
    public final boolean isFirstEntry(ProfileRightEntry entry) {
        return firstEntry != null && firstEntry.equals(entry);
    }

    public final void addDivider() {
        TextView view = new TextView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.right_divider);
        // Index 1 sits right after the first entry, which is already at index 0 when this runs.
        addView(view, 1);
    }

    public void bind(List<ProfileRightEntry> entries) {
        removeAllViews();

        if (CollectionUtils.isEmptyCollection(entries)) {
            setVisibility(GONE);
            return;
        } else {
            // Five or more entries are cut to the first five; subList is a view backed by the
            // caller's list, and the entries field keeps that view.
            if (entries.size() >= 5) {
                entries = entries.subList(0, 5);
            }
            this.firstEntry = entries.get(0);
            setVisibility(VISIBLE);
        }
        this.entries = entries;

        for (ProfileRightEntry entry : entries) {
            EntryHolder holder = new EntryHolder(this);
            holder.bind(entry);
            addView(holder.getView());
            if (isFirstEntry(entry)) {
                addDivider();
            }
        }

    }

    public class EntryHolder {

        public LstImageView iconView;
        public TextView titleView;
        public View itemView;
        public ViewGroup parent;

        public EntryHolder(ViewGroup parent) {
            this.parent = parent;
        }

        public EntryHolder bind(final ProfileRightEntry entry) {
            // Inflating with the strip as parent, but without attaching, gives the item
            // LinearLayout.LayoutParams; the cast below relies on that.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.p_profile_right_item, parent, false);
            iconView = (LstImageView) itemView.findViewById(R.id.profile_right_item_icon);
            iconView.setImageUrl(entry.icon);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setAutoRelease(false);
            titleView = (TextView) itemView.findViewById(R.id.profile_right_item_txt);
            titleView.setText(entry.title);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link makes the tap do nothing; otherwise the click is tracked
                    // before navigation.
                    if (!TextUtils.isEmpty(entry.link)) {
                        ClickTracker.track(entry.link);
                        Services.getNavigationService().openUri(ProfileRightView.this.getContext(), Uri.parse(entry.link));
                    }
                }
            });
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.weight = 1;
            itemView.setLayoutParams(params);
            return this;
        }

        public View getView() {
            return itemView;
        }
    }
}
