/*
 * Static header row for a trace list, and the base for the empty and end markers, which differ
 * from it only by layout. Equality is by layout resource, which lets callers remove a placeholder
 * by passing a fresh instance.
 */
package d.c.f.f0.i.track;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lstretailer.deliver.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class TrackHeadItem extends BaseFlexibleItem {

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_track_head_item;
    }

    // Two items are equal when they use the same layout
    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        // Any subclass passes this check, so a head item and an empty item are compared only by
        // layout.
        if(!(o instanceof TrackHeadItem)){
            return false;
        }

        TrackHeadItem item = (TrackHeadItem) o;
        return item.getLayoutRes() == this.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new TrackHeadViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    public class TrackHeadViewHolder extends FlexibleViewHolder{

        public TrackHeadViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
