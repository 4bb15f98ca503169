/*
 * ListView adapter that shows chat messages as single text rows and colours each sender's nick.
 * addMessage appends to the backing list, trims it once it grows past 1000 and refreshes the list.
 * getView inflates or recycles a row and binds it through ViewHolder, using a colour picked by row
 * position.
 */
package live.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    public ArrayList<LiveMessage> messages;
    /**
     * Five nick colours are loaded once from resources, and rows cycle through them by position,
     * so the colour follows the row, not the sender. Example: position 7 uses nickColors[7 % 5],
     * which is nickColors[2].
     */
    public int[] nickColors = new int[5];
    public MessageAdapter(Context context){
        super();
        nickColors[0] = context.getResources().getColor(R.color.nick_color_0);
        nickColors[1] = context.getResources().getColor(R.color.nick_color_1);
        nickColors[2] = context.getResources().getColor(R.color.nick_color_2);
        nickColors[3] = context.getResources().getColor(R.color.nick_color_3);
        nickColors[4] = context.getResources().getColor(R.color.nick_color_4);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public LiveMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their ViewHolder as the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_recycle_item_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.bind(getItem(position), nickColors[position % nickColors.length]);
        return convertView;
    }

    public void addMessage(LiveMessage liveMessage){
        if (messages == null)
            messages = new ArrayList<>();
        int size = messages.size();
        // Trimming starts only once the list already holds more than 1000 entries, and it keeps
        // just the newest 100 in a fresh list. Example: at 1001 entries, indexes 901 to 1000 are
        // copied, and the new message then makes 101.
        if (size > 1000){
            List<LiveMessage> tmp = messages;
            messages = new ArrayList<>();
            for(int i = size - 100; i < size; i++){
                messages.add(tmp.get(i));
            }
            tmp.clear();
        }
        messages.add(liveMessage);
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        public TextView contentView;

        public ViewHolder(View itemView) {
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
        }

        public void bind(LiveMessage item, int color){
            // Messages with empty text clear whatever the recycled row showed last.
            if (TextUtils.isEmpty(item.text)) {
                contentView.setText("");
                return;
            }
            // Text equal to this fixed marker string shows the live_followed resource instead of
            // the nick and text.
            if ("\u2042\u2230\u23c7follow".equals(item.text))
                contentView.setText(R.string.live_followed);
            else {
                // The span covers only the nick, from 0 to from.length(), so the full-width colon
                // and the text keep the default colour.
                SpannableString spannableString = new SpannableString(item.from + "：" + item.text);
                spannableString.setSpan(new ForegroundColorSpan(color), 0, item.from.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
            }
        }
    }

}
