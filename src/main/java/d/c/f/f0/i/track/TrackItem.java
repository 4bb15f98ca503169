/*
 * Shows one logistics tracking event as a FlexibleAdapter list item. The item stores the entity,
 * its list position and a flag that controls the split line. bindViewHolder copies the entity's
 * action, remark and formatted time into the text views. Only the item at position 0 marks its
 * status view as selected. TrackViewHolder looks up the child views once, in its constructor, and
 * the static getters return them for binding.
 */
package d.c.f.f0.i.track;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackEntity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrackItem  extends BaseFlexibleItem<TrackItem.TrackViewHolder> {
    public TrackEntity entity;
    /**
     * This stored position, not the position the adapter passes at bind time, decides which item
     * gets the selected status view.
     */
    public int position;
    public boolean hideStatus;

    public TrackItem(TrackEntity entity, int position, boolean hideStatus) {
        this.entity = entity;
        this.position = position;
        this.hideStatus = hideStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the entity, so two items with equal entities are equal
        // even if their position or hideStatus differ.
        if(this == o) {
            return true;
        }
        if(null != o && TrackItem.class == o.getClass()) {
            TrackItem item = (TrackItem)o;
            if(null != this.entity) {
                return this.entity.equals(item.entity);
            } else {
                return item.entity == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null entity, which agrees with equals treating two null entities as
        // equal.
        return null != this.entity ? this.entity.hashCode() : 0;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TrackViewHolder holder, int position, List payloads) {
        // Binding requires a non-null entity.
        TrackViewHolder.getStateText(holder).setText(entity.action);
        TrackViewHolder.getDescriptionText(holder).setText(entity.getRemark());
        TrackViewHolder.getTimeText(holder).setText(formatTime(entity.getGmtAcceptTime()));
        // setSelected lets a state-list drawable on the status view show the first row
        // differently.
        if(this.position == 0) {
            TrackViewHolder.getStatusView(holder).setSelected(true);
        } else {
            TrackViewHolder.getStatusView(holder).setSelected(false);
        }

        if(this.hideStatus) {
            TrackViewHolder.getSplitLine(holder).setVisibility(View.GONE);
        } else {
            TrackViewHolder.getSplitLine(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the default time zone. A new
     * formatter is built on each call.
     */
    public final String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    @Override
    public TrackItem.TrackViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new TrackItem.TrackViewHolder(inflater.inflate(this.getLayoutRes(), parent, false), adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_track_item;
    }

    public static class TrackViewHolder extends FlexibleViewHolder {
        public View itemView;
        public TextView stateText;
        public TextView timeText;
        public TextView descriptionText;
        public View statusView;
        public View splitLine;

        /**
         * All five child views are looked up here once, so bindViewHolder does no view lookups.
         */
        public TrackViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.itemView = view;
            this.stateText = (TextView) view.findViewById(R.id.deliver_detail_order_track_state);
            this.timeText = (TextView) view.findViewById(R.id.deliver_detail_order_track_time);
            this.descriptionText = (TextView) view.findViewById(R.id.deliver_detail_order_track_des);
            this.statusView = view.findViewById(R.id.deliver_detail_order_track_status);
            this.splitLine = view.findViewById(R.id.deliver_detail_split_line);
        }

        public static TextView getStateText(TrackItem.TrackViewHolder holder) {
            return holder.stateText;
        }

        public static TextView getDescriptionText(TrackItem.TrackViewHolder holder) {
            return holder.descriptionText;
        }

        public static TextView getTimeText(TrackItem.TrackViewHolder holder) {
            return holder.timeText;
        }

        public static View getStatusView(TrackItem.TrackViewHolder holder) {
            return holder.statusView;
        }

        public static View getSplitLine(TrackItem.TrackViewHolder holder) {
            return holder.splitLine;
        }
    }
}
