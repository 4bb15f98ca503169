/*
 * Backs a list of feedback type choices. Each row shows a model's title, a check image and a title
 * colour that follow its checked state, plus a divider, and a tap on the row passes that model to
 * itemClickListener. Rows are reused through a ViewHolder stored as the view's tag. setModels
 * swaps the list and redraws, and the adapter never changes checked states itself.
 */
package app.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lstretailer.profile.feedback.model.FeedbackTypeSelectModel;

import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        public void onClickItem(FeedbackTypeSelectModel model);
    }

    /**
     * May be null, in which case getCount reports zero and no rows are drawn.
     */
    public List<FeedbackTypeSelectModel> models;
    /**
     * Created lazily in getView from the first parent's context.
     */
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        // A recycled view without a holder tag is not reused; a fresh row is inflated instead.
        if(convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.profile_feedback_list_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        bindItem(position, convertView, parent, holder, this.models.get(position));
        return convertView;
    }

    @Override
    public FeedbackTypeSelectModel getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is replaced.
        return position;
    }

    public void setModels(List<FeedbackTypeSelectModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null model returns before anything is bound, so the reused row keeps its previous title,
     * state and click listener.
     */
    public final void bindItem(int position, View convertView, ViewGroup parent, ViewHolder holder, final FeedbackTypeSelectModel model) {
        if(model == null){
            return;
        }

        holder.titleView.setText(model.getTitle());
        if(model.isChecked()){
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.color_ff7300));
        }else{
            holder.checkImage.setVisibility(View.GONE);
            holder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.color_666666));
        }
        // Hides the divider under the last row unless the list has only one row. With three rows,
        // position 2 hides it and positions 0 and 1 show it. With one row, position 0 keeps it.
        if(position!=0 && getCount()>0 && position==getCount()-1){
            holder.dividerImage.setVisibility(View.GONE);
        }else{
            holder.dividerImage.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so a recycled row reports the model it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onClickItem(model);
                }
            }
        });
    }

    public class ViewHolder
    {
        public ImageView checkImage = null;
        public TextView titleView = null;
        public ImageView dividerImage = null;

        public ViewHolder(View convertView)
        {
            checkImage = (ImageView)convertView.findViewById(R.id.feedback_type_select_item_img);
            dividerImage = (ImageView)convertView.findViewById(R.id.feedback_type_select_item_line);
            titleView = (TextView)convertView.findViewById(R.id.feedback_type_select_item_title);
        }
    }
}
