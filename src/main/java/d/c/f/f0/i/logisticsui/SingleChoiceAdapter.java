/*
 * Shows a list of strings in which one row is highlighted through its selected state. Tapping a
 * row makes it the selected one, redraws the list so the highlight moves, and reports the position
 * to the listener.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;

public class SingleChoiceAdapter extends BaseListAdapter<String> {
    public OnItemSelectListener listener;
    /**
     * Defaults to 0, so the first row starts highlighted.
     */
    public int selectedPosition;

    public SingleChoiceAdapter(Context context, OnItemSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.singlechoive_dialog_listitem, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.v5_singlechoice_dialog_item);
        textView.setText(getItem(position));
        textView.setSelected(position == selectedPosition);
        // The handler is replaced on every bind, so a recycled view always reports its current
        // position.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected skips the redraw but still notifies the
                // listener.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }

                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return view;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
